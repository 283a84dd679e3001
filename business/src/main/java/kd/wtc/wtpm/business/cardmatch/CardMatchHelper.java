/*
 * Builds card-matching results for attendance files: it turns shift details and period rules into
 * must-sign points, picks first and last sign cards for each person and day, and writes once,
 * multi and check cards plus exception rows to their entities. Most helpers read or fill a
 * MatchTaskVo. Its per-person work start and work end maps are keyed by date and hold UTC sign
 * times. The card builders write those maps, and getOffStart and getOffEnd read them, so a
 * neighbouring day must already be processed before its real cards can bound the current one.
 * Validation helpers return a date-prefixed message or null, and the batch savers delete the
 * task's date range before inserting.
 */
package kd.wtc.wtpm.business.cardmatch;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.wtc.wtbs.business.caltask.common.WTCCalSubTaskEntity;
import kd.wtc.wtbs.business.caltask.common.WTCCalTaskDetailEntity;
import kd.wtc.wtbs.business.helper.WTCTaskServiceHelper;
import kd.wtc.wtbs.business.model.worktimebucket.OtTimeBucket;
import kd.wtc.wtbs.business.task.common.WTCSubTaskStatus;
import kd.wtc.wtbs.business.task.common.WTCTaskDetailStatus;
import kd.wtc.wtbs.business.util.OtApplyUtil;
import kd.wtc.wtbs.business.web.evaluation.EvaluationServiceHelper;
import kd.wtc.wtbs.business.web.file.AttFileQueryServiceImpl;
import kd.wtc.wtbs.business.web.file.schedule.AttFileScheduleServiceImpl;
import kd.wtc.wtbs.common.enums.AttFileScheduleEnum;
import kd.wtc.wtbs.common.enums.AttModeEnum;
import kd.wtc.wtbs.common.enums.signcard.PointTagEnum;
import kd.wtc.wtbs.common.model.attfile.AttFileQueryParam;
import kd.wtc.wtbs.common.model.attfile.AttFileScheduleQueryParam;
import kd.wtc.wtbs.common.model.evaluation.DutyShift;
import kd.wtc.wtbs.common.model.evaluation.DutyShiftResponse;
import kd.wtc.wtbs.common.model.evaluation.Shift;
import kd.wtc.wtbs.common.model.evaluation.ShiftDetail;
import kd.wtc.wtbs.common.model.shift.RefDateType;
import kd.wtc.wtbs.common.model.sign.CheckCard;
import kd.wtc.wtbs.common.model.sign.CheckCardEntry;
import kd.wtc.wtbs.common.model.sign.MultiCard;
import kd.wtc.wtbs.common.model.sign.MultiCardEntry;
import kd.wtc.wtbs.common.model.sign.OnceCard;
import kd.wtc.wtbs.common.model.sign.PointTagLog;
import kd.wtc.wtbs.common.model.sign.SignCard;
import kd.wtc.wtbs.common.model.sign.TimeSeq;
import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wtpm.common.vo.cardmatch.ExLogVo;
import kd.wtc.wtpm.common.vo.cardmatch.MatchDetailVo;
import kd.wtc.wtpm.common.vo.cardmatch.MatchTaskVo;
import kd.wtc.wtpm.common.vo.cardmatch.MatchVo;
import kd.wtc.wtpm.common.vo.cardmatch.MustSignInfoVo;
import kd.wtc.wtpm.common.vo.cardmatch.ShiftVo;
import kd.wtc.wtpm.common.vo.cardmatch.TaskSummaryVo;
import kd.wtc.wtpm.constants.sign.CardMatchConstants;

import org.apache.commons.beanutils.BeanUtils;

/**
 * @描述: 取卡匹配任务辅助类
 */
public class CardMatchHelper implements CardMatchConstants {

    /**
     * Shared logger, used when bean copying fails in getShiftMustSignList and for info lines when
     * time zone rows or file dates give nothing.
     */
    private static final Log logger = LogFactory.getLog(CardMatchHelper.class);

    /**
     * 根据日期，绝对时间，是否上班打卡，寻找规则和时段创建应打卡信息
     * @param localDate 日期
     * @param absoluteDateTime 时间
     * @param isSignOn 是否上班打卡
     * @param timeSeq 时段
     * @return MustSignInfoVo 应打卡信息
     */
    public static MustSignInfoVo getMustSignInfo(LocalDate localDate, LocalDateTime absoluteDateTime, Boolean isSignOn, TimeSeq timeSeq) {
        // Only the side chosen by isSignOn is filled. An on-duty point copies the period's start
        // rule, before and after scopes and same-length setting, and an off-duty point copies the
        // end ones; the other side's fields stay as the new object leaves them. A null isSignOn is
        // treated as off-duty, since only Boolean.TRUE selects the start branch. timeSeq must not
        // be null, because its number is read first.
        MustSignInfoVo mustSignInfoVo = new MustSignInfoVo();
        mustSignInfoVo.setLocalDate(localDate);
        mustSignInfoVo.setAbsoluteSign(absoluteDateTime);
        mustSignInfoVo.setTimeSeq(timeSeq.getTimeSeq());
        if (Boolean.TRUE.equals(isSignOn)) {
            mustSignInfoVo.setSignOn(Boolean.TRUE);
            mustSignInfoVo.setsTakeCardRule(timeSeq.getStartTakeCardRule());
            mustSignInfoVo.setsBeforeScope(timeSeq.getStartBeforeScope());
            mustSignInfoVo.setsAfterScope(timeSeq.getStartAfterScope());
            mustSignInfoVo.setsTakeCardSameLen(timeSeq.getStartTakeCardSameLen());
        } else {
            mustSignInfoVo.setSignOn(Boolean.FALSE);
            mustSignInfoVo.seteTakeCardRule(timeSeq.getEndTakeCardRule());
            mustSignInfoVo.seteBeforeScope(timeSeq.getEndBeforeScope());
            mustSignInfoVo.seteAfterScope(timeSeq.getEndAfterScope());
            mustSignInfoVo.seteTakeCardSameLen(timeSeq.getEndTakeCardSameLen());
        }
        return mustSignInfoVo;
    }

    /**
     * 获取应打卡日期对应的绝对时间
     * @param matchDate 取卡匹配日期
     * @param refDay 基准日
     * @param startTime 打卡时刻
     * @return LocalDateTime 绝对时间
     */
    public static LocalDateTime getAbsoluteDateTime(LocalDate matchDate, String refDay, int startTime){
        // Starts from midnight of the match date and moves one day forward or back for the
        // next-day or last-day reference codes; any other code keeps the match date. It then adds
        // startTime as seconds. For example, a next-day reference with startTime 3600 gives one
        // o'clock on the day after the match date, and a last-day reference with 82800 gives
        // eleven at night on the day before.
        LocalDateTime result = matchDate.atStartOfDay();
        if(RefDateType.NEXTDAY.code.equals(refDay)){
            result = result.plusDays(1);}
        else if(RefDateType.LASTDAY.code.equals(refDay)){
            result = result.minusDays(1);
        }
        // The seconds are added after the day shift, so a value of 86400 or more rolls into a
        // further day instead of being rejected.
        result = result.plusSeconds(startTime);
        return result;
    }

    /**
     * All members are static, and the private constructor keeps the helper from being
     * instantiated.
     */
    private CardMatchHelper() {}

    /**
     * 获取加班单中的最早加班单开始时间和最晚加班单结束时间
     * @param matchVo 取卡单元实体
     * @param shiftVo 多投班次实体
     */
    public static void getOverTime(MatchVo matchVo, ShiftVo shiftVo) {

        //获取该员工该日期的最早加班审核单
        Optional<OtTimeBucket> overTimeMin = OtApplyUtil.queryMinStartDate(matchVo.getMatchDate(), matchVo.getAttPersonId());
        // Overtime bounds are shifted back by timeDiff hours so they compare with UTC sign times;
        // with timeDiff 8, an overtime start at 18:00 becomes 10:00. When no bucket is found, the
        // ShiftVo field is left untouched rather than cleared.
        overTimeMin.ifPresent(otTimeBucket -> shiftVo.setOtStartFirst(otTimeBucket.getStartTime().minusHours(matchVo.getTimeDiff())));
        //获取该员工该日期的最晚加班审核单
        Optional<OtTimeBucket> overTimeMax = OtApplyUtil.queryMaxStartDate(matchVo.getMatchDate(), matchVo.getAttPersonId());
        // The bucket is looked up by queryMaxStartDate, but its end time is what gets stored, so
        // the value is the end of the bucket returned for the latest start.
        overTimeMax.ifPresent(otTimeBucket -> shiftVo.setOtEndLast(otTimeBucket.getEndTime().minusHours(matchVo.getTimeDiff())));
    }

    /**
     * 批量更新异常详情
     * @param exLogList 异常详情列表
     */
    public static void saveMatchExLogs(List<ExLogVo> exLogList) {
        // The helper is built before the emptiness check; a null or empty list saves nothing.
        HRBaseServiceHelper helper = new HRBaseServiceHelper("wtpm_matchexdetail");
        if(!CollectionUtils.isEmpty(exLogList)){
            int num = 0;
            // One entity row is created per log in list order, and the whole array goes to a
            // single save call, so num always equals the index of the current log.
            DynamicObject[] result = new DynamicObject[exLogList.size()];
            for(ExLogVo ex : exLogList){
                // Entity metadata is fetched for every row; each row carries the file id, match
                // date, message text and task id.
                DynamicObject data = new DynamicObject(MetadataServiceHelper.getDataEntityType("wtpm_matchexdetail"));
                data.set("attfileid", ex.getAttFileId());
                data.set("evadate", ex.getMatchDate());
                data.set("exinfo", ex.getDesc());
                data.set("taskid", ex.getMatchTaskId());
                result[num] = data;
                num++;
            }
            helper.save(result);
        }
    }

    /**
     * 回写调度任务数据
     * @param taskVo 取卡匹配单元
     * @param summary 执行信息
     */
    public static void callBackDispatchTask(MatchTaskVo taskVo, TaskSummaryVo summary, boolean success) {

        //更新详情任务
        List<WTCCalTaskDetailEntity> detail = new ArrayList<>(taskVo.getDetailList().size());
        // One detail entity is built per MatchDetailVo, mirroring its task, subtask, person and
        // file ids plus the real date range; its state comes from the fail and match day counts.
        for (MatchDetailVo vo : taskVo.getDetailList()) {
            WTCCalTaskDetailEntity entity = new WTCCalTaskDetailEntity();
            entity.setTaskId(vo.getTaskId());
            entity.setSubTaskId(vo.getSubTaskId());
            entity.setAttPersonId(vo.getAttPersonId());
            entity.setAttFileId(vo.getAttFileId());
            entity.setAttFileBoId(vo.getAttFileBoId());
            entity.setRealCalStartDate(vo.getStartDate());
            entity.setRealCalEndDate(vo.getEndDate());
            WTCTaskDetailStatus status = WTCTaskDetailStatus.SUCCESS;
            // With any failed day and every matched day failed, the state is FAIL; with some
            // failed but more matched days, PART_SUCCESS; otherwise SUCCESS. So 5 matched and 5
            // failed gives FAIL, 5 matched and 2 failed gives PART_SUCCESS, and 0 failed gives
            // SUCCESS.
            if (vo.getFailDays() > 0 && vo.getMatchDays() == vo.getFailDays()) {
                status = WTCTaskDetailStatus.FAIL;
            } else if (vo.getFailDays() > 0 && vo.getMatchDays() > vo.getFailDays()) {
                status = WTCTaskDetailStatus.PART_SUCCESS;
            }
            entity.setTaskDetailState(status);
            detail.add(entity);
        }
        // All details are updated in one batch keyed by subtask and file id under the wtpm_match
        // type, before the subtask summary is written.
        WTCTaskServiceHelper.batchUpdateTaskDetailInfoBySubTaskIdAndAttFileId(detail, "wtpm_match");

        //更新子任务
        WTCCalSubTaskEntity subTask = new WTCCalSubTaskEntity();
        // The subtask keeps its recorded start time, while end and refresh times are both set to
        // the current moment.
        subTask.setId(taskVo.getSubTaskId());
        subTask.setTaskId(taskVo.getTaskId());
        subTask.setStartDate(taskVo.getStartTime());
        subTask.setEndDate(new Date());
        subTask.setRefreshTime(new Date());

        // The success flag alone picks FINISHED or TERMINATED; the per-file counts do not affect
        // the status.
        WTCSubTaskStatus status = success ? WTCSubTaskStatus.FINISHED : WTCSubTaskStatus.TERMINATED;
        subTask.setSubTaskStatus(status);
        // Counts come from the summary sets: total and run both equal the number of file BO ids,
        // and succeeded is total minus failed. With 10 files of which 3 failed, the subtask
        // reports 10 total, 10 run, 7 succeeded and 3 failed; persons are counted the same way
        // from the person id sets.
        subTask.setTotalAttFile(summary.getAttFileBoIds().size());
        subTask.setRunAttFile(summary.getAttFileBoIds().size());
        subTask.setSucceedAttFile(summary.getAttFileBoIds().size()-summary.getFailAttFileBoIds().size());
        subTask.setFailedAttFile(summary.getFailAttFileBoIds().size());
        subTask.setTotalAttPerson(summary.getAttPersonIds().size());
        subTask.setRunAttPerson(summary.getAttPersonIds().size());
        subTask.setFailedAttPerson(summary.getFailAttPersonIds().size());
        subTask.setSucceedAttPerson(summary.getAttPersonIds().size()-summary.getFailAttPersonIds().size());
        WTCTaskServiceHelper.updateTaskSub("wtpm_match", subTask);
    }

    /**
     * 一次卡实体生成器
     * @param taskVo  调度任务包装类
     * @param offShift 偏移班次标记
     * @param signCard 签到实体
     * @param matchVo 取卡匹配单元
     */
    public static void saveOnceCard(MatchTaskVo taskVo, boolean offShift, SignCard signCard, MatchVo matchVo) {

        // Builds one once-card result for the match unit and adds it to the task's once-card set,
        // which batchSaveOnceCards later writes. Identity, job and organisation fields always come
        // from matchVo. The once range is blank when offShift is true and otherwise comes from the
        // shift's one-card type. matchVo.getShift() is read for its id in every case, so it must
        // be set.
        OnceCard onceCard = new OnceCard();
        //新增基本数据用
        onceCard.setAttPersonId(matchVo.getAttPersonId());
        onceCard.setAdminOrgId(matchVo.getAdminOrgId());
        onceCard.setOrgId(matchVo.getOrgId());
        onceCard.setAttCard(matchVo.getAttCardNo());
        onceCard.setShiftDate(matchVo.getLocalDate());
        onceCard.setShiftId(matchVo.getShift().getId());
        onceCard.setAttFileId(matchVo.getAttFileId());

        //无班次单独生成应打卡信息
        onceCard.setOnceRange(offShift ? "" : matchVo.getShift().getOneCardType());

        //任职信息
        onceCard.setPositionId(matchVo.getPositionId());
        onceCard.setJobId(matchVo.getJobId());
        onceCard.setManagingScopeId(matchVo.getManagingScopeId());

        //组织关系信息
        onceCard.setCompanyId(matchVo.getCompanyId());
        onceCard.setAffiliateAdminOrgId(matchVo.getAffiliateAdminOrgId());
        onceCard.setEmpGroupId(matchVo.getEmpGroupId());
        onceCard.setDependencyId(matchVo.getDependencyId());
        onceCard.setDependencyTypeId(matchVo.getDependencyTypeId());
        onceCard.setWorkplaceId(matchVo.getWorkplaceId());
        onceCard.setAgreedLocationId(matchVo.getAgreedLocationId());

        // Sign details are copied only when a card is present with both local and UTC sign points.
        // Otherwise the once card is stored with identity data alone, with no point, time zone,
        // source or tag.
        if(!HRObjectUtils.isEmpty(signCard) && null != signCard.getSignPointUtc() && null !=signCard.getSignPoint()) {

            //获取首次签到时间戳用于生成签退卡
            Map<LocalDate, LocalDateTime> workStartMap = taskVo.getWorkStartMap().get(matchVo.getAttPersonId());
            // The person's date map is created on first use. Putting it back on the task is needed
            // for a new map and changes nothing for an existing one.
            if (null == workStartMap) {
                workStartMap = new HashMap<>(16);
            }
            // The same UTC point is stored as both the day's work start and its work end, because
            // a once card has a single point. getOffStart and getOffEnd on neighbouring days then
            // use it as the real first and last card.
            workStartMap.put(matchVo.getLocalDate(), signCard.getSignPointUtc());
            taskVo.getWorkStartMap().put(matchVo.getAttPersonId(), workStartMap);

            //获取最后签退时间戳用于生成最后签退卡
            Map<LocalDate, LocalDateTime> workEndMap = taskVo.getWorkEndMap().get(matchVo.getAttPersonId());
            if (null == workEndMap) {
                workEndMap = new HashMap<>(16);
            }
            workEndMap.put(matchVo.getLocalDate(), signCard.getSignPointUtc());
            taskVo.getWorkEndMap().put(matchVo.getAttPersonId(), workEndMap);

            onceCard.setTimeZoneId(signCard.getTimeZoneId());
            onceCard.setSourceId(signCard.getSource());
            onceCard.setAddress(signCard.getAddress());
            onceCard.setEquipment(signCard.getEquipment());
            onceCard.setOncePointUtc(signCard.getSignPointUtc());
            onceCard.setOncePoint(signCard.getSignPoint());
            onceCard.setAccessTag(signCard.getAccessTag());
            //一次卡的打卡标记是首次签到卡时刻的自动打卡标记
            String pointTag = getPointTag(signCard.getSignPoint(),matchVo.getLocalDate());
            onceCard.setPointTag(pointTag);
        }
        // The card is added whether or not sign details were copied.
        taskVo.getOnceCardSet().add(onceCard);
    }

    /**
     * 获取自动打卡标记
     * @param signPoint 打卡时刻
     * @param matchDate 匹配日期
     * @return  自动打卡标记
     */
    public static String getPointTag(LocalDateTime signPoint, LocalDate matchDate) {
        // The auto tag is chosen from LocalDate.compareTo of the sign date against the match date.
        // A result of -1 (sign date before match date) gives AUTO_NEXT, 1 gives AUTO_PREVIOUS, and
        // every other result, including 0, gives AUTO_CURRENT. For a match date on the 10th, a
        // card signed on the 9th is tagged AUTO_NEXT and one on the 11th AUTO_PREVIOUS.
        LocalDate signDate = signPoint.toLocalDate();
        int dayOrder =  signDate.compareTo(matchDate);
        switch (dayOrder) {
            case -1:
                return PointTagEnum.AUTO_NEXT.getCode();
            case 1:
                return PointTagEnum.AUTO_PREVIOUS.getCode();
            default:
                return PointTagEnum.AUTO_CURRENT.getCode();
        }
    }

    /**
     * 获取手工打卡标记
     * @param signPoint 打卡时刻
     * @param matchDate 匹配日期
     * @return  手工打卡标记
     */
    public static String getManualPointTag(LocalDateTime signPoint, LocalDate matchDate) {
        // Uses the same mapping as getPointTag but returns manual tags; the explicit 0 case and
        // the default both give MANUAL_CURRENT.
        LocalDate signDate = signPoint.toLocalDate();
        int dayOrder =  signDate.compareTo(matchDate);
        switch (dayOrder) {
            case -1:
                return PointTagEnum.MANUAL_NEXT.getCode();
            case 0:
                return PointTagEnum.MANUAL_CURRENT.getCode();
            case 1:
                return PointTagEnum.MANUAL_PREVIOUS.getCode();
            default:
                return PointTagEnum.MANUAL_CURRENT.getCode();
        }
    }

    /**
     * 设置上班卡/签退卡
     * @param taskVo 取卡匹配任务实体
     * @param matchVo 取卡匹配单元
     * @param signCardList 打卡数据
     * @return
     */
    public static boolean saveEffectiveCardForOffShift(MatchTaskVo taskVo,
                                                  MatchVo matchVo, List<SignCard> signCardList) {

        //更新OFF排班的上班卡/签退卡,多卡
        if (AttModeEnum.MANY_CARD.getCode().equals(matchVo.getAttMode())) {
            // For many-card mode, a multi card is built with the unit's identity, job and
            // organisation data and exactly two entries, first and last card, from
            // setMultiCardEntryForOffShift. It joins the task's multi-card set for
            // batchSaveMultiCards.
            MultiCard multiCard = new MultiCard();
            multiCard.setAttPersonId(matchVo.getAttPersonId());
            multiCard.setAdminOrgId(matchVo.getAdminOrgId());
            multiCard.setOrgId(matchVo.getOrgId());
            multiCard.setAttCard(matchVo.getAttCardNo());
            multiCard.setShiftDate(matchVo.getLocalDate());
            multiCard.setShiftId(matchVo.getShift().getId());
            multiCard.setAttFileId(matchVo.getAttFileId());
            multiCard.setPositionId(matchVo.getPositionId());
            multiCard.setJobId(matchVo.getJobId());
            multiCard.setManagingScopeId(matchVo.getManagingScopeId());

            multiCard.setCompanyId(matchVo.getCompanyId());
            multiCard.setAffiliateAdminOrgId(matchVo.getAffiliateAdminOrgId());
            multiCard.setEmpGroupId(matchVo.getEmpGroupId());
            multiCard.setDependencyId(matchVo.getDependencyId());
            multiCard.setDependencyTypeId(matchVo.getDependencyTypeId());
            multiCard.setWorkplaceId(matchVo.getWorkplaceId());
            multiCard.setAgreedLocationId(matchVo.getAgreedLocationId());
            List<MultiCardEntry> entryList = setMultiCardEntryForOffShift(taskVo, matchVo, signCardList);
            multiCard.setEntryList(entryList);
            // Building the entries also records the chosen first and last UTC points in the task's
            // work start and work end maps.
            taskVo.getMultiCardSet().add(multiCard);
            //更新一次卡
        }else if(AttModeEnum.ONES_CARD.getCode().equals(matchVo.getAttMode())) {
            // For once-card mode, the first card in the list, or a new SignCard when the list is
            // null or empty, goes to saveOnceCard with offShift true, so the once range is blank.
            // Any other mode adds nothing, and the method returns true in every case.
            saveOnceCard(taskVo,true,
                    null != signCardList && signCardList.size() > 0 ? signCardList.get(0):new SignCard(),matchVo);
        }
        return true;
    }

    /**
     * 设置多卡上班卡和签退卡
     * @param matchVo 取卡匹配单元
     * @param signCardList 打卡数据列表
     * @return
     */
    private static List<MultiCardEntry> setMultiCardEntryForOffShift(MatchTaskVo taskVo,
                                                                    MatchVo matchVo, List<SignCard> signCardList) {
        // Always yields two entries: index 0 for the first card and index 1 for the last. An entry
        // with no card found still carries person and match date, so the stored multi card keeps
        // both rows.
        List<MultiCardEntry> entryList = new ArrayList<>(2);

        //上班时刻
        LocalDateTime firstDateTime = null;
        for (int index = 0;index <= 1; index++) {
            boolean first = (index == 0);
            //效准上班卡签退卡
            SignCard signCard = getOffShiftSignCard(first,signCardList,firstDateTime);
            if (first && null != signCard) {
                firstDateTime = signCard.getSignPointUtc();
            }
            MultiCardEntry entry = new MultiCardEntry();
            entry.setAttPersonId(matchVo.getAttPersonId());
            entry.setMatchDate(matchVo.getLocalDate());
            //设置有效上班卡签退卡时刻
            if (null != signCard) {
                entry.setEffectivePoint(signCard.getSignPoint());
                entry.setMultiPointUtc(signCard.getSignPointUtc());
                entry.setTimeZoneId(signCard.getTimeZoneId());
                entry.setSourceId(signCard.getSource());
                entry.setAddress(signCard.getAddress());
                entry.setEquipment(signCard.getEquipment());
                entry.setAccessTag(signCard.getAccessTag());
                String pointTag = getPointTag(signCard.getSignPoint(),matchVo.getLocalDate());
                entry.setPointTag(pointTag);
                //获取首次签到时间戳用于生成签退卡
                if (first) {
                    Map<LocalDate, LocalDateTime> workStartMap =
                            taskVo.getWorkStartMap().get(matchVo.getAttPersonId());
                    if (null == workStartMap) {
                        workStartMap = new HashMap<>(16);
                    }
                    workStartMap.put(matchVo.getLocalDate(), signCard.getSignPointUtc());
                    taskVo.getWorkStartMap().put(matchVo.getAttPersonId(), workStartMap);
                } else {
                    //获取最后签退时间戳用于生成最后签退卡
                    Map<LocalDate, LocalDateTime> workEndMap =
                            taskVo.getWorkEndMap().get(matchVo.getAttPersonId());
                    if (null == workEndMap) {
                        workEndMap = new HashMap<>(16);
                    }
                    workEndMap.put(matchVo.getLocalDate(), signCard.getSignPointUtc());
                    taskVo.getWorkEndMap().put(matchVo.getAttPersonId(), workEndMap);
                }
            }
            entryList.add(entry);
        }
        return entryList;
    }

    /**
     * 效准上班卡和下班卡
     * @param first 是否为上班卡标记
     * @param signCardList 签卡列表
     * @param firstDateTime 首次签到时刻
     * @return
     */
    private static SignCard getOffShiftSignCard(boolean first, List<SignCard> signCardList,
                                                LocalDateTime firstDateTime) {
        // Cards are picked by list position, so the order of signCardList decides which card is
        // first or last; a null or empty list gives null.
        SignCard signCard = null;
        if (CollectionUtils.isEmpty(signCardList)) {
            return null;
        }
        //从头到尾找到上班卡
        if (first) {
            // The first card is the earliest listed card whose access tag is not "off"; a card
            // with a null tag also qualifies.
            List<SignCard> list = signCardList.stream().filter(
                    sign -> !StringUtils.equals("off",sign.getAccessTag())).collect(Collectors.toList());
            if (!CollectionUtils.isEmpty(list)) {
                signCard = list.get(0);
            }
            //从尾到头找到签退卡
        } else {
            // Candidates for the last card exclude cards whose access tag is "on".
            List<SignCard> list = signCardList.stream().filter(
                    sign -> !StringUtils.equals("on",sign.getAccessTag())).collect(Collectors.toList());
            //如果第一张是签退卡,即整个正班次都是离线打卡,直接将最后一张打卡设为签退卡
            if (null == firstDateTime && !CollectionUtils.isEmpty(list)) {
                // With no first card, the last listed candidate is taken with no time limit.
                signCard = list.get(list.size() - 1);
            }
            //如果第一张不是签退卡,即整个正班次不都是离线打卡,要将首签后的最后打卡设为签退卡
            if (null != firstDateTime && !CollectionUtils.isEmpty(list)) {
                // With a first card, only candidates strictly after its UTC point count, so the
                // first card cannot also be the last; if none remain, the result is null. For
                // untagged cards at 08:00, 12:00 and 18:00, the first is 08:00 and the last is
                // 18:00.
                list = list.stream().filter(
                        sign -> sign.getSignPointUtc().isAfter(firstDateTime)).collect(Collectors.toList());
                if (!CollectionUtils.isEmpty(list)) {
                    signCard = list.get(list.size() - 1);
                }
            }
        }
        return signCard;
    } 

    /**
     * 批量保存多卡数据
     * @param taskVo 取卡匹配任务实体
     */
    private static void batchSaveMultiCards(MatchTaskVo taskVo) {
        // Replaces results rather than merging them. Every multi card with a shift date from the
        // task's start day to its end day, inclusive, for any task person is deleted first, even
        // when the new set is empty; then the set is inserted. Dates are converted at start of day
        // in the system zone, matching how shiftdate is written below.
        HRBaseServiceHelper multiCardHelper = new HRBaseServiceHelper("wtpm_multicard");
        //删除掉范围内的取卡匹配记录
        QFilter[] qFilters = new QFilter[3];
        Date start = Date.from(taskVo.getStart().atStartOfDay().atZone(ZoneId.systemDefault()).toInstant());
        Date end = Date.from(taskVo.getEnd().atStartOfDay().atZone(ZoneId.systemDefault()).toInstant());
        qFilters[0] = new QFilter("shiftdate", ">=", start);
        qFilters[1] = new QFilter("shiftdate", "<=", end);
        qFilters[2] = new QFilter("attperson", "in", taskVo.getAttPersonIds());
        multiCardHelper.deleteByFilter(qFilters);

        Set<MultiCard> multiCards = taskVo.getMultiCardSet();
        if (null != multiCards && multiCards.size() > 0) {
            DynamicObjectCollection collection = new DynamicObjectCollection();
            for (MultiCard multiCard : multiCards) {
                DynamicObject multiResult = new DynamicObject(MetadataServiceHelper.getDataEntityType("wtpm_multicard"));
                multiResult.set("attperson", multiCard.getAttPersonId());
                multiResult.set("adminorg", multiCard.getAdminOrgId());
                multiResult.set("org", multiCard.getOrgId());
                multiResult.set("attcard", multiCard.getAttCard());
                multiResult.set("shiftdate", Date.from(multiCard.getShiftDate().atStartOfDay().atZone(ZoneId.systemDefault()).toInstant()));
                multiResult.set("shift", multiCard.getShiftId());
                multiResult.set("attfile", multiCard.getAttFileId());
                multiResult.set("position", multiCard.getPositionId());
                multiResult.set("job", multiCard.getJobId());
                multiResult.set("managingscope", multiCard.getManagingScopeId());

                multiResult.set("company", multiCard.getCompanyId());
                multiResult.set("affiliateadminorg", multiCard.getAffiliateAdminOrgId());
                multiResult.set("empgroup", multiCard.getEmpGroupId());
                multiResult.set("dependency", multiCard.getDependencyId());
                multiResult.set("dependencytype", multiCard.getDependencyTypeId());
                multiResult.set("workplace", multiCard.getWorkplaceId());
                multiResult.set("agreedlocation", multiCard.getAgreedLocationId());

                DynamicObjectCollection multiEntryCollection = new DynamicObjectCollection();
                DynamicObjectType multiEntity = multiResult.getDynamicObjectCollection("entryentity").getDynamicObjectType();
                // seq restarts at 0 for each card, so its first entry is row 0 and its second row
                // 1, keeping the entry list order.
                int seq = 0;
                for(MultiCardEntry entry : multiCard.getEntryList()){
                    DynamicObject row = new DynamicObject(multiEntity);
                    row.set("seq", seq++);
                    row.set("attpersonid", entry.getAttPersonId());
                    // Each row's match date repeats the card's shift date rather than the entry's
                    // own match date.
                    row.set("matchdate", Date.from(multiCard.getShiftDate().atStartOfDay().atZone(ZoneId.systemDefault()).toInstant()));
                    // Optional time points are converted through the system zone and stored as
                    // null when absent.
                    row.set("mustpoint", null != entry.getMustPoint() ?
                            Date.from(entry.getMustPoint().atZone(ZoneId.systemDefault()).toInstant()) : null);
                    row.set("mustpointdesc", entry.getMustPointDesc());

                    row.set("pointdesc", entry.getPointDesc());
                    row.set("pointtag", entry.getPointTag());
                    row.set("effectivepoint", null != entry.getEffectivePoint() ?
                            Date.from(entry.getEffectivePoint().atZone(ZoneId.systemDefault()).toInstant()) : null);
                    row.set("multipointutc", null != entry.getMultiPointUtc() ?
                            Date.from(entry.getMultiPointUtc().atZone(ZoneId.systemDefault()).toInstant()) : null);
                    row.set("timezone", entry.getTimeZoneId());
                    row.set("source", entry.getSourceId());
                    row.set("address", entry.getAddress());
                    row.set("equipment", entry.getEquipment());
                    row.set("accesstag", entry.getAccessTag());
                    multiEntryCollection.add(row);
                }
                multiResult.set("entryentity", multiEntryCollection);
                collection.add(multiResult);
            }
            // All cards are saved in one call after every row is built.
            multiCardHelper.save(collection);
        }
    }

    /**
     * 获取班次id
     * @param dutyShiftList 排班日期针对的班次详情列表
     * @param date 日历日期
     * @return 班次id
     */
    public static Long getShiftId(List<DutyShift> dutyShiftList, Date date) {
        // Looks for duty shifts whose roster date has the same millisecond value as date and whose
        // shift id is not 0. Rows of roster type "1" are preferred, and type "0" rows are used
        // only when none exist; within a type, the first in list order wins. Null means no usable
        // shift, including for a null or empty list. Because the match is exact to the
        // millisecond, date must carry the same time of day as the roster dates.
        if (CollectionUtils.isEmpty(dutyShiftList)) {
            return null;
        }
        List<DutyShift> factDutyShiftList = dutyShiftList.stream().filter(
                element -> element.getRosterDate().getTime() == date.getTime()
                        && element.getShiftId() != 0  && StringUtils.equals(element.getRosterType(),"1")).collect(Collectors.toList());
        if (CollectionUtils.isEmpty(factDutyShiftList)) {
            List<DutyShift> planDutyShiftList = dutyShiftList.stream().filter(
                    element -> element.getRosterDate().getTime() == date.getTime()
                            && element.getShiftId() != 0 && StringUtils.equals(element.getRosterType(),"0")).collect(Collectors.toList());
            if (!CollectionUtils.isEmpty(planDutyShiftList)) {
                return planDutyShiftList.get(0).getShiftId();
            } else {
                return null;
            }
        } else {
            return factDutyShiftList.get(0).getShiftId();
        }
    }

    /**
     * 将一个班次明细信息列表转化成应打卡信息列表
     * @param details 班次明细信息列表
     * @param timeSeqList 时段信息列表
     * @param matchDate 取卡匹配日期
     * @return
     */
    public static List<MustSignInfoVo> getShiftMustSignList(List<ShiftDetail> details,
                                                             List<TimeSeq> timeSeqList, LocalDate matchDate) {
        // Turns a shift's details into must-sign points by pairing them by index with the period
        // rules. Rest details (out-work type "B") and details flagged neither start nor end are
        // dropped first. The period list gets one slot per take-card rule, so a period with both
        // rules fills two slots; the detail list likewise gets one copy per start or end flag. A
        // mismatch in count or kind, or a copy failure, returns an empty list.
        List<ShiftDetail> mustDetails = getMustSignShiftDetails(details);
        List<MustSignInfoVo> mustSignInfoList = new ArrayList<>();
        // With no period rules nothing can be paired, so the result is empty even when details
        // exist.
        if (CollectionUtils.isEmpty(timeSeqList)) {
            return mustSignInfoList;
        }
        List<TimeSeq> timeSeqs = new ArrayList<>(timeSeqList.size());
        // A period with both rules is added twice in a row, matching the shape of a detail split
        // into its start and end copies.
        for (TimeSeq seq : timeSeqList) {
            if (HRStringUtils.isNotEmpty(seq.getStartTakeCardRule())) {
                timeSeqs.add(seq);
            }
            if (HRStringUtils.isNotEmpty(seq.getEndTakeCardRule())) {
                timeSeqs.add(seq);
            }
        }
        //转化、补充班次
        List<ShiftDetail> shiftSeq = new ArrayList<>(timeSeqList.size());
        try {
            for (ShiftDetail detail : mustDetails) {
                // A detail flagged both start and end becomes two copies: the first keeps only the
                // start flag and the second only the end flag. BeanUtils.copyProperties takes the
                // destination first, and work time and punch-point descriptions are set again
                // after the copy.
                if (detail.isWorkTimeStart()) {
                    ShiftDetail start = new ShiftDetail();
                    BeanUtils.copyProperties(start, detail);
                    start.setWorkTimeEnd(false);
                    start.setWorkTime(detail.getWorkTime());
                    start.setStartPunchCardPoint(detail.getStartPunchCardPoint());
                    start.setEndPunchCardPoint(detail.getEndPunchCardPoint());
                    shiftSeq.add(start);
                }
                if (detail.isWorkTimeEnd()) {
                    ShiftDetail end = new ShiftDetail();
                    BeanUtils.copyProperties(end, detail);
                    end.setWorkTimeStart(false);
                    end.setWorkTime(detail.getWorkTime());
                    end.setStartPunchCardPoint(detail.getStartPunchCardPoint());
                    end.setEndPunchCardPoint(detail.getEndPunchCardPoint());
                    shiftSeq.add(end);
                }
            }
        } catch (Exception exception) {
            // A failure while copying bean properties is logged and yields an empty list, never a
            // partial one.
            logger.error("取卡匹配,应打卡点处理异常", exception);
            return mustSignInfoList;
        }
        //校验时段打卡类型与班次时间类型是否一致
        boolean isNotSame =!matchTakeShape(shiftSeq,timeSeqs);
        if(isNotSame){
            return mustSignInfoList;
        }
        //填充打卡信息
        for(int index=0;index<shiftSeq.size();index++){
            ShiftDetail detail = shiftSeq.get(index);
            TimeSeq timeSeq = timeSeqs.get(index);
            if(detail.isWorkTimeStart()){
                LocalDateTime localDateTime = getAbsoluteDateTime(matchDate, detail.getRefStartDay(), detail.getShiftStartDate());
                MustSignInfoVo mustSignInfo = getMustSignInfo(matchDate, localDateTime, Boolean.TRUE, timeSeq);
                mustSignInfo.setShiftPeriod(detail.getShiftPeriodId());
                mustSignInfo.setMustPointDesc(detail.getStartPunchCardPoint());
                mustSignInfoList.add(mustSignInfo);
            }
            if(detail.isWorkTimeEnd()){
                LocalDateTime localDateTime = getAbsoluteDateTime(matchDate, detail.getRefEndDay(), detail.getShiftEndDate());
                MustSignInfoVo mustSignInfo = getMustSignInfo(matchDate, localDateTime, Boolean.FALSE, timeSeq);
                mustSignInfo.setShiftPeriod(detail.getShiftPeriodId());
                mustSignInfo.setMustPointDesc(detail.getEndPunchCardPoint());
                mustSignInfoList.add(mustSignInfo);
            }
        }
        return mustSignInfoList;
    }

    /**
     * 获取应该打卡的班次详情
     * @param details 班次详情
     * @return
     */
    private static List<ShiftDetail> getMustSignShiftDetails(List<ShiftDetail> details) {
        // Keeps only details that need a card, preserving order so the later pairing by index
        // holds; details must not be null.
        List<ShiftDetail> mustDetails = new ArrayList<>(details.size());
        for(ShiftDetail detail : details){
            //休息时间不处理,不需要打卡
            String outWorkType = detail.getOutWorkType();
            boolean isRestOrNotSign = StringUtils.equals(outWorkType,"B")
                    || (!detail.isWorkTimeStart() && !detail.isWorkTimeEnd());
            if (isRestOrNotSign) {
                continue;
            }
            mustDetails.add(detail);
        }
        return mustDetails;
    }

    /**
     * 校验时段打卡类型与班次时间类型是否一致
     * @param shiftSeq 转化之后的班次信息
     * @param timeSeqList 全部时段的列表
     * @return
     */
    private static boolean matchTakeShape(List<ShiftDetail> shiftSeq,List<TimeSeq> timeSeqList){
        // Lists of different length never match. Each detail copy is checked against the period in
        // the same slot: a start copy needs a start rule, and an end copy needs an end rule. A
        // start copy paired with a period that has only an end rule returns false.
        if(shiftSeq.size() != timeSeqList.size()){
            return false;
        }
        int num = 0;
        for(ShiftDetail detail : shiftSeq){
            TimeSeq timeSeq = timeSeqList.get(num);
            boolean sTakeCardRule = !StringUtils.isEmpty(timeSeq.getStartTakeCardRule());
            //班次为起,当前配的时段没有取起卡规则 匹配失败
            if(detail.isWorkTimeStart() && !sTakeCardRule){
                return false;
            }
            //班次为起,当前配的时段有取起卡规则, 匹配成功
            if(sTakeCardRule && detail.isWorkTimeStart()){
                // A start copy that passes skips the end-rule check, since the copies built in
                // getShiftMustSignList never carry both flags.
                num++;continue;
            }
            // A copy with only the end flag needs an end rule; one with neither flag passes,
            // though such details are removed earlier by getMustSignShiftDetails.
            boolean eTakeCardRule = !StringUtils.isEmpty(timeSeq.getEndTakeCardRule());
            if(detail.isWorkTimeEnd() && !eTakeCardRule){
                return false;
            }
            num++;
        }
        return true;
    }

    /**
     * 获取首次签到卡,作为一次卡的打卡时间戳,为上班卡和签退卡的计算提供基准
     * @param matchVo 取卡匹配单元
     * @param signCards 相关的员工的打卡记录列表
     * @param details 班次明细列表
     * @return
     */
    public static SignCard getFirstSignCard(MatchVo matchVo, List<SignCard> signCards, List<ShiftDetail> details, LocalDate matchDate) {
        // Walks details in list order. For each, it converts the detail's start and end to UTC by
        // subtracting timeDiff hours and keeps cards whose UTC point lies in that window, both
        // ends included. The first card of the first detail with any hit is returned, or null if
        // no window holds a card. With timeDiff 8 and a detail from 09:00 to 18:00, the UTC window
        // is 01:00 to 10:00, and a card at 00:59 UTC falls outside.
        SignCard signCard = null;
        for (ShiftDetail shiftDetail : details) {
            //上班时间段开始
            LocalDateTime start = getAbsoluteDateTime(matchDate,shiftDetail.getRefStartDay(), shiftDetail.getShiftStartDate());
            LocalDateTime startFinal = start.minusHours(matchVo.getTimeDiff());
            //上班时间段结束
            LocalDateTime end = getAbsoluteDateTime(matchDate,shiftDetail.getRefEndDay(), shiftDetail.getShiftEndDate());
            LocalDateTime endFinal = end.minusHours(matchVo.getTimeDiff());
            // This is the same test as getSignCardsInRange. Cards are taken in the order signCards
            // gives them, so the earlier listed card wins, which is the earliest time only when
            // the list is sorted.
            List<SignCard> legalSignCards = signCards.stream().filter(
                    sign -> (startFinal.isBefore(sign.getSignPointUtc()) && endFinal.isAfter(sign.getSignPointUtc()))
                            || startFinal.equals(sign.getSignPointUtc()) || endFinal.equals(sign.getSignPointUtc())).collect(Collectors.toList());
            if (!CollectionUtils.isEmpty(legalSignCards)) {
                signCard = legalSignCards.get(0);
                break;
            }
        }
        return signCard;
    }

    /**
     * 设置考勤单元的考勤方式
     * @param taskVo 取卡匹配任务
     * @param date 日期
     * @param matchVo 取卡匹配单元
     */
    public static void setAttMode(MatchTaskVo taskVo, Date date, MatchVo matchVo) {
        // Reads the mode rows for the unit's file BO from the task map; a missing entry leaves the
        // mode unchanged. The first row whose start and end both bracket date, with both ends
        // inclusive, sets the mode; rows with a null start or end are skipped.
        List<DynamicObject> modeEntry = taskVo.getAttModeMap().get(matchVo.getAttFileBoId());
        if(null==modeEntry){
            return;
        }
        for (DynamicObject attMode : modeEntry) {
            if (attMode.getDate("bsed") != null
                    && attMode.getDate("bsed").compareTo(date) <= 0
                    && attMode.getDate("bsled") != null
                    && attMode.getDate("bsled").compareTo(date) >= 0) {
                matchVo.setAttMode(attMode.getString(AttFileScheduleEnum.MODE.getKey()));
                break;
            }
        }
    }

    /**
     * 设置取卡匹配单元的时区信息
     * @param taskVo 取卡匹配任务
     * @param date 日期
     * @param matchVo 取卡匹配单元
     */
    public static void setTimeZone(MatchTaskVo taskVo, LocalDate date, MatchVo matchVo) {
        // Fills the current, previous-day and next-day hour offsets from the file's time zone
        // rows, testing each row against date, date minus one and date plus one with inclusive
        // ends. The loop does not stop on a hit, so a later matching row overwrites an earlier
        // one. With row A ending on the 10th at +8 and row B starting on the 11th at +9, matching
        // the 10th gives current and previous +8 and next +9. An empty or missing list only logs
        // and leaves all fields as they were.
        List<DynamicObject> entry = taskVo.getTimeZoneMap().get(matchVo.getAttFileBoId());
        if(CollectionUtils.isEmpty(entry)){
            logger.info("取卡匹配任务,考勤人[{}]在考勤日期[{}]不存在考勤档案的时区信息", matchVo.getAttPersonId(),date);
            return;
        }
        LocalDate preDate = date.minusDays(1);
        LocalDate nextDate = date.plusDays(1);
        for (DynamicObject timeZone : entry) {
            // Start and end are converted before any null test, so each row must carry both dates.
            LocalDate start = timeZone.getDate("bsed").toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
            LocalDate end = timeZone.getDate("bsled").toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
            int timeDiff = timeZone.getInt("tz.timedif");
            if (start != null && start.compareTo(date) <= 0 && end != null && end.compareTo(date) >= 0) {
                matchVo.setTimeDiff(timeDiff);
                // The time zone id and number are set only from a row covering date itself, not
                // from the neighbouring days.
                matchVo.setTimeZoneId(timeZone.getLong("tz.id"));
                matchVo.setTimeZoneNo(timeZone.getString("tz.number"));
            }
            if (start != null && start.compareTo(preDate) <= 0 && end != null && end.compareTo(preDate) >= 0) {
                matchVo.setPreTimeDiff(timeDiff);
            }
            if (start != null && start.compareTo(nextDate) <= 0 && end != null && end.compareTo(nextDate) >= 0) {
                matchVo.setNextTimeDiff(timeDiff);
            }
        }
    }

    /**
     * 设置取卡匹配单元的考勤卡号
     * @param taskVo 取卡匹配任务
     * @param date 日期
     * @param matchVo 取卡匹配单元
     */
    public static void setAttCard(MatchTaskVo taskVo, Date date, MatchVo matchVo) {

        // Follows the same walk as setAttMode but over card rows, and the first matching row wins.
        // The end test is strict here: the row's end must be after date, whereas setAttMode also
        // accepts an end equal to date. A missing list leaves the card number unchanged.
        List<DynamicObject> cardEntry = taskVo.getAttCardMap().get(matchVo.getAttFileBoId());

        if(null==cardEntry){
            return;
        }

        for (DynamicObject attCard : cardEntry) {

            if (attCard.getDate("bsed") != null
                    && attCard.getDate("bsed").compareTo(date) <= 0
                    && attCard.getDate("bsled") != null
                    && attCard.getDate("bsled").compareTo(date) > 0) {
                matchVo.setAttCardNo(attCard.getString(AttFileScheduleEnum.CARD.getKey()));
                break;
            }
        }
    }
    /**
     * 取卡检校考勤档案是否合法
     * @param date 日期
     * @param attPersonId 考勤人员
     * @param attFileBoId 考勤档案的BO
     * @return 错误信息
     */
    public static String isLegalAttFile(Date date, Long attPersonId, Long attFileBoId) {
        // Returns null when the person may be matched on date, otherwise the date as yyyy-MM-dd
        // followed by a localized message. Checks run in order: an attendance file must exist for
        // that single day, a mode map must be returned, and the mode from getAttMode must be
        // neither empty, no-card nor once-card.
        LocalDate localDate = date.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
        String dateString = WTCDateUtils.date2Str(date, "yyyy-MM-dd");

        AttFileQueryParam param = new AttFileQueryParam(date,date, attPersonId.longValue());
        List<DynamicObject> attFileList = AttFileQueryServiceImpl.getInstance().queryAttFiles(param);
        if(CollectionUtils.isEmpty(attFileList)) {
            String msg = ResManager.loadKDString("不存在考勤档案", "CardMatchHelper_0", "wtc-wtpm-business", new Object[0]);
            return dateString + msg;
        }

        Set<Long> attFileBoIds = new HashSet<>(2);
        attFileBoIds.add(attFileBoId);
        AttFileScheduleQueryParam attParam = new AttFileScheduleQueryParam();
        attParam.setFileBoIdSet(attFileBoIds);
        // Schedules are queried only for the given file BO, and the first failing check decides
        // the message.
        Map<Long, List<DynamicObject>> attModeMap = AttFileScheduleServiceImpl.getInstance().queryAttFileSchedule(AttFileScheduleEnum.MODE, attParam);

        if(attModeMap == null) {
            String msg=ResManager.loadKDString("不存在考勤方式", "CardMatchHelper_1", "wtc-wtpm-business", new Object[0]);
            return dateString + msg;
        }
        List<DynamicObject> modeEntry = attModeMap.get(attFileBoId);
        String attMode = getAttMode(modeEntry, localDate);

        // An empty mode, which getAttMode returns when no row covers the day, gets the same
        // message as the no-card mode.
        if (StringUtils.isEmpty(attMode) || AttModeEnum.NO_CARD.getCode().equals(attMode)) {
            String msg = ResManager.loadKDString("考勤方式为不打卡", "CardMatchHelper_2", "wtc-wtpm-business", new Object[0]);
            return dateString + msg;
        }
        if (StringUtils.isEmpty(attMode) || AttModeEnum.ONES_CARD.getCode().equals(attMode)) {
            String msg = ResManager.loadKDString("考勤方式为一次卡", "CardMatchHelper_3", "wtc-wtpm-business", new Object[0]);
            return dateString + msg;
        }
        return null;
    }

    /**
     * 获取考勤单元的考勤方式
     * @param modeEntry 考勤档案的考勤方式
     * @param date 日期
     * @return 考勤档案的考勤方式
     */
    public static String getAttMode(List<DynamicObject> modeEntry, LocalDate date){
        // Returns the mode of the first row whose start day is on or before date and whose end day
        // is strictly after it, or the empty string when the list is null or nothing matches. A
        // row ending on the same day as date is therefore not used. Start and end are converted
        // before any null test, so rows must carry both.
        String attMode = "";
        if(null == modeEntry){
            return attMode;
        }

        for (DynamicObject element : modeEntry) {
            LocalDate start = element.getDate("bsed").toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
            LocalDate end = element.getDate("bsled").toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
            if (start != null && start.compareTo(date) <= 0 && end != null && end.compareTo(date) > 0) {
                attMode = element.getString(AttFileScheduleEnum.MODE.getKey());
                break;
            }
        }
        return attMode;
    }

    /**
     * 取卡检校排班信息是否合法
     * @param date 日期
     * @param attPersonId 考勤人员Id
     * @param attFileBoId 考勤档案BO的id
     * @return 错误信息
     */
    public static String isLegalShift(Date date, Long attPersonId, Long attFileBoId) {
        // Returns null when a usable shift exists on date; otherwise returns the date prefix plus
        // a message. One message covers an empty service response or no shift id found by
        // getShiftId, and another covers a shift that is both off and off-non-plan.
        String dateString = WTCDateUtils.date2Str(date, "yyyy-MM-dd");
        List<Long> attFileBoIds = new ArrayList<>(1);
        attFileBoIds.add(attFileBoId);
        DutyShiftResponse dutyShifts = EvaluationServiceHelper.getDutyShiftsByAttFileBoId(attFileBoIds, date, date);

        if (HRObjectUtils.isEmpty(dutyShifts)) {
            String msg = ResManager.loadKDString("未设置排班", "CardMatchHelper_4", "wtc-wtpm-business", new Object[0]);
            return dateString + msg;
        }
        List<DutyShift> dutyShiftList = dutyShifts.getDutyShiftMap().get(attFileBoId);

        Long shiftId = getShiftId(dutyShiftList, date);
        if(HRObjectUtils.isEmpty(shiftId)) {
           String msg = ResManager.loadKDString("未设置排班", "CardMatchHelper_4", "wtc-wtpm-business", new Object[0]);
            return dateString + msg;
        }
        // The found shift id is looked up in the response's detail map, and the shift is used
        // directly, so the map must contain that id.
        Shift shift = dutyShifts.getShiftDetailMap().get(shiftId);
        if(shift.getOffNonPlan() && shift.isOff()){
            String msg = ResManager.loadKDString("为OFF无时段班次，不允许修改", "CardMatchHelper_5", "wtc-wtpm-business", new Object[0]);
            return dateString + msg;
        }
        return null;
    }

    /**
     * 检校打卡标记是否合法
     * @param isFirst 首/末次签到卡
     * @param oldPointTag  打卡标记
     * @param pointTag  打卡标记
     * @param signPoint  打卡时间
     * @return 错误信息
     */
    public static String isLegalTag(boolean isFirst, String oldPointTag, String pointTag, Date signPoint) {
        // Limits how a first or last card's tag may be changed, returning null when allowed and
        // otherwise the sign time as yyyy-MM-dd HH:mm:ss plus a message. For a first card, a
        // current tag, auto or manual, may only become MANUAL_PREVIOUS, and a next tag only
        // MANUAL_CURRENT. For a last card, a current tag may only become MANUAL_NEXT, and a
        // previous tag only MANUAL_CURRENT. Any other old tag, such as a first card tagged
        // previous, accepts any new value.
        String dateString = WTCDateUtils.date2Str(signPoint, "yyyy-MM-dd HH:mm:ss");
        //首次打卡检校
        if (isFirst && PointTagEnum.AUTO_CURRENT.getCode().equals(oldPointTag)) {
            if (!PointTagEnum.MANUAL_PREVIOUS.getCode().equals(pointTag)) {
                String msg = ResManager.loadKDString("只可改为前一个班次下班卡", "CardMatchHelper_6", "wtc-wtpm-business", new Object[0]);
                return dateString + msg;
            }
        }
        if (isFirst && PointTagEnum.MANUAL_CURRENT.getCode().equals(oldPointTag)) {
            if (!PointTagEnum.MANUAL_PREVIOUS.getCode().equals(pointTag)) {
                String msg = ResManager.loadKDString("只可改为前一个班次下班卡", "CardMatchHelper_6", "wtc-wtpm-business", new Object[0]);
                return dateString + msg;
            }
        }

        if (isFirst && PointTagEnum.AUTO_NEXT.getCode().equals(oldPointTag) ) {
            if (!PointTagEnum.MANUAL_CURRENT.getCode().equals(pointTag)) {
                String msg = ResManager.loadKDString("只可改为当天班次下班卡", "CardMatchHelper_7", "wtc-wtpm-business", new Object[0]);
                return dateString + msg;
            }
        }
        if (isFirst && PointTagEnum.MANUAL_NEXT.getCode().equals(oldPointTag) ) {
            if (!PointTagEnum.MANUAL_CURRENT.getCode().equals(pointTag)) {
                String msg = ResManager.loadKDString("只可改为当天班次下班卡", "CardMatchHelper_7", "wtc-wtpm-business", new Object[0]);
                return dateString + msg;
            }
        }

        //末次打卡检校
        if (!isFirst && PointTagEnum.AUTO_CURRENT.getCode().equals(oldPointTag)) {
            if (!PointTagEnum.MANUAL_NEXT.getCode().equals(pointTag)) {
                String msg = ResManager.loadKDString("只可改为后一个班次上班卡", "CardMatchHelper_8", "wtc-wtpm-business", new Object[0]);
                return dateString + msg;
            }
        }
        if (!isFirst && PointTagEnum.MANUAL_CURRENT.getCode().equals(oldPointTag)) {
            if (!PointTagEnum.MANUAL_NEXT.getCode().equals(pointTag)) {
                String msg = ResManager.loadKDString("只可改为后一个班次上班卡", "CardMatchHelper_8", "wtc-wtpm-business", new Object[0]);
                return dateString + msg;
            }
        }

        if (!isFirst && PointTagEnum.AUTO_PREVIOUS.getCode().equals(oldPointTag) ) {
            if (!PointTagEnum.MANUAL_CURRENT.getCode().equals(pointTag)) {
                String msg = ResManager.loadKDString("只可改为当天班次上班卡", "CardMatchHelper_9", "wtc-wtpm-business", new Object[0]);
                return dateString + msg;
            }
        }
        if (!isFirst && PointTagEnum.MANUAL_PREVIOUS.getCode().equals(oldPointTag) ) {
            if (!PointTagEnum.MANUAL_CURRENT.getCode().equals(pointTag)) {
                String msg = ResManager.loadKDString("只可改为当天班次上班卡", "CardMatchHelper_9", "wtc-wtpm-business", new Object[0]);
                return dateString + msg;
            }
        }
        return null;
    }

    /**
     * 获取最早最晚上下班时刻内的签到卡
     *
     * @param startDateTimeUtc 最早上班时刻
     * @param endDateTimeUtc 最晚下班时刻
     * @param legalSignCards 有效的签卡数据
     * @return 上下班最早时刻内的签卡
     */
    public static List<SignCard> getSignCardsInRange(LocalDateTime startDateTimeUtc, LocalDateTime endDateTimeUtc,
                                                     List<SignCard> legalSignCards) {
        // Keeps cards whose UTC point lies between the two bounds, both included, and preserves
        // input order. For bounds of 08:00 and 18:00, cards at 08:00 and 18:00 stay and one at
        // 18:00:01 is dropped.
        return legalSignCards.stream().filter(
                sign -> (startDateTimeUtc.isBefore(sign.getSignPointUtc()) && endDateTimeUtc.isAfter(sign.getSignPointUtc()))
                        || startDateTimeUtc.equals(sign.getSignPointUtc()) || endDateTimeUtc.equals(sign.getSignPointUtc())).collect(Collectors.toList());
    }

    /**
     * 获取上班打卡上限时刻
     * @param taskVo 取卡匹配任务实体类
     * @param preShift 前一天班次单
     * @param matchVo  取卡匹配单元
     * @param preDate  打卡日期的前一天
     * @param startDateTime 上班打卡时刻
     * @return
     */
    public static LocalDateTime getOffStart(MatchTaskVo taskVo, Shift preShift, MatchVo matchVo,
                                              LocalDate preDate, LocalDateTime startDateTime) {
        // Raises the start bound of the search window so it does not reach back into the previous
        // day; with no previous shift, the bound is returned unchanged. If the previous day has a
        // recorded work end for the person, the floor is one second after it. Otherwise the floor
        // is the previous shift's last detail end converted to UTC, minus one second. The result
        // is the later of startDateTime and the floor.
        LocalDateTime lastDateTime = null;
        if (!HRObjectUtils.isEmpty(preShift)) {
            LocalDateTime preActualSignLast = null;
            //1、 前一天有真正的末次签退卡,取前一天签退卡
            Map<LocalDate, LocalDateTime> workEndMap = taskVo.getWorkEndMap().get(matchVo.getAttPersonId());
            if(null != workEndMap) {
                preActualSignLast = workEndMap.get(preDate);
            }
            if(null != preActualSignLast) {
                lastDateTime = preActualSignLast.plusSeconds(1);
                //2、前一天不存在末次签退卡,取前一天班次的最后时间-1秒
            } else if(null != preShift.getShiftDetailList() && preShift.getShiftDetailList().size() > 0) {
                ShiftDetail detail = preShift.getShiftDetailList().get(preShift.getShiftDetailList().size()-1);
                lastDateTime = getAbsoluteDateTime(preDate,detail.getRefEndDay(), detail.getShiftEndDate());
                // The conversion uses matchVo's current timeDiff for the previous day's end.
                LocalDateTime lastUtc = lastDateTime.minusHours(matchVo.getTimeDiff());
                lastDateTime = lastUtc.minusSeconds(1);
            }
            // Example: a startDateTime of 06:00 UTC and a previous work end at 06:30:00 UTC give
            // 06:30:01; with a previous end at 02:00, the start stays 06:00.
            if(null != lastDateTime) {
                //  4、前一天末次签退上限时刻，取前一天末次签退卡或取前一天签退时间,若前一天无时段,则取目标打卡时刻
                startDateTime = startDateTime.isAfter(lastDateTime) ? startDateTime : lastDateTime;
            }
        }
        return startDateTime;
    }

    /**
     * 获取下班打卡下限时刻
     * @param taskVo 取卡匹配任务实体类
     * @param nextShift 后一天班次单
     * @param matchVo 取卡匹配单元
     * @param nextDate 打卡日期的后一天
     * @param endDateTime 下班打卡时刻
     * @return
     */
    public static LocalDateTime getOffEnd(MatchTaskVo taskVo, Shift nextShift, MatchVo matchVo,
                                              LocalDate nextDate, LocalDateTime endDateTime) {
        // Lowers the end bound so it does not reach into the next day; with no next shift, the
        // bound is returned unchanged. If the next day has a recorded work start, the ceiling is
        // one second after it. Otherwise the ceiling is the next shift's first detail start
        // converted to UTC, minus one second. The result is the earlier of endDateTime and the
        // ceiling.
        LocalDateTime firstDateTime = null;
        if (!HRObjectUtils.isEmpty(nextShift)) {
            LocalDateTime nextActualSignFirst = null;
            //1、 后一天有真正的首次签到卡,取后一天首次签到卡
            Map<LocalDate, LocalDateTime> workStartMap = taskVo.getWorkStartMap().get(matchVo.getAttPersonId());
            if(null != workStartMap) {
                nextActualSignFirst = workStartMap.get(nextDate);
            }
            if(null != nextActualSignFirst) {
                firstDateTime = nextActualSignFirst.plusSeconds(1);
            } else if(null != nextShift.getShiftDetailList() && nextShift.getShiftDetailList().size() > 0) {
                //2、 后一天不存在首次签到卡,取后一天班次的最开始时间-1秒
                ShiftDetail detail = nextShift.getShiftDetailList().get(0);
                firstDateTime = getAbsoluteDateTime(nextDate,detail.getRefStartDay(), detail.getShiftStartDate());
                LocalDateTime firstUtc = firstDateTime.minusHours(matchVo.getTimeDiff());
                firstDateTime = firstUtc.minusSeconds(1);
            }
            // Example with timeDiff 8 and no next-day card: a next shift starting at 08:00 local
            // gives 00:00 UTC on the next day, so the ceiling is 23:59:59 on the match date. An
            // end of 23:00 stays, while an end of 02:00 on the next day drops to 23:59:59.
            if(null != firstDateTime) {
                //  后一天首次签到下限时刻，取后一天首次签到卡或取后一天签到时间,则取目标打卡时刻
                endDateTime = endDateTime.isBefore(firstDateTime) ? endDateTime : firstDateTime;
            }
        }
        return endDateTime;
    }
    /**
     * 根据考勤人集合和时间范围查询签到卡信息集合
     * @param personIds 考勤人ID集合
     * @param start  开始时刻
     * @param end 结束时刻
     * @return
     */
    public static List<SignCard> getSignCardsByAttPersons(Set<Long> personIds, LocalDateTime start, LocalDateTime end) {
        // Loads enabled sign cards (status true) for the given persons whose UTC point lies
        // between start and end, both ends included, and maps each row to a SignCard. Bounds and
        // stored dates pass through the system zone in both directions, so LocalDateTime values
        // read back as the same wall times. Result order is whatever the query gives, so callers
        // that need time order sort it.
        HRBaseServiceHelper hrBaseServiceHelper = new HRBaseServiceHelper("wtpd_signcard");
        Date startDate= Date.from(start.atZone(ZoneId.systemDefault()).toInstant());
        Date endDate= Date.from(end.atZone(ZoneId.systemDefault()).toInstant());
        QFilter[] qFilters = new QFilter[4];
        qFilters[0] = new QFilter("signpointutc", ">=", startDate);
        qFilters[1] = new QFilter("signpointutc", "<=", endDate);
        qFilters[2] = new QFilter("attperson", "in", personIds);
        qFilters[3] = new QFilter("status", "=", Boolean.TRUE);

        String selects = "id,signpoint,signpointutc, timezone.timedif, timezone.id,source.id, address, equipment, accesstag, pointTag, attperson.id";
        DynamicObject[] dynamicObjects = hrBaseServiceHelper.query(selects, qFilters);
        List<SignCard> result = new ArrayList<>(dynamicObjects.length);
        Arrays.stream(dynamicObjects).forEach(data -> {
            SignCard signCard = new SignCard();
            signCard.setId(data.getLong("id"));
            signCard.setAttPersonId(data.getLong("attperson.id"));
            signCard.setTimeZoneId(data.getLong("timezone.id"));
            // signpoint holds the local wall time and signpointutc the UTC time; both must be
            // present in every row because they are converted unchecked.
            LocalDateTime signPoint = data.getDate("signpoint").toInstant().atZone(ZoneId.systemDefault()).toLocalDateTime();
            signCard.setSignPoint(signPoint);
            LocalDateTime signPointUtc = data.getDate("signpointutc").toInstant().atZone(ZoneId.systemDefault()).toLocalDateTime();
            signCard.setSignPointUtc(signPointUtc);
            signCard.setSource(data.getLong("source.id"));
            signCard.setAddress(data.getString("address"));
            signCard.setEquipment(data.getString("equipment"));
            signCard.setAccessTag(data.getString("accesstag"));
            signCard.setPointTag(data.getString("pointtag"));
            result.add(signCard);
        });
        return result;
    }

    /**
     * 获取日历日期
     * @param taskVo 取卡匹配任务实体类
     * @param bsed 考勤档案的生效日期
     * @param bsled 考勤档案的失效日期
     * @param end 考勤档案的到期日期
     * @param attFileId 考勤档案的ID
     * @return
     */
    public static List<LocalDate> getLocalDates(MatchTaskVo taskVo, Date bsed, Date bsled, Date end, long attFileId) {
        // Lists each calendar day where the file and task overlap: the start is the later of bsed
        // and the task start, and the end is the earliest of bsled, the task end and end. For
        // example, a file from the 3rd with bsled on the 20th and end on the 15th, and a task from
        // the 1st to the 10th, give the 3rd through the 10th, eight dates.
        Date actualStart = bsed.compareTo(taskVo.getStartDate()) >= 0 ? bsed : taskVo.getStartDate();
        Date endDate = bsled.compareTo(taskVo.getEndDate()) < 0 ? bsled:taskVo.getEndDate();
        Date actualEnd = endDate.compareTo(end) < 0 ? endDate : end;

        // A file whose dates do not overlap the task's gives no date.
        if(actualStart.compareTo(actualEnd) > 0){
            logger.info("取卡匹配任务,考勤档案[{}],日期异常:生效日期[{}]失效日期[{}]到期日期[{}]",attFileId,bsed,bsled,end);
            return new ArrayList<>(0);
        }
        // size only presizes the list; the loop below decides which dates are added.
        int size = WTCDateUtils.daysBetween(actualStart,actualEnd) + 1;
        List<LocalDate> result = new ArrayList<>(size);
        Calendar startCal = Calendar.getInstance();
        startCal.setTime(actualStart);
        Calendar endCal = Calendar.getInstance();
        endCal.setTime(actualEnd);
        // Days are added while the cursor is strictly before the end, then the cursor's own day is
        // added once more, so a start equal to the end yields one date.
        while (startCal.before(endCal)) {
            result.add(startCal.getTime().toInstant().atZone(ZoneId.systemDefault()).toLocalDate());
            startCal.add(Calendar.DAY_OF_YEAR, 1);
        }
        result.add(startCal.getTime().toInstant().atZone(ZoneId.systemDefault()).toLocalDate());
        return result;
    }

    /**
     * 获取所有的取卡规则配置信息
     * @return
     */
    public static Map<Long, DynamicObject> getAllTakeRuleConfigs() {
        // Loads every take-card config with status C that is the current version and indexes it by
        // id; an empty or null load gives an empty map, never null.
        HRBaseServiceHelper takeCardConfigHelper = new HRBaseServiceHelper("wtbd_takecardconfig");
        QFilter statusFilter = new QFilter("status", "=", "C");
        QFilter versionFilter = new QFilter("iscurrentversion", "=", "1");
        DynamicObject[] data = takeCardConfigHelper.loadDynamicObjectArray(new QFilter[]{statusFilter, versionFilter});
        if (null == data || data.length == 0) {
            return new HashMap<>(2);
        }
        Map<Long, DynamicObject> map = new HashMap<>(data.length);
        for (DynamicObject element : data) {
            map.put(element.getLong("id"), element);
        }
        return map;
    }
    /**
     * 根据考勤人集合和日期范围获取所有的手工标记打卡标记
     * @param attPersonIds 考勤人ID集合
     * @param start 起始日期
     * @param end 结束日期
     * @return
     */
    public static Map<Long, Map<LocalDate, Map<String, PointTagLog>>> getAllManualPointTag(
            Set<Long> attPersonIds, LocalDate start, LocalDate end) {
        // Builds a lookup from person to vesting date to "start" or "end" of point-tag logs whose
        // vesting day falls between start and end inclusive for the given persons. An empty load
        // gives an empty map.
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("wtpm_pointtaglog");
        QFilter startFilter = new QFilter("vestingdate", ">=",
                Date.from(start.atStartOfDay().atZone(ZoneId.systemDefault()).toInstant()));
        QFilter endFilter = new QFilter("vestingdate", "<=",
                Date.from(end.atStartOfDay().atZone(ZoneId.systemDefault()).toInstant()));
        QFilter attPersonFilter = new QFilter("attperson", "in", attPersonIds);
        DynamicObject[] data = serviceHelper.loadDynamicObjectArray(new QFilter[]{startFilter, endFilter,attPersonFilter});
        if (null == data || data.length == 0) {
            return new HashMap<>(2);
        }

        List<PointTagLog> list = new ArrayList<>(data.length);
        Arrays.stream(data).forEach(item ->{
            PointTagLog pointTagLog = new PointTagLog();
            // vestingdate, multipoint and multipointutc are converted without null tests, so each
            // log must carry all three.
            LocalDate vestingDate = item.getDate("vestingdate").toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
            pointTagLog.setVestingDate(vestingDate);
            LocalDateTime multiPoint = item.getDate("multipoint").toInstant().atZone(ZoneId.systemDefault()).toLocalDateTime();
            pointTagLog.setMultiPoint(multiPoint);
            LocalDateTime multiPointUtc = item.getDate("multipointutc").toInstant().atZone(ZoneId.systemDefault()).toLocalDateTime();
            pointTagLog.setMultiPointUtc(multiPointUtc);
            pointTagLog.setTimeZoneId(item.getLong("timezone.id"));
            pointTagLog.setWorkTag(item.getString("worktag"));
            pointTagLog.setAttPersonId(item.getLong("attperson.id"));
            pointTagLog.setSource(item.getLong("source.id"));
            pointTagLog.setAddress(item.getString("address"));
            pointTagLog.setEquipment(item.getString("equipment"));
            pointTagLog.setAccessTag(item.getString("accesstag"));
            pointTagLog.setPointTag(item.getString("pointtag"));
            list.add(pointTagLog);
        });

        Map<Long, List<PointTagLog>> map = list.stream().collect(Collectors.groupingBy(PointTagLog::getAttPersonId));
        Map<Long, Map<LocalDate, Map<String, PointTagLog>>> result = new HashMap<>(map.size());
        for(Map.Entry<Long, List<PointTagLog>> entry : map.entrySet()){
            Long attPersonId = entry.getKey();
            List<PointTagLog> pointTagLogs = entry.getValue();
            Map<LocalDate, Map<String, PointTagLog>> localDateMap = new HashMap<>(pointTagLogs.size());
            for(PointTagLog pointTagLog : pointTagLogs){
                // The work tag is tested with endsWithIgnoreCase against "0" to choose the start
                // key, and other tags go under end. A later log for the same person, day and key
                // replaces the earlier one.
                boolean workStart = HRStringUtils.endsWithIgnoreCase("0", pointTagLog.getWorkTag());
                Map<String, PointTagLog> pointTagLogMap = localDateMap.get(pointTagLog.getVestingDate());

                // A day's map is created on first use and put back after every log.
                if(CollectionUtils.isEmpty(pointTagLogMap)){
                    pointTagLogMap = new HashMap<>(2);
                }
                pointTagLogMap.put(workStart? "start" : "end", pointTagLog);
                localDateMap.put(pointTagLog.getVestingDate(), pointTagLogMap);
            }
            result.put(attPersonId, localDateMap);
        }
        return result;
    }
    /**
     * 根据ID、日期范围批量获取当前和前后两天的签到卡列表
     * @param personIds ID集合
     * @param start 开始日期
     * @param end 结束日期
     * @return
     */
    public static List<SignCard> getAllSignCardsByAttPersons(Set<Long> personIds, LocalDate start, LocalDate end) {
        // Widens the window to two days before start and two days after end, both at midnight, so
        // cards for neighbouring days' shifts are available. For a start on the 10th and an end on
        // the 12th, cards from the 8th at 00:00 to the 14th at 00:00 inclusive are loaded.
        LocalDateTime actualStart = start.atStartOfDay().minusDays(2L);
        LocalDateTime actualEnd = end.atStartOfDay().plusDays(2L);
        List<SignCard> signCards = getSignCardsByAttPersons(personIds, actualStart, actualEnd);
        if (CollectionUtils.isEmpty(signCards)) {
            return new ArrayList<>(1);
        }
        //数据由小到大排序
        signCards.sort((o1, o2) -> {
            LocalDateTime localDateTime1 = o1.getSignPointUtc();
            LocalDateTime localDateTime2 = o2.getSignPointUtc();
            if(null != localDateTime1 && null != localDateTime2) {
                if (localDateTime1.compareTo(localDateTime2) < 0) {
                    return -1;
                } else if (localDateTime1.compareTo(localDateTime2) == 0) {
                    long source1 = o1.getSource();
                    long source2 = o2.getSource();
                    return Long.compare(source1, source2);
                } else {
                    return 1;
                }
            }
            return 0;
        });
        return signCards;
    }

    /**
     * 批量获取有效的上下班时刻
     * @param isWorkStart 是否上班
     * @param localDate 日期
     * @param attPersonIds ID集合
     * @return
     */
    public static Map<Long, Map<LocalDate, LocalDateTime>> getWorkEffectivePoints(
            boolean isWorkStart, LocalDate localDate, Set<Long> attPersonIds) {
        // Returns, per person, a one-entry map from localDate to that day's effective UTC point
        // taken from stored results. Once cards with a UTC point are read first, then multi cards.
        // A person with both ends up with the multi-card value because its map is put later, and
        // persons with neither are absent.
        Map<Long, Map<LocalDate, LocalDateTime>> result = new HashMap<>(attPersonIds.size());
        HRBaseServiceHelper multiServiceHelper = new HRBaseServiceHelper("wtpm_multicard");
        HRBaseServiceHelper onceServiceHelper = new HRBaseServiceHelper("wtpm_oncecard");
        QFilter dateFilter = new QFilter("shiftdate", "=",
                Date.from(localDate.atStartOfDay().atZone(ZoneId.systemDefault()).toInstant()));
        QFilter attPersonFilter = new QFilter("attperson", "in", attPersonIds);
        QFilter onceFilter = new QFilter("oncepointutc", "is not null", null);
        DynamicObject[] onceData = onceServiceHelper.query("attperson.id,oncepointutc",
                new QFilter[]{dateFilter, attPersonFilter,onceFilter});
        if(null != onceData && onceData.length > 0){
            for (DynamicObject once : onceData) {
                Long attPersonId = once.getLong("attperson.id");
                Date oncePointUtc = once.getDate("oncepointutc");
                if (null != oncePointUtc) {
                    LocalDateTime localDateTime = oncePointUtc.toInstant().atZone(ZoneId.systemDefault()).toLocalDateTime();
                    Map<LocalDate, LocalDateTime> map = new HashMap<>(2);
                    map.put(localDate, localDateTime);
                    result.put(attPersonId, map);
                }
            }
        }
        // Only multi cards with an entry UTC point are queried, and entries without one are
        // filtered out again before the choice.
        QFilter pointFilter = new QFilter("entryentity.multipointutc", "is not null", null);
        DynamicObject[] multiData = multiServiceHelper.query("attperson.id,entryentity.multipointutc",
                new QFilter[]{dateFilter,attPersonFilter,pointFilter});
        if(null != multiData && multiData.length > 0){
            for (DynamicObject multi : multiData) {
                Long attPersonId = multi.getLong("attperson.id");
                DynamicObjectCollection entity = multi.getDynamicObjectCollection("entryentity");
                List<DynamicObject> effectiveList =
                        entity.stream().filter(item -> !HRObjectUtils.isEmpty(item.get("multipointutc")))
                                .collect(Collectors.toList());
                if (!CollectionUtils.isEmpty(effectiveList)) {
                    // When isWorkStart is true, the first entry with a UTC point is taken;
                    // otherwise the last is taken.
                    LocalDateTime localDateTime = Boolean.TRUE.equals(isWorkStart)?
                            effectiveList.get(0).getDate("multipointutc").toInstant().atZone(ZoneId.systemDefault()).toLocalDateTime() :
                            effectiveList.get(effectiveList.size() -1).getDate("multipointutc").toInstant().atZone(ZoneId.systemDefault()).toLocalDateTime();
                    // A new single-entry map replaces any earlier map for the person, so several
                    // rows for one person leave the last one read.
                    Map<LocalDate, LocalDateTime> map = new HashMap<>(2);
                    map.put(localDate, localDateTime);
                    result.put(attPersonId, map);
                }
            }
        }
        return result;
    }

    /**
     * 批量保存取卡匹配结果卡数据
     * @param taskVo 取卡匹配任务
     */
    public static void batchSaveEffectiveCards(MatchTaskVo taskVo) {
         // Writes multi cards, then check cards, then once cards unless the task is a manual
         // point-tag run; each saver first deletes the task's date range for its persons. On a
         // manual point-tag run, stored once cards are neither deleted nor replaced.
         batchSaveMultiCards(taskVo);
         batchSaveCheckCards(taskVo);
        //手工指定打卡标记不生成一次卡
        if(!taskVo.isManualPointTag()){
            batchSaveOnceCards(taskVo);
        }

    }

    /**
     * 批量保存取卡匹配结果校准卡数据
     * @param taskVo 取卡匹配任务
     */
    private static void batchSaveCheckCards(MatchTaskVo taskVo) {
        // Uses the same delete-then-insert over the task's inclusive shift date range and persons
        // as batchSaveMultiCards, here for check cards and their entry rows. Entry rows are built
        // without a seq value, and optional time points are stored as null when absent.
        Set<CheckCard> checkCards = taskVo.getCheckCardSet();
        HRBaseServiceHelper checkCardHelper = new HRBaseServiceHelper("wtpm_checkcard");
        //删除掉范围内的取卡匹配记录
        QFilter[] qFilters = new QFilter[3];

        Date start = Date.from(taskVo.getStart().atStartOfDay().atZone(ZoneId.systemDefault()).toInstant());
        Date end = Date.from(taskVo.getEnd().atStartOfDay().atZone(ZoneId.systemDefault()).toInstant());

        qFilters[0] = new QFilter("shiftdate", ">=", start);
        qFilters[1] = new QFilter("shiftdate", "<=", end);
        qFilters[2] = new QFilter("attperson", "in", taskVo.getAttPersonIds());
        checkCardHelper.deleteByFilter(qFilters);
        if (null != checkCards && checkCards.size() > 0) {
            DynamicObjectCollection collection = new DynamicObjectCollection();
            for (CheckCard checkCard : checkCards) {
                DynamicObject checkResult = new DynamicObject(MetadataServiceHelper.getDataEntityType("wtpm_checkcard"));
                checkResult.set("attperson", checkCard.getAttPersonId());
                checkResult.set("adminorg", checkCard.getAdminOrgId());
                checkResult.set("org", checkCard.getOrgId());
                checkResult.set("attcard", checkCard.getAttCard());
                checkResult.set("shiftdate", Date.from(checkCard.getShiftDate().atStartOfDay().atZone(ZoneId.systemDefault()).toInstant()));
                checkResult.set("shift", checkCard.getShiftId());
                checkResult.set("attfile", checkCard.getAttFileId());
                checkResult.set("position", checkCard.getPositionId());
                checkResult.set("job", checkCard.getJobId());
                checkResult.set("managingscope", checkCard.getManagingScopeId());
                checkResult.set("company", checkCard.getCompanyId());
                checkResult.set("affiliateadminorg", checkCard.getAffiliateAdminOrgId());
                checkResult.set("empgroup", checkCard.getEmpGroupId());
                checkResult.set("dependency", checkCard.getDependencyId());
                checkResult.set("dependencytype", checkCard.getDependencyTypeId());
                checkResult.set("workplace", checkCard.getWorkplaceId());
                checkResult.set("agreedlocation", checkCard.getAgreedLocationId());
                DynamicObjectCollection checkEntryCollection = new DynamicObjectCollection();
                DynamicObjectType checkEntity = checkResult.getDynamicObjectCollection("entryentity").getDynamicObjectType();
                for (CheckCardEntry check : checkCard.getEntryList()) {
                    DynamicObject row = new DynamicObject(checkEntity);
                    row.set("checkpointutc", null != check.getCheckPointUtc() ?
                            Date.from(check.getCheckPointUtc().atZone(ZoneId.systemDefault()).toInstant()) : null);
                    row.set("checkpoint", null != check.getCheckPoint() ?
                            Date.from(check.getCheckPoint().atZone(ZoneId.systemDefault()).toInstant()) : null);
                    row.set("timezone", check.getTimeZoneId());
                    row.set("source", check.getSource());
                    row.set("address", check.getAddress());
                    row.set("equipment", check.getEquipment());
                    row.set("pointdesc", check.getPointDesc());
                    row.set("accesstag", check.getAccessTag());
                    row.set("pointtag", check.getPointTag());
                    checkEntryCollection.add(row);
                }
                checkResult.set("entryentity", checkEntryCollection);
                collection.add(checkResult);
            }
            // All check cards are stored in one save call.
            checkCardHelper.save(collection);
        }
    }

    /**
     * 批量保存取卡匹配结果一次卡数据
     * @param taskVo 取卡匹配任务
     */
    private static void batchSaveOnceCards(MatchTaskVo taskVo) {
        //删除掉范围内的取卡匹配记录
        QFilter[] qFilters = new QFilter[3];
        // Dates use start of day in the system zone, matching the shiftdate values written below,
        // so the delete and the insert cover the same days.
        Date start = Date.from(taskVo.getStart().atStartOfDay().atZone(ZoneId.systemDefault()).toInstant());
        Date end = Date.from(taskVo.getEnd().atStartOfDay().atZone(ZoneId.systemDefault()).toInstant());
        qFilters[0] = new QFilter("shiftdate", ">=", start);
        qFilters[1] = new QFilter("shiftdate", "<=", end);
        qFilters[2] = new QFilter("attperson", "in", taskVo.getAttPersonIds());

        HRBaseServiceHelper onceCardHelper = new HRBaseServiceHelper("wtpm_oncecard");
        // The delete runs before the set is checked, so an empty set still clears the range.
        onceCardHelper.deleteByFilter(qFilters);
        Set<OnceCard> onceCards = taskVo.getOnceCardSet();

        if (null != onceCards && onceCards.size() > 0) {
            DynamicObjectCollection collection = new DynamicObjectCollection();
            for (OnceCard onceCard : onceCards) {
                DynamicObject onceResult = new DynamicObject(MetadataServiceHelper.getDataEntityType("wtpm_oncecard"));
                onceResult.set("attperson", onceCard.getAttPersonId());
                onceResult.set("adminorg", onceCard.getAdminOrgId());
                onceResult.set("org", onceCard.getOrgId());
                onceResult.set("attcard", onceCard.getAttCard());
                onceResult.set("shiftdate", Date.from(onceCard.getShiftDate().atStartOfDay().atZone(ZoneId.systemDefault()).toInstant()));
                onceResult.set("shift", onceCard.getShiftId());
                onceResult.set("attfile", onceCard.getAttFileId());
                onceResult.set("oncerange", onceCard.getOnceRange());
                onceResult.set("position", onceCard.getPositionId());
                onceResult.set("job", onceCard.getJobId());
                onceResult.set("managingscope", onceCard.getManagingScopeId());
                onceResult.set("company", onceCard.getCompanyId());
                onceResult.set("affiliateadminorg", onceCard.getAffiliateAdminOrgId());
                onceResult.set("empgroup", onceCard.getEmpGroupId());
                onceResult.set("dependency", onceCard.getDependencyId());
                onceResult.set("dependencytype", onceCard.getDependencyTypeId());
                onceResult.set("workplace", onceCard.getWorkplaceId());
                onceResult.set("agreedlocation", onceCard.getAgreedLocationId());
                onceResult.set("timezone", onceCard.getTimeZoneId());
                onceResult.set("source", onceCard.getSourceId());
                onceResult.set("address", onceCard.getAddress());
                onceResult.set("equipment", onceCard.getEquipment());
                // Once cards saved without a sign point keep null points, which
                // getWorkEffectivePoints skips through its is-not-null filter.
                onceResult.set("oncepointutc", null != onceCard.getOncePointUtc() ?
                        Date.from(onceCard.getOncePointUtc().atZone(ZoneId.systemDefault()).toInstant()) : null);
                onceResult.set("oncepoint", null != onceCard.getOncePoint() ?
                        Date.from(onceCard.getOncePoint().atZone(ZoneId.systemDefault()).toInstant()) : null);
                onceResult.set("accesstag", onceCard.getAccessTag());
                onceResult.set("pointtag", onceCard.getPointTag());
                collection.add(onceResult);
            }
            onceCardHelper.save(collection);
        }
    }
}
