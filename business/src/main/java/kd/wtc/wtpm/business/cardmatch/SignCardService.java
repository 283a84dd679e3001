/*
 * Builds attendance views and starts card matching for one person or for a scheduled batch.
 * getShiftAndSignCardDetail fills one shared result map for a person and day. getShiftInfo runs
 * first and writes the day's shift segments plus an "offshift" flag, or a "message" on failure.
 * getAttModeInfo then resolves the attendance mode, and getEffectiveCardInfo adds punch data
 * shaped by that mode, reading the "offshift" flag written earlier. startMatch preloads every
 * lookup a single-day match needs into a MatchTaskVo before handing it to CardMatchServiceImpl.
 * startMatchScheduledTask works out a date range, saves a match-result record whose id becomes the
 * task id, and dispatches a batch task over all attendance files in that range.
 */
package kd.wtc.wtpm.business.cardmatch;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.db.DB;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.bos.servicehelper.coderule.CodeRuleServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.wtc.wtbs.business.auth.HRAuthUtil;
import kd.wtc.wtbs.business.caltask.common.WTCTaskRequestStd;
import kd.wtc.wtbs.business.helper.WTCTaskServiceHelper;
import kd.wtc.wtbs.business.task.common.WTCSource;
import kd.wtc.wtbs.business.web.WTCAttFileService;
import kd.wtc.wtbs.business.web.evaluation.EvaluationServiceHelper;
import kd.wtc.wtbs.business.web.file.AttFileQueryServiceImpl;
import kd.wtc.wtbs.business.web.file.schedule.AttFileScheduleServiceImpl;
import kd.wtc.wtbs.common.enums.AttFileScheduleEnum;
import kd.wtc.wtbs.common.enums.AttModeEnum;
import kd.wtc.wtbs.common.model.attfile.AttFileQueryParam;
import kd.wtc.wtbs.common.model.attfile.AttFileScheduleQueryParam;
import kd.wtc.wtbs.common.model.evaluation.DutyShift;
import kd.wtc.wtbs.common.model.evaluation.DutyShiftResponse;
import kd.wtc.wtbs.common.model.evaluation.Shift;
import kd.wtc.wtbs.common.model.evaluation.ShiftDetail;
import kd.wtc.wtbs.common.model.sign.PointTagLog;
import kd.wtc.wtbs.common.model.sign.SignCard;
import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wtpm.common.vo.cardmatch.MatchTaskVo;
import kd.wtc.wtpm.common.vo.cardmatch.TaskSummaryVo;
import kd.wtc.wtpm.constants.sign.CardMatchConstants;

/**
 * Holds no per-call state beyond the static logger; each method creates its own helpers and result
 * containers, so one instance can be reused across requests.
 */
public class SignCardService implements CardMatchConstants {


    private static final Log logger = LogFactory.getLog(SignCardService.class);

    /**
     * 查询人员打卡信息
     *
     * @param attPersonId 人员档案ID
     * @param date        日期
     * @return 结果
     */
    public Map<String, Object> getShiftAndSignCardDetail(Long attPersonId, String date) {
        // 返回结果
        Map<String, Object> result = new HashMap<>(4);
        // The date string must be in yyyy-MM-dd form; the same Date value is used both for the
        // file and shift lookups and as the equality filter on stored punch records.
        Date shiftDate = WTCDateUtils.str2Date(date, "yyyy-MM-dd");
        // Must run before getEffectiveCardInfo because it puts "offshift" into result. On any
        // failure it returns an empty list rather than null, so mode handling still runs. In
        // multi-card mode the punch list then comes out empty, since "offshift" is absent and
        // parses as false.
        List<ShiftDetail> shiftDetails = getShiftInfo(attPersonId, shiftDate, result);
        // Null when no attendance file or no mode row covers the date; the next call then returns
        // early and result carries no "type" key.
        String attMode = getAttModeInfo(shiftDate, attPersonId);
        //考勤方式&&排班信息都已经查询出来了， 根据考勤方式组装打卡信息
        getEffectiveCardInfo(result, shiftDetails, shiftDate, attPersonId, attMode);
        return result;
    }

    /**
     * Adds "type" and, depending on the mode, a "sign" entry to result. A mode code outside the
     * three handled values adds nothing.
     */
    private void getEffectiveCardInfo(Map<String, Object> result, List<ShiftDetail> shiftDetails, Date shiftDate, Long attPersonId, String attMode) {
        // getShiftInfo always returns a list, so in practice this exits only when the mode could
        // not be resolved.
        if (null == shiftDetails || HRStringUtils.isEmpty(attMode)) {
            return;
        }

        // The same two filters serve both the once-card and multi-card stores: the record for
        // exactly this shift date and this attendance person.
        QFilter[] qFilters = new QFilter[2];
        qFilters[0] = new QFilter("shiftdate", "=", shiftDate);
        qFilters[1] = new QFilter("attperson", "=", attPersonId);
        if (AttModeEnum.NO_CARD.getCode().equals(attMode)) {
            //无卡考勤直接返回
            result.put("type", AttModeEnum.NO_CARD.getCode());
        } else if (AttModeEnum.ONES_CARD.getCode().equals(attMode)) {
            //一次打卡
            result.put("type", AttModeEnum.ONES_CARD.getCode());
            HRBaseServiceHelper onceCardHelper = new HRBaseServiceHelper("wtpm_oncecard");
            // Only the punch time and address are read; when no record exists, "sign" and
            // "signaddress" are simply left out.
            DynamicObject onceCard = onceCardHelper.queryOne("oncepoint,address", qFilters);
            if (!HRObjectUtils.isEmpty(onceCard)) {
                Date oncePoint = onceCard.getDate("oncepoint");
                result.put("sign", WTCDateUtils.date2Str(oncePoint, "yyyy-MM-dd HH:mm:ss"));
                result.put("signaddress", onceCard.getString("address"));
            }
        } else if (AttModeEnum.MANY_CARD.getCode().equals(attMode)) {
            //查询多次打卡
            result.put("type", AttModeEnum.MANY_CARD.getCode());
            getMultiCardInfo(shiftDetails, result, qFilters);
        }
    }

    /**
     * Reads the multi-punch record for the day and, if it has entries, stores under "sign" a list
     * of maps, one per working segment, or at most two for an unplanned rest day. Here "sign" is a
     * list, while in once-card mode it is a string, so consumers must branch on "type".
     */
    private void getMultiCardInfo(List<ShiftDetail> shiftDetails, Map<String, Object> result, QFilter[] qFilters) {
        HRBaseServiceHelper multiCardHelper = new HRBaseServiceHelper("wtpm_multicard");
        // Loads the full object, not a projection, because the entry collection "entryentity" is
        // needed.
        DynamicObject multiCard = multiCardHelper.loadDynamicObject(qFilters);
        if (!HRObjectUtils.isEmpty(multiCard)) {
            DynamicObjectCollection multiEntry = multiCard.getDynamicObjectCollection("entryentity");
            if (CollectionUtils.isEmpty(multiEntry)) {
                return;
            }
            // Written by getShiftInfo as "true" or "false"; if it is missing,
            // Boolean.parseBoolean(null) yields false and the per-segment path is taken.
            String offShiftStr = (String) result.get("offshift");
            List<Map<String, String>> signCardList = new ArrayList<>(shiftDetails.size());
            //休息且非计划的班次只取首尾打卡
            if (Boolean.parseBoolean(offShiftStr)) {
                getMultiCardForOffShift(multiEntry, signCardList);
            } else {
                // shiftDetails is the list getShiftInfo filtered and returned, so index i here
                // lines up with index i of the "shift" list already in result.
                for (ShiftDetail detail : shiftDetails) {
                    Map<String, String> signCard = new HashMap<>(16);
                    // The need flags are written even when no entry later matches, so a map can
                    // say needsignon "true" yet lack "hassignedon" and "signon".
                    signCard.put("needsignon", String.valueOf(detail.isWorkTimeStart()));
                    if (detail.isWorkTimeStart()) {
                        //需要上班签到
                        fillStartWork(signCard, detail, multiEntry);
                    }
                    signCard.put("needsignoff", String.valueOf(detail.isWorkTimeEnd()));
                    if (detail.isWorkTimeEnd()) {
                        //需要下班签退
                        fillEndWork(signCard, detail, multiEntry);
                    }
                    signCardList.add(signCard);
                }
            }
            result.put("sign", signCardList);
        }
    }

    /**
     * Treats the first entry as the sign-on and the last as the sign-off, so at most two maps are
     * added. With a single entry, the same row fills both maps. The caller has already ensured the
     * collection is non-empty, so get(0) is within range.
     */
    private void getMultiCardForOffShift(DynamicObjectCollection multiEntry, List<Map<String, String>> signCardList) {
        DynamicObject start = multiEntry.get(0);
        if (!HRObjectUtils.isEmpty(start)) {
            Map<String, String> signCard = new HashMap<>(16);
            // "hassignedon" is "true" only when an effective point exists; otherwise "signon"
            // becomes an empty string while the address is still copied.
            signCard.put("hassignedon", String.valueOf(null != start.getDate("effectivepoint")));
            signCard.put("signon", null == start.getDate("effectivepoint") ? "" : WTCDateUtils.date2Str(start.getDate("effectivepoint"), "yyyy-MM-dd HH:mm:ss"));
            signCard.put("signonaddress", start.getString("address"));
            signCardList.add(signCard);
        }
        DynamicObject end = multiEntry.get(multiEntry.size() - 1);
        if (!HRObjectUtils.isEmpty(end)) {
            Map<String, String> signCard = new HashMap<>(16);
            signCard.put("hassignedoff", String.valueOf(null != end.getDate("effectivepoint")));
            signCard.put("signoff", null == end.getDate("effectivepoint") ? "" : WTCDateUtils.date2Str(end.getDate("effectivepoint"), "yyyy-MM-dd HH:mm:ss"));
            signCard.put("signoffaddress", end.getString("address"));
            signCardList.add(signCard);
        }
    }

    /**
     * Finds the entry whose mustpoint equals the segment's absolute end exactly; Date.compareTo
     * compares to the millisecond. The first match wins and stops the loop. When nothing matches,
     * no sign-off keys are written. Example: a segment ending at 18:00 pairs only with an entry
     * whose mustpoint is that same 18:00 instant.
     */
    private void fillEndWork(Map<String, String> signCard, ShiftDetail detail, DynamicObjectCollection multiEntry) {
        if (CollectionUtils.isEmpty(multiEntry)) {
            return;
        }
        // The detail already had its check date set in getShiftInfo before this absolute end is
        // read.
        Date mustSignPoint = detail.getAbsoluteShiftEndDate();
        for (DynamicObject entry : multiEntry) {
            if (null == entry) {
                continue;
            }
            Date must = entry.getDate("mustpoint");
            // Entries lacking a mustpoint can never match, and a null segment end makes every
            // entry skip.
            if (null == must || null == mustSignPoint) {
                continue;
            }
            if (must.compareTo(mustSignPoint) == 0) {
                Date effectivePoint = entry.getDate("effectivepoint");
                signCard.put("hassignedoff", String.valueOf(null != effectivePoint));
                signCard.put("signoff", null == effectivePoint ? "" : WTCDateUtils.date2Str(effectivePoint, "yyyy-MM-dd HH:mm:ss"));
                signCard.put("signoffaddress", entry.getString("address"));
                break;
            }
        }
    }

    /**
     * Mirror of fillEndWork for the segment start: matches mustpoint exactly against the absolute
     * start and fills the sign-on keys from the first matching entry.
     */
    private void fillStartWork(Map<String, String> signCard, ShiftDetail detail, DynamicObjectCollection multiEntry) {
        if (CollectionUtils.isEmpty(multiEntry)) {
            return;
        }
        Date mustSignPoint = detail.getAbsoluteShiftStartDate();
        for (DynamicObject entry : multiEntry) {
            if (null == entry) {
                continue;
            }
            Date must = entry.getDate("mustpoint");
            if (null == must || null == mustSignPoint) {
                continue;
            }
            if (must.compareTo(mustSignPoint) == 0) {
                Date effectivePoint = entry.getDate("effectivepoint");
                signCard.put("hassignedon", String.valueOf(null != effectivePoint));
                signCard.put("signon", null == effectivePoint ? "" : WTCDateUtils.date2Str(effectivePoint, "yyyy-MM-dd HH:mm:ss"));
                signCard.put("signonaddress", entry.getString("address"));
                break;
            }
        }
    }

    /**
     * Resolves the attendance mode code valid on shiftDate from the mode schedule of the person's
     * attendance file. It returns null when no file, no schedule or no covering row exists.
     */
    private String getAttModeInfo(Date shiftDate, Long attPersonId) {
        //根据日期，查询出当前考勤方式
        String attMode = null;
        AttFileQueryParam param = new AttFileQueryParam(shiftDate, shiftDate);
        param.setAttPersonId(attPersonId);
        // A separate file lookup from the one in getShiftInfo. When several files are returned,
        // only the first one's boid is used below.
        List<DynamicObject> attFiles = AttFileQueryServiceImpl.getInstance().queryAttFiles(param);
        if (CollectionUtils.isEmpty(attFiles)) {
            logger.info("getSignCardDetail, personId:{}, date:{},未找到考勤档案信息", attPersonId, shiftDate);
            return null;
        }
        long attFileBoId = attFiles.get(0).getLong("boid");
        List<Long> attFileBoIds = new ArrayList<>(1);
        attFileBoIds.add(attFileBoId);
        // Looks up mode schedule rows keyed by file boid; a null map and an empty list for this
        // boid are both treated as having no mode.
        Map<Long, List<DynamicObject>> attModeMap = WTCAttFileService.queryAttFileScheduleByFileId(attFileBoIds, AttFileScheduleEnum.MODE.getKey());
        if (attModeMap == null) {
            logger.error("getSignCardDetail, personId:{}, date:{},未找到考勤方式", attPersonId, shiftDate);
            return null;
        }
        List<DynamicObject> modeEntry = attModeMap.get(attFileBoId);
        if (CollectionUtils.isEmpty(modeEntry)) {
            logger.error("getSignCardDetail, personId:{}, date:{},未找到考勤方式", attPersonId, shiftDate);
            return null;
        }
        //查询对应的考勤方式
        for (DynamicObject mode : modeEntry) {
            // The covering interval is half-open, bsed <= shiftDate < bsled. A row whose bsled
            // equals the shift date is skipped, while a row starting that day is picked. Rows with
            // a null bound never match, and the first covering row wins.
            if (mode.getDate("bsed") != null && mode.getDate("bsed").compareTo(shiftDate) <= 0 && mode.getDate("bsled") != null && mode.getDate("bsled").compareTo(shiftDate) > 0) {
                attMode = mode.getString(AttFileScheduleEnum.MODE.getKey());
                break;
            }
        }
        return attMode;
    }

    /**
     * Fetches the day's scheduled shift for the person's first attendance file. It writes the
     * segment times under "shift" and the rest-day flag under "offshift", and returns the segments
     * that need punching. Each failure path writes a distinct "message" and returns an empty list.
     */
    private List<ShiftDetail> getShiftInfo(Long attPersonId, Date shiftDate, Map<String, Object> result) {
        AttFileQueryParam param = new AttFileQueryParam(shiftDate, shiftDate);
        // Only boid is fetched, since nothing else from the file is used here.
        param.setProperties("boid");
        param.setAttPersonId(attPersonId);
        List<DynamicObject> attFiles = AttFileQueryServiceImpl.getInstance().queryAttFiles(param);
        if (null == attFiles || CollectionUtils.isEmpty(attFiles)) {
            logger.info("getSignCardDetail, personId:{}, date:{},未找到档案信息", attPersonId, shiftDate);
            result.put("message", "attfilebase is not found");
            return new ArrayList<>(1);
        }
        long attFileBoId = attFiles.get(0).getLong("boid");
        List<Long> attFileBoIds = new ArrayList<>(1);
        attFileBoIds.add(attFileBoId);

        // Start and end are the same date, so the response covers a single day.
        DutyShiftResponse dutyShifts = EvaluationServiceHelper.getDutyShiftsByAttFileBoId(attFileBoIds, shiftDate, shiftDate);
        if (null == dutyShifts.getShiftDetailMap()) {
            logger.info("getSignCardDetail, personId:{}, date:{},未找到班次信息", attPersonId, shiftDate);
            result.put("message", "shift scheduling is not set");
            return new ArrayList<>(1);
        }
        List<DutyShift> dutyShiftList = dutyShifts.getDutyShiftMap().get(attFileBoId);
        // 先根据排班数据，查询出当天的班次
        Long shiftId = CardMatchHelper.getShiftId(dutyShiftList, shiftDate);
        if (null == shiftId) {
            result.put("message", "shift id is not set");
            logger.info("getSignCardDetail, personId:{}, date:{},未找到班次信息", attPersonId, shiftDate);
            return new ArrayList<>(1);
        }
        Shift shift = dutyShifts.getShiftDetailMap().get(shiftId);
        if (null == shift) {
            result.put("message", "shift scheduling is not set");
            logger.info("getSignCardDetail, personId:{}, date:{},未设置排班", attPersonId, shiftDate);
            return new ArrayList<>(1);
        }
        // "true" only when the shift is a rest shift and its off-non-plan flag is also set; this
        // decides the first-and-last punch path in getMultiCardInfo.
        result.put("offshift", shift.isOff() && shift.getOffNonPlan() ? "true" : "false");
        List<ShiftDetail> shiftDetails = shift.getShiftDetailList();
        // 过滤掉休息的数据, 休息的时间不打卡
        shiftDetails = shiftDetails.stream().filter(detail -> !StringUtils.equals(detail.getOutWorkType(), "B")).collect(Collectors.toList());
        List<Map<String, String>> shiftSeqList = new ArrayList<>(shiftDetails.size());
        for (ShiftDetail detail : shiftDetails) {
            Map<String, String> shiftSeq = new HashMap<>(4);
            // Sets the check date before any absolute start or end is read, both here and later in
            // fillStartWork and fillEndWork, which receive these same objects.
            detail.setCheckDate(shiftDate);
            shiftSeq.put("start", WTCDateUtils.date2Str(detail.getAbsoluteShiftStartDate(), "yyyy-MM-dd HH:mm:ss"));
            shiftSeq.put("end", WTCDateUtils.date2Str(detail.getAbsoluteShiftEndDate(), "yyyy-MM-dd HH:mm:ss"));
            shiftSeqList.add(shiftSeq);
        }
        result.put("shift", shiftSeqList);
        return shiftDetails;
    }

    /**
     * Runs card matching for one person, one attendance file and one day. date and localDate are
     * expected to name the same day: the Date fields of the task take date, and the LocalDate
     * fields take localDate. Every map the matcher reads is loaded here first, so a new lookup
     * needed by singleAttMatch must be added before the last call.
     */
    public void startMatch(LocalDate localDate, Date date, long attPersonId, long attFileId) {
        // 组装单人取卡匹配任务参数
        CardMatchServiceImpl cardMatchService = new CardMatchServiceImpl();
        MatchTaskVo taskVo = new MatchTaskVo();
        taskVo.setStartDate(date);
        taskVo.setEndDate(date);
        taskVo.setStart(localDate);
        taskVo.setEnd(localDate);
        taskVo.setAttFileIds(new HashSet<>(2));
        taskVo.setAttPersonIds(new HashSet<>(2));
        taskVo.getAttPersonIds().add(attPersonId);
        taskVo.getAttFileIds().add(attFileId);
        // If the file id resolves to no file, the method returns without matching or writing
        // anything.
        List<DynamicObject> attFileList = AttFileQueryServiceImpl.getInstance().queryAttFileByIds(null, new ArrayList<>(taskVo.getAttFileIds()));
        if (CollectionUtils.isEmpty(attFileList)) {
            return;
        }
        // Groups the loaded files by attendance person and collects their boids; the boids drive
        // every schedule and shift query below.
        Set<Long> attFileBoIds = new HashSet<>(attFileList.size());
        TaskSummaryVo summary = new TaskSummaryVo();
        Map<Long, List<DynamicObject>> personAttFileMap = new HashMap<>(2);
        for (DynamicObject attFile :
                attFileList) {
            attFileBoIds.add(attFile.getLong("boid"));
            List<DynamicObject> personFiles = personAttFileMap.get(attFile.getLong("attperson_id"));
            if (CollectionUtils.isEmpty(personFiles)) {
                List<DynamicObject> fileList = new ArrayList<>(1);
                fileList.add(attFile);
                personAttFileMap.put(attFile.getLong("attperson_id"), fileList);
            } else {
                personFiles.add(attFile);
                personAttFileMap.put(attFile.getLong("attperson_id"), personFiles);
            }
        }
        summary.setAttFileBoIds(attFileBoIds);
        summary.setAttPersonIds(new HashSet<>(taskVo.getAttPersonIds()));
        taskVo.setPersonAttFileMap(personAttFileMap);
        AttFileScheduleQueryParam param = new AttFileScheduleQueryParam();
        param.setFileBoIdSet(attFileBoIds);
        Map<Long, List<DynamicObject>> attModeMap = AttFileScheduleServiceImpl.getInstance().queryAttFileSchedule(AttFileScheduleEnum.MODE, param);
        // A null mode map stops the match. The card and time-zone maps below are stored without a
        // null check.
        if (attModeMap == null) {
            return;
        }
        taskVo.setAttModeMap(attModeMap);
        Map<Long, List<DynamicObject>> attCardMap = AttFileScheduleServiceImpl.getInstance().queryAttFileSchedule(AttFileScheduleEnum.CARD, param);
        taskVo.setAttCardMap(attCardMap);
        // Load is switched on only after the mode and card queries, so it affects the time-zone
        // query and nothing before it.
        param.setLoad(Boolean.TRUE);
        Map<Long, List<DynamicObject>> timeZoneMap = AttFileScheduleServiceImpl.getInstance().queryAttFileSchedule(AttFileScheduleEnum.TZ, param);
        taskVo.setTimeZoneMap(timeZoneMap);
        // 查询所有取卡配置项
        Map<Long, DynamicObject> ruleConfigMap = CardMatchHelper.getAllTakeRuleConfigs();
        taskVo.setRuleConfigMap(ruleConfigMap);
        // 查询排班数据
        Date shiftStart = WTCDateUtils.getCustomDate(taskVo.getStartDate(), -1);
        Date shiftEnd = WTCDateUtils.getCustomDate(taskVo.getEndDate(), 1);
        DutyShiftResponse dutyShifts = EvaluationServiceHelper.getDutyShiftsByAttFileBoId(new ArrayList<>(attFileBoIds), shiftStart, shiftEnd);
        taskVo.setDutyShift(dutyShifts);
        // 查询打卡数据
        List<SignCard> allSignCards = CardMatchHelper.getAllSignCardsByAttPersons(taskVo.getAttPersonIds(), localDate, localDate);
        // Persons with no punches that day have no key in this map rather than an empty list.
        Map<Long, List<SignCard>> signCardMap = allSignCards.stream().collect(Collectors.groupingBy(SignCard::getAttPersonId));
        taskVo.setSignCardMap(signCardMap);
        // 查询人工标记数据
        Map<Long, Map<LocalDate, Map<String, PointTagLog>>> pointTagMap = CardMatchHelper.getAllManualPointTag(taskVo.getAttPersonIds(), localDate, localDate);
        taskVo.setPointTagMap(pointTagMap);
        // 结束有效打点
        Map<Long, Map<LocalDate, LocalDateTime>> workEndMap = CardMatchHelper.getWorkEffectivePoints(false, shiftStart.toInstant().atZone(ZoneId.systemDefault()).toLocalDate(), taskVo.getAttPersonIds());
        taskVo.setWorkEndMap(workEndMap);
        // 开始有效打点
        Map<Long, Map<LocalDate, LocalDateTime>> workStartMap = CardMatchHelper.getWorkEffectivePoints(true, shiftEnd.toInstant().atZone(ZoneId.systemDefault()).toLocalDate(), taskVo.getAttPersonIds());
        taskVo.setWorkStartMap(workStartMap);
        // 汇总数据
        taskVo.setSummary(summary);
        // 允许人工标记
        taskVo.setManualPointTag(true);
        cardMatchService.singleAttMatch(attPersonId, taskVo);
    }

    /**
     * Starts the batch matching run over the range from getTaskDateRange. It creates and saves the
     * match-result record first, because the task id and the version number are taken from it,
     * then describes every attendance file in range and dispatches.
     */
    public void startMatchScheduledTask() {
        Date startDate = getTaskDateRange().get("start");
        Date endDate = getTaskDateRange().get("end");
        logger.info("取卡匹配定时任务开始执行,开始日期[{}]，结束日期[{}]", startDate, endDate);
        WTCTaskRequestStd request = new WTCTaskRequestStd();
        // The version number is generated by the code rule of wtpm_matchresult, using a new
        // unsaved object of that entity as input.
        String version = CodeRuleServiceHelper.getNumber("wtpm_matchresult", BusinessDataServiceHelper.newDynamicObject("wtpm_matchresult"), null);
        // Saves the record before dispatch; its generated id serves as the task id here and as the
        // "number" parameter below.
        long taskId = saveInitTask(startDate, endDate, version);
        request.setTaskId(taskId);
        request.setVersion(version);
        request.setCategory("wtpm_match");
        request.setCreatorId(1L);
        request.setSource(WTCSource.SCHEDULE.code);
        request.setTrial(false);
        request.setStartDate(startDate);
        request.setEndDate(endDate);
        request.setAppId("wtpm");
        logger.info("取卡匹配,查询考勤档案开始");
        AttFileQueryParam param = new AttFileQueryParam(startDate, endDate);
        param.setProperties(HRAuthUtil.ATT_FILE_SHARD_TASK_PROPERTY);
        // Files are queried over the whole task range, using the property set HRAuthUtil defines
        // for shard tasks.
        List<DynamicObject> attFiles = AttFileQueryServiceImpl.getInstance().queryAttFiles(param);
        logger.info("取卡匹配,查询考勤档案返回,size={}", attFiles.size());
        // Converts each file into the auth-field map form that the task request carries as its
        // detail.
        List<Map<String, Object>> detail = HRAuthUtil.getAuthFieldByAttFileDynBatch(attFiles);
        request.setDetail(detail);
        logger.info("取卡匹配定时任务,考勤档案入参 size[{}]", detail.size());
        request.setDetail(detail);
        Map<String, Object> paramMap = new HashMap<>(4);
        paramMap.put("number", taskId);
        paramMap.put("name", ResManager.loadKDString("取卡匹配", "SignCardService_0", "wtc-wtpm-business",
                new Object[0]));
        // Dates are sent as formatted strings; startDate and endDate are midnight values, so the
        // time part reads 00:00:00.
        paramMap.put("startDate", WTCDateUtils.date2Str(startDate, "yyyy-MM-dd HH:mm:ss"));
        paramMap.put("endDate", WTCDateUtils.date2Str(endDate, "yyyy-MM-dd HH:mm:ss"));
        request.setParams(paramMap);
        WTCTaskServiceHelper.dispatch(request);
    }

    /**
     * Returns "end" as yesterday at midnight in the system time zone, and "start" as the same
     * value on ordinary days. When yesterday is the last day of its month, "start" moves back two
     * months, so the month-end run also re-matches the two months before. Example: if yesterday is
     * the 31st, start is the 31st two months earlier, which minusMonths clamps to that month's
     * last day when it is shorter.
     */
    private Map<String, Date> getTaskDateRange() {
        // 当前日期
        LocalDate now = LocalDate.now();
        // 前一天的日期
        LocalDate yesterday = now.minusDays(1);
        // 结束日期为前一天
        Date endDate = Date.from(yesterday.atStartOfDay().atZone(ZoneId.systemDefault()).toInstant());
        // 前一天的月末最小时间
        LocalDateTime yesterdayMin = LocalDateTime.of(yesterday.with(TemporalAdjusters.lastDayOfMonth()), LocalTime.MIN);
        // 前一天的月末最大时间
        LocalDateTime yesterdayMax = LocalDateTime.of(yesterday.with(TemporalAdjusters.lastDayOfMonth()), LocalTime.MAX);
        // 如果前一天是月末,则开始日期为前一天往前推两个月,否则与结束日期相同
        Date startDate;
        // yesterday at midnight can lie between the month-end's MIN and MAX times only when
        // yesterday is itself the month's last day, so this test is a month-end check.
        if (yesterday.atStartOfDay().compareTo(yesterdayMin) >= 0 && yesterday.atStartOfDay().compareTo(yesterdayMax) <= 0) {
            // 前两个月的日期
            LocalDate start = yesterday.minusMonths(2);
            startDate = Date.from(start.atStartOfDay().atZone(ZoneId.systemDefault()).toInstant());
        } else {
            startDate = endDate;
        }
        Map<String, Date> result = new HashMap<>(4);
        result.put("start", startDate);
        result.put("end", endDate);
        return result;
    }

    /**
     * Persists a new wtpm_matchresult record and returns its id. One globally generated id is
     * written to both "id" and "task", so the record refers to itself as the task.
     */
    private long saveInitTask(Date startDate, Date endDate, String version) {
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("wtpm_matchresult");
        Long id = DB.genGlobalLongId();
        DynamicObject result = new DynamicObject(MetadataServiceHelper.getDataEntityType("wtpm_matchresult"));
        result.set("id", id);
        result.set("task", id);
        // The organisation is a fixed value; the record is not tied to any organisation of the
        // caller.
        result.set("org", 100000L);
        result.set("version", version);
        result.set("startdate", startDate);
        result.set("enddate", endDate);
        // The record's creator is the current request user, while the dispatched request sets its
        // creator id to 1L.
        result.set("creator", RequestContext.get().getCurrUserId());
        result.set("createtime", new Date());
        // The returned id is read from the object saveOne returns, which is then passed on as the
        // task id.
        DynamicObject resultDy = (DynamicObject) serviceHelper.saveOne(result);
        return resultDy.getLong("id");
    }
}
