/*
 * Matches raw punch records to scheduled shifts, one person at a time, for each attendance file
 * and each day, and turns them into effective punch entries. batchCardMatch first builds a
 * MatchTaskVo through beforeBatchCardMatch and fillTaskVo, loading files, attendance modes, card
 * numbers, time zones, rule configs and punches. doBatchCardMatch then adds the neighbouring-day
 * work points, duty shifts and manual tags, and runs singleAttMatch for each person. The
 * MatchTaskVo is shared mutable state: each matched day writes its first and last points into
 * workStartMap/workEndMap, and neighbouring days read them back, so the order of days matters.
 * getEffectiveCard reuses the multi-card matching without time zones or task state.
 */
package kd.wtc.wtpm.business.cardmatch;

import com.alibaba.fastjson.JSON;

import java.math.BigDecimal;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.wtc.wtbs.business.task.common.WTCSource;
import kd.wtc.wtbs.business.task.executor.WTCShardingAbleTask;
import kd.wtc.wtbs.business.task.executor.WTCTaskParam;
import kd.wtc.wtbs.business.task.sharding.std.WTCTaskCalShardingDetail;
import kd.wtc.wtbs.business.web.evaluation.EvaluationServiceHelper;
import kd.wtc.wtbs.business.web.file.AttFileQueryServiceImpl;
import kd.wtc.wtbs.business.web.file.schedule.AttFileScheduleServiceImpl;
import kd.wtc.wtbs.common.enums.AttFileScheduleEnum;
import kd.wtc.wtbs.common.enums.AttModeEnum;
import kd.wtc.wtbs.common.enums.file.AttStatusEnum;
import kd.wtc.wtbs.common.enums.signcard.OnceCardModeEnum;
import kd.wtc.wtbs.common.enums.signcard.TaskCardModeEnum;
import kd.wtc.wtbs.common.model.attfile.AttFileScheduleQueryParam;
import kd.wtc.wtbs.common.model.evaluation.DutyShift;
import kd.wtc.wtbs.common.model.evaluation.DutyShiftResponse;
import kd.wtc.wtbs.common.model.evaluation.Shift;
import kd.wtc.wtbs.common.model.evaluation.ShiftDetail;
import kd.wtc.wtbs.common.model.sign.CheckCard;
import kd.wtc.wtbs.common.model.sign.CheckCardEntry;
import kd.wtc.wtbs.common.model.sign.MultiCard;
import kd.wtc.wtbs.common.model.sign.MultiCardEntry;
import kd.wtc.wtbs.common.model.sign.PointTagLog;
import kd.wtc.wtbs.common.model.sign.SignCard;
import kd.wtc.wtbs.common.model.sign.TakeCardRule;
import kd.wtc.wtbs.common.model.sign.TimeSeq;
import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wtpm.common.vo.cardmatch.ExLogVo;
import kd.wtc.wtpm.common.vo.cardmatch.MatchDetailVo;
import kd.wtc.wtpm.common.vo.cardmatch.MatchTaskVo;
import kd.wtc.wtpm.common.vo.cardmatch.MatchVo;
import kd.wtc.wtpm.common.vo.cardmatch.MustSignInfoVo;
import kd.wtc.wtpm.common.vo.cardmatch.ShiftVo;
import kd.wtc.wtpm.common.vo.cardmatch.TaskSummaryVo;
import kd.wtc.wtpm.common.vo.cardmatch.TaskVo;
import kd.wtc.wtpm.constants.sign.CardMatchConstants;

/**
 * 日级普通取卡匹配
 */
public class CardMatchServiceImpl extends MatchService implements CardMatchConstants {
    private static final Log logger = LogFactory.getLog(CardMatchServiceImpl.class);

    @Override
    public void batchCardMatch(WTCTaskParam taskParams) {
        // The cast holds because this class's beforeBatchCardMatch returns only a MatchTaskVo or
        // null. Null means fillTaskVo found no attendance file, has already saved the failure and
        // has called the dispatcher back, so nothing more runs.
        MatchTaskVo taskVo = (MatchTaskVo) beforeBatchCardMatch(taskParams);
        if (taskVo != null) {
            doBatchCardMatch(taskVo);
        }
    }

    /**
     * Builds the task object from the raw task parameters. Task and sub-task ids are copied only
     * for manual or scheduled sources; for any other source they stay unset. The same ids are
     * later used for progress reports, exception logs and the final callback.
     */
    @Override
    protected TaskVo beforeBatchCardMatch(WTCTaskParam taskParams) {
        MatchTaskVo taskVo = new MatchTaskVo();
        taskVo.setStartTime(new Date());
        String type = taskParams.getTaskSource();
        if (WTCSource.MANUAL.code.equals(type) || WTCSource.SCHEDULE.code.equals(type)) {
            taskVo.setTaskId(taskParams.getMainTaskId());
            taskVo.setSubTaskId(taskParams.getTaskId());
        }
        // Both parameters are read through their string form in the "yyyy-MM-dd HH:mm:ss" pattern.
        // startDate and endDate are then dereferenced right away, so both parameters must be
        // present and parseable.
        Date startDate = WTCDateUtils.str2Date(String.valueOf((Object) taskParams.getParam("startDate")), "yyyy-MM-dd HH:mm:ss");
        Date endDate = WTCDateUtils.str2Date(String.valueOf((Object) taskParams.getParam("endDate")), "yyyy-MM-dd HH:mm:ss");
        taskVo.setStartDate(startDate);
        taskVo.setEndDate(endDate);
        // The LocalDate forms use the JVM default zone. They bound the punch query in fillTaskVo
        // and the manual point-tag query in doBatchCardMatch, while the Date forms bound the shift
        // query.
        taskVo.setStart(startDate.toInstant().atZone(ZoneId.systemDefault()).toLocalDate());
        taskVo.setEnd(endDate.toInstant().atZone(ZoneId.systemDefault()).toLocalDate());
        List<Object> details = taskParams.getTaskShardingDetails();
        return fillTaskVo(taskVo, details);
    }

    /**
     * Collects the person, file and file-bo ids of every sharding detail into sets, so duplicates
     * collapse. It then loads the files, groups them by person and preloads every schedule, rule
     * config and punch that the per-day matching reads. Each detail must be a
     * WTCTaskCalShardingDetail, otherwise the cast fails.
     */
    private TaskVo fillTaskVo(MatchTaskVo taskVo, List<Object> details) {
        taskVo.setAttFileIds(new HashSet<>(details.size()));
        taskVo.setAttPersonIds(new HashSet<>(details.size()));
        taskVo.setAttFileBoIds(new HashSet<>(details.size()));
        for (Object detail : details) {
            WTCTaskCalShardingDetail shardingDetail = (WTCTaskCalShardingDetail) detail;
            taskVo.getAttPersonIds().add(shardingDetail.getAttPersonId());
            taskVo.getAttFileIds().add(shardingDetail.getAttFileId());
            taskVo.getAttFileBoIds().add(shardingDetail.getAttFileBoId());
        }
        TaskSummaryVo summary = new TaskSummaryVo();
        Set<Long> attPersonIds = taskVo.getAttPersonIds();
        Map<Long, List<DynamicObject>> personAttFileMap = new HashMap<>(attPersonIds.size());

        // These are the only file fields available downstream. initMatchVo, initMatchDetailVo,
        // initExLogVo and singleAttMatch read them by exactly these paths, so a new field read
        // there must also be added here.
        String queryFields = "boid,attperson.id,bsed,bsled,enddate,id,org.id," +
                "atttag.attendstatus,affiliateadminorg.id,empgroup.id,dependency.id,dependencytype.id," +
                "workplace.id,wtteinfo.frozenstartdate,wtteinfo.frozenenddate,attperson.agreedlocation.id," +
                "empposorgrel.adminorg.id,empposorgrel.position.id,empposorgrel.job.id,empposorgrel.company.id," +
                "cmpemp.managingscope.id";
        List<DynamicObject> attFileList = AttFileQueryServiceImpl.getInstance().queryAttFileByIds(queryFields, new ArrayList<>(taskVo.getAttFileIds()));

        // If none of the given file ids resolves to an attendance file, the sub-task is called
        // back as failed and this returns null, so no match runs.
        if (CollectionUtils.isEmpty(attFileList)) {
            logger.error("取卡匹配任务,taskId = {},未找到考勤档案", taskVo.getTaskId());
            summary.setAttFileBoIds(taskVo.getAttFileBoIds());
            summary.setAttPersonIds(taskVo.getAttPersonIds());
            summary.setStatus("ERROR");
            taskVo.setSummary(summary);
            saveTaskDetail(taskVo);
            return null;
        }
        // This set holds only the bo ids of files actually found. The summary and every schedule
        // query use it, while taskVo.getAttFileBoIds() still holds every requested id and is what
        // the duty-shift query in doBatchCardMatch receives.
        Set<Long> attFileBoIds = new HashSet<>(attFileList.size());

        for (DynamicObject attFile : attFileList) {
            attFileBoIds.add(attFile.getLong("boid"));
            // Groups the files by attendance person, so a person with several files gets them all
            // in one list, which singleAttMatch later sorts by bsed.
            List<DynamicObject> personFiles = personAttFileMap.get(attFile.getLong("attperson.id"));
            if (CollectionUtils.isEmpty(personFiles)) {
                List<DynamicObject> fileList = new ArrayList<>(1);
                fileList.add(attFile);
                personAttFileMap.put(attFile.getLong("attperson.id"), fileList);
            } else {
                personFiles.add(attFile);
                personAttFileMap.put(attFile.getLong("attperson.id"), personFiles);
            }
        }
        summary.setAttFileBoIds(attFileBoIds);
        summary.setAttPersonIds(taskVo.getAttPersonIds());
        taskVo.setSummary(summary);
        taskVo.setPersonAttFileMap(personAttFileMap);
        // One query parameter serves three schedule lookups. setLoad(TRUE) is set only before the
        // time-zone lookup, so the mode and card lookups run without it. All three maps are keyed
        // by file bo id.
        AttFileScheduleQueryParam param = new AttFileScheduleQueryParam();
        param.setFileBoIdSet(attFileBoIds);
        Map<Long, List<DynamicObject>> attModeMap = AttFileScheduleServiceImpl.getInstance().queryAttFileSchedule(AttFileScheduleEnum.MODE, param);
        taskVo.setAttModeMap(attModeMap);
        Map<Long, List<DynamicObject>> attCardMap = AttFileScheduleServiceImpl.getInstance().queryAttFileSchedule(AttFileScheduleEnum.CARD, param);
        taskVo.setAttCardMap(attCardMap);
        param.setLoad(Boolean.TRUE);
        Map<Long, List<DynamicObject>> timeZoneMap = AttFileScheduleServiceImpl.getInstance().queryAttFileSchedule(AttFileScheduleEnum.TZ, param);
        taskVo.setTimeZoneMap(timeZoneMap);
        // Rule configs are keyed by config id. processCheckCard looks one up through the shift's
        // take-card rule configId.
        Map<Long, DynamicObject> ruleConfigMap = CardMatchHelper.getAllTakeRuleConfigs();
        taskVo.setRuleConfigMap(ruleConfigMap);
        // Punches are loaded once for every person over the task's date range and grouped by
        // person. groupingBy creates no key for a person without punches, so singleAttMatch then
        // stores a null punch list, which the day processors check for.
        List<SignCard> allSignCards = CardMatchHelper.getAllSignCardsByAttPersons(taskVo.getAttPersonIds(), taskVo.getStart(), taskVo.getEnd());
        Map<Long, List<SignCard>> signCardMap = allSignCards.stream().collect(Collectors.groupingBy(SignCard::getAttPersonId));
        taskVo.setSignCardMap(signCardMap);
        return taskVo;
    }

    /**
     * 批量执行取卡匹配，并上报进度、保存结果
     *
     * @param taskVo 任务参数
     */
    private void doBatchCardMatch(MatchTaskVo taskVo) {
        // The shift window is widened by one day on each side, so that the previous-day and
        // next-day shifts of the first and last matched days can be found in isLegalSingleMatch.
        Date shiftStart = WTCDateUtils.getCustomDate(taskVo.getStartDate(), -1);
        Date shiftEnd = WTCDateUtils.getCustomDate(taskVo.getEndDate(), 1);
        // Preloads existing work points for all persons from the widened bounds. They are stored
        // as workEndMap and workStartMap, which processPreShift and processNextShift read as the
        // neighbouring days' actual last and first points, and which calculateMultiCard overwrites
        // as each day is matched.
        Map<Long, Map<LocalDate, LocalDateTime>> workEndMap = CardMatchHelper.getWorkEffectivePoints(false, shiftStart.toInstant().atZone(ZoneId.systemDefault()).toLocalDate(), taskVo.getAttPersonIds());
        taskVo.setWorkEndMap(workEndMap);
        Map<Long, Map<LocalDate, LocalDateTime>> workStartMap = CardMatchHelper.getWorkEffectivePoints(true, shiftEnd.toInstant().atZone(ZoneId.systemDefault()).toLocalDate(), taskVo.getAttPersonIds());
        taskVo.setWorkStartMap(workStartMap);
        // The response carries dutyShiftMap, keyed by file bo id, and shiftDetailMap, keyed by
        // shift id. isLegalSingleMatch reads both for the day and for its two neighbours.
        DutyShiftResponse dutyShifts = EvaluationServiceHelper.getDutyShiftsByAttFileBoId(new ArrayList<>(taskVo.getAttFileBoIds()), shiftStart, shiftEnd);
        taskVo.setDutyShift(dutyShifts);
        // Manual tags are keyed by person, then date, then "start" or "end". processManualPointTag
        // uses them to override the first or last multi-card entry.
        Map<Long, Map<LocalDate, Map<String, PointTagLog>>> pointTagMap = CardMatchHelper.getAllManualPointTag(taskVo.getAttPersonIds(), taskVo.getStart(), taskVo.getEnd());
        taskVo.setPointTagMap(pointTagMap);
        // Progress is reported every 100 persons and after the last one. For example, with 250
        // persons it reports 100/250*100 = 40, then 80, then 100, each truncated by intValue. An
        // empty person set skips the loop, so there is no division by zero.
        int size = 0;
        int attPersonSize = taskVo.getAttPersonIds().size();
        // singleAttMatch catches its own exceptions, so this catch mostly sees failures from
        // reportProgress or from the save in singleAttMatch's finally block. It marks the whole
        // summary "ERROR" and stops the remaining persons.
        try {
            for (Long attPersonId : taskVo.getAttPersonIds()) {
                singleAttMatch(attPersonId, taskVo);
                if (++size != attPersonSize && size % 100 != 0) {
                    //每100人或最后一人才上报一次进度
                    continue;
                }
                //上报进度
                Float sizeFloat = size * 1.0f;
                Float attPersonFloat = attPersonSize * 1.0f;
                Float progress = sizeFloat / attPersonFloat * 100.0f;
                WTCShardingAbleTask.WTCShardingTaskHelper.reportProgress(taskVo.getSubTaskId(), progress.intValue());
            }
        } catch (Exception exception) {
            logger.error("取卡匹配任务,执行异常", exception);
            taskVo.getSummary().setMessage(exception.getMessage());
            taskVo.getSummary().setStatus("ERROR");
        } finally {
            //保存执行明细和考勤档案状态回调
            saveTaskDetail(taskVo);
            //保存取卡记录
            CardMatchHelper.batchSaveEffectiveCards(taskVo);
        }
    }

    /**
     * Matches one person across all of that person's files and each file's dates. Any exception is
     * logged and swallowed, so other persons still run, but the rest of this person's files are
     * skipped. A person with no loaded file is only logged and produces no detail.
     */
    public void singleAttMatch(Long personId, MatchTaskVo taskVo) {
        logger.info("取卡匹配任务,单人[{}]开始", personId);
        try {
            List<DynamicObject> attFiles = taskVo.getPersonAttFileMap().get(personId);
            if (CollectionUtils.isEmpty(attFiles)) {
                logger.error("取卡匹配任务,考勤人[{}]不存在考勤档案", personId);
                return;
            }
            // Sorts the list stored in personAttFileMap in place, earliest bsed first, so that
            // earlier files are matched first. Each matched day writes work points that
            // neighbouring days read. bsed must be non-null on every file, otherwise the
            // comparator throws.
            attFiles.sort((o1, o2) -> {
                Date o1Date = o1.getDate("bsed");
                Date o2Date = o2.getDate("bsed");
                return Long.compare(o1Date.getTime(), o2Date.getTime());
            });
            for (DynamicObject attFile : attFiles) {
                //获取该考勤档案生效日期列表
                List<LocalDate> actualDateList = CardMatchHelper.getLocalDates(taskVo, attFile.getDate("bsed"), attFile.getDate("bsled"), attFile.getDate("enddate"), attFile.getLong("id"));
                // A file with no dates in range is skipped and adds no detail record.
                if (actualDateList.isEmpty()) {
                    continue;
                }
                //new一个detailVo对象
                MatchDetailVo detail = initMatchDetailVo(personId, taskVo, attFile, actualDateList);
                //以考勤档案维度逐日匹配
                for (LocalDate localDate : actualDateList) {
                    // Local midnight in the JVM zone. The mode and card lookups take this Date,
                    // while the time-zone lookup takes the LocalDate.
                    Date date = Date.from(localDate.atStartOfDay().atZone(ZoneId.systemDefault()).toInstant());
                    //考勤档案+日期维度的封装对象
                    MatchVo matchVo = initMatchVo(personId, localDate, attFile);
                    ExLogVo exLog = initExLogVo(taskVo, attFile, localDate);
                    // These must run before the validity checks, because isLegalSingleMatch reads
                    // the attendance mode and time-zone id from matchVo.
                    CardMatchHelper.setAttMode(taskVo, date, matchVo);
                    CardMatchHelper.setAttCard(taskVo, date, matchVo);
                    CardMatchHelper.setTimeZone(taskVo, matchVo.getLocalDate(), matchVo);
                    // May be null when the person has no punches in range. Both off-shift and
                    // normal-shift processing then pass a null punch list on.
                    matchVo.setAllSignCards(taskVo.getSignCardMap().get(personId));
                    //考勤方式合法性
                    boolean isLegalMatch = isLegalMatch(matchVo, exLog, taskVo.getSummary(), detail, taskVo);
                    // isLegalMatch depends only on file-level data, namely the mode map entry for
                    // the bo id and the file's attendance status, so it gives the same answer on
                    // every date. The first date therefore decides for the whole file, and only
                    // one exception log is written for the range.
                    if (!isLegalMatch) {
                        break;
                    }
                    //确定考勤档案+日期维度后，是否合法可取卡
                    boolean isLegalSingleMatch = isLegalSingleMatch(matchVo, exLog, detail, taskVo, taskVo.getSummary());
                    // A day-level failure skips only this day. The day's exception log and fail
                    // day have already been recorded.
                    if (!isLegalSingleMatch) {
                        continue;
                    }
                    // processSingleMatch rethrows after recording the failure, so an exception
                    // here ends this person's matching in the outer catch.
                    processSingleMatch(taskVo, matchVo, exLog, detail, taskVo.getSummary());
                }
                // Added only after all dates of the file finish. When processSingleMatch throws,
                // it has already added this detail itself, and this line is not reached.
                taskVo.getDetailList().add(detail);
            }
        } catch (Exception exception) {
            logger.error("取卡匹配任务,执行异常(单人)", exception);
        } finally {
            // When the task carries the manual point-tag flag, effective cards are also saved
            // after every person, not only once in doBatchCardMatch's finally block.
            if (taskVo.isManualPointTag()) {
                CardMatchHelper.batchSaveEffectiveCards(taskVo);
            }
        }
    }

    /**
     * 构造一个detail对象
     *
     * @return MatchDetailVo
     */
    private MatchDetailVo initMatchDetailVo(Long personId, MatchTaskVo taskVo, DynamicObject attFile, List<LocalDate> actualDateList) {
        MatchDetailVo detail = new MatchDetailVo();
        detail.setOrgId(attFile.getLong("org.id"));
        detail.setAttFileId(attFile.getLong("id"));
        detail.setAttFileBoId(attFile.getLong("boid"));
        detail.setAttPersonId(personId);
        detail.setTaskId(taskVo.getTaskId());
        detail.setSubTaskId(taskVo.getSubTaskId());
        LocalDate start = actualDateList.get(0);
        detail.setStartDate(Date.from(start.atStartOfDay().atZone(ZoneId.systemDefault()).toInstant()));
        LocalDate end = actualDateList.get(actualDateList.size() - 1);
        detail.setEndDate(Date.from(end.atStartOfDay().atZone(ZoneId.systemDefault()).toInstant()));
        detail.setMatchDays(actualDateList.size());
        return detail;
    }

    /**
     * 构造一个ExLog对象
     *
     * @param taskVo    任务参数
     * @param attFile   考勤档案基础信息
     * @param localDate LocalDate
     * @return ExLogVo
     */
    private ExLogVo initExLogVo(MatchTaskVo taskVo, DynamicObject attFile, LocalDate localDate) {
        // One log object is built per file and date. It is appended to the task's exception list
        // only when a check fails; otherwise it is discarded.
        ExLogVo exLog = new ExLogVo();
        exLog.setMatchTaskId(taskVo.getTaskId());
        exLog.setAttFileId(attFile.getLong("id"));
        exLog.setMatchDate(Date.from(localDate.atStartOfDay().atZone(ZoneId.systemDefault()).toInstant()));
        exLog.setOrgId(attFile.getLong("org.id"));
        return exLog;
    }

    /**
     * 取卡匹配任务,保存执行明细和回调父任务
     *
     * @param taskVo 任务参数
     */
    private static void saveTaskDetail(MatchTaskVo taskVo) {
        // Called both on the early failure in fillTaskVo and from doBatchCardMatch's finally
        // block. It saves every collected exception log, then calls back with success unless the
        // summary status equals "ERROR", ignoring case.
        logger.info("取卡匹配任务回调,个人详情:size={},异常日志明细:exLogSize={}", taskVo.getDetailList().size(), taskVo.getExLogList().size());
        CardMatchHelper.saveMatchExLogs(taskVo.getExLogList());
        boolean success = !HRStringUtils.equalsIgnoreCase("ERROR", taskVo.getSummary().getStatus());
        CardMatchHelper.callBackDispatchTask(taskVo, taskVo.getSummary(), success);
    }

    private static MatchVo initMatchVo(Long personId, LocalDate localDate, DynamicObject attFile) {
        //其它基础属性
        String attStatus = attFile.getString("atttag.attendstatus");
        MatchVo matchVo = new MatchVo();
        matchVo.setAttPersonId(personId);
        matchVo.setMatchDate(Date.from(localDate.atStartOfDay().atZone(ZoneId.systemDefault()).toInstant()));
        matchVo.setLocalDate(localDate);
        matchVo.setAttFileBoId(attFile.getLong("boid"));
        matchVo.setAttFileId(attFile.getLong("id"));
        matchVo.setAttStatus(attStatus);
        matchVo.setOrgId(attFile.getLong("org.id"));
        matchVo.setAffiliateAdminOrgId(attFile.getLong("affiliateadminorg.id"));
        matchVo.setEmpGroupId(attFile.getLong("empgroup.id"));
        matchVo.setDependencyId(attFile.getLong("dependency.id"));
        matchVo.setDependencyTypeId(attFile.getLong("dependencytype.id"));
        matchVo.setWorkplaceId(attFile.getLong("workplace.id"));
        matchVo.setFrozenStartDate(attFile.getDate("wtteinfo.frozenstartdate"));
        matchVo.setFrozenEndDate(attFile.getDate("wtteinfo.frozenenddate"));
        matchVo.setAgreedLocationId(attFile.getLong("attperson.agreedlocation.id"));
        matchVo.setAdminOrgId(attFile.getLong("empposorgrel.adminorg.id"));
        matchVo.setPositionId(attFile.getLong("empposorgrel.position.id"));
        matchVo.setJobId(attFile.getLong("empposorgrel.job.id"));
        matchVo.setCompanyId(attFile.getLong("empposorgrel.company.id"));
        matchVo.setManagingScopeId(attFile.getLong("cmpemp.managingscope.id"));
        return matchVo;
    }

    /**
     * 确定考勤档案+日期维度后的单个方法
     * 是否对取卡数据合法
     *
     * @param matchVo 多个属性
     * @return 这一天是否合法
     */
    private static boolean isLegalSingleMatch(MatchVo matchVo, ExLogVo exLog,
                                              MatchDetailVo detailVo, MatchTaskVo taskVo,
                                              TaskSummaryVo summary) {
        //1.考勤方式是免打卡，当天跳过不做处理，任务详情失败天数加1
        if (!StringUtils.isEmpty(matchVo.getAttMode())
                && AttModeEnum.NO_CARD.getCode().equals(matchVo.getAttMode())) {
            // Day checks run in a fixed order: no-card mode, time zone, frozen range, duty shift.
            // Each failure writes one exception log, adds the file and the person to the summary's
            // fail sets, adds one fail day and returns false.
            exLog.setDesc(ResManager.loadKDString("免打卡人员不匹配", "CardMatchServiceImpl_0", "wtc-wtpm-business"));
            taskVo.getExLogList().add(exLog);
            summary.getFailAttFileBoIds().add(matchVo.getAttFileBoId());
            summary.getFailAttPersonIds().add(matchVo.getAttPersonId());
            detailVo.setFailDays(detailVo.getFailDays() + 1);
            return false;
        }
        //2.校验时区
        if (null == matchVo.getTimeZoneId()) {
            // A null time-zone id fails the day. Later steps convert local times to UTC with the
            // day's time difference, and processMultiCard and processOnceCard copy the time-zone
            // id onto the produced entries.
            exLog.setDesc(ResManager.loadKDString("考勤档案未设置时区信息", "CardMatchServiceImpl_1", "wtc-wtpm-business"));
            taskVo.getExLogList().add(exLog);
            summary.getFailAttFileBoIds().add(matchVo.getAttFileBoId());
            summary.getFailAttPersonIds().add(matchVo.getAttPersonId());
            detailVo.setFailDays(detailVo.getFailDays() + 1);
            return false;
        }
        //3.校验冻结时间
        if (isFrozenDate(matchVo)) {
            // See isFrozenDate: a day is frozen only when both bounds are set and the date lies
            // between them, inclusive.
            exLog.setDesc(ResManager.loadKDString("已冻结日期不匹配", "CardMatchServiceImpl_2", "wtc-wtpm-business"));
            taskVo.getExLogList().add(exLog);
            summary.getFailAttFileBoIds().add(matchVo.getAttFileBoId());
            summary.getFailAttPersonIds().add(matchVo.getAttPersonId());
            detailVo.setFailDays(detailVo.getFailDays() + 1);
            return false;
        }
        // Neighbouring-day lookups below use matchDate plus or minus one day. This is why
        // doBatchCardMatch loaded duty shifts one day beyond the task range.
        List<DutyShift> dutyShiftList = taskVo.getDutyShift().getDutyShiftMap().get(matchVo.getAttFileBoId());
        Long shiftId = CardMatchHelper.getShiftId(dutyShiftList, matchVo.getMatchDate());
        if (shiftId == null) {
            exLog.setDesc(ResManager.loadKDString("未设置排班", "CardMatchServiceImpl_3", "wtc-wtpm-business"));
            taskVo.getExLogList().add(exLog);
            summary.getFailAttFileBoIds().add(matchVo.getAttFileBoId());
            summary.getFailAttPersonIds().add(matchVo.getAttPersonId());
            detailVo.setFailDays(detailVo.getFailDays() + 1);
            return false;
        }
        // The rule on the shift becomes the day's rule. processNotOffShift rejects the day later
        // if it is null, and the other paths read it from matchVo.
        Shift shift = taskVo.getDutyShift().getShiftDetailMap().get(shiftId);
        //4.设置当天班次，前一天、后一天班次也一并加载
        matchVo.setShift(shift);
        //5.排班设置取卡规则
        matchVo.setTakeCardRule(shift.getTakeCardRule());
        // Either neighbouring shift may be null when that day has no duty shift.
        // getAbsoluteMustSignPoint checks for that before reading it.
        Long preShiftId = CardMatchHelper.getShiftId(dutyShiftList, WTCDateUtils.getCustomDate(matchVo.getMatchDate(), -1));
        Long nextShiftId = CardMatchHelper.getShiftId(dutyShiftList, WTCDateUtils.getCustomDate(matchVo.getMatchDate(), 1));
        matchVo.setPreShift(taskVo.getDutyShift().getShiftDetailMap().get(preShiftId));
        matchVo.setNextShift(taskVo.getDutyShift().getShiftDetailMap().get(nextShiftId));
        return true;
    }

    /**
     * 考勤档案+考核期间维度上判断的单个方法
     * 是否对取卡数据合法
     *
     * @param matchVo 多个属性
     * @return 这一考核期是否合法
     */
    private static boolean isLegalMatch(MatchVo matchVo, ExLogVo exLog, TaskSummaryVo summary, MatchDetailVo detailVo, MatchTaskVo taskVo) {
        // The formatted range prefixes the message, giving "start~end" followed by the reason. Any
        // failure sets failDays to matchDays, overwriting rather than adding, so the whole file
        // range counts as failed.
        String start = WTCDateUtils.date2Str(detailVo.getStartDate(), "yyyy-MM-dd");
        String end = WTCDateUtils.date2Str(detailVo.getEndDate(), "yyyy-MM-dd");
        //没有配置考勤方式，整个考核期跳过
        if (null == taskVo.getAttModeMap().get(matchVo.getAttFileBoId())) {
            // A file bo id with no attendance-mode schedule at all fails the whole range, even
            // though a mode may also be absent for just a single date.
            String msg = ResManager.loadKDString("未设置考勤方式", "CardMatchServiceImpl_4", "wtc-wtpm-business");
            exLog.setDesc(start + "~" + end + msg);
            taskVo.getExLogList().add(exLog);
            summary.getFailAttFileBoIds().add(matchVo.getAttFileBoId());
            summary.getFailAttPersonIds().add(matchVo.getAttPersonId());
            detailVo.setFailDays(detailVo.getMatchDays());
            return false;
        }
        //停止考勤人员 不做处理
        if (!AttStatusEnum.ATT_NORMAL.getCode().equals(matchVo.getAttStatus())) {
            // Any status other than the normal code fails, including a null status, because equals
            // is called on the enum code.
            String msg = ResManager.loadKDString("停止考勤人员不匹配", "CardMatchServiceImpl_5", "wtc-wtpm-business");
            exLog.setDesc(start + "~" + end + msg);
            taskVo.getExLogList().add(exLog);
            summary.getFailAttFileBoIds().add(matchVo.getAttFileBoId());
            summary.getFailAttPersonIds().add(matchVo.getAttPersonId());
            detailVo.setFailDays(detailVo.getMatchDays());
            return false;
        }
        return true;
    }

    /**
     * 单个考勤档案+考核期+日 取卡数据
     */
    private static void processSingleMatch(MatchTaskVo taskVo, MatchVo matchVo, ExLogVo exLog,
                                           MatchDetailVo detailVo, TaskSummaryVo summary) {
        // The off-shift path is taken only when the shift is off and its offNonPlan flag is set.
        // Every other shift, off shifts included, goes through the must-sign matching. A false
        // result adds the file and the person to the fail sets. Only processNotOffShift adds fail
        // days, and it does so itself.
        try {
            boolean success;
            boolean isOff = matchVo.getShift().isOff();
            if (isOff && matchVo.getShift().getOffNonPlan()) {
                success = processOffShift(taskVo, matchVo);
            } else {
                success = processNotOffShift(taskVo, matchVo, exLog, detailVo, summary);
            }
            if (!success) {
                summary.getFailAttFileBoIds().add(matchVo.getAttFileBoId());
                summary.getFailAttPersonIds().add(matchVo.getAttPersonId());
            }
        } catch (Exception exception) {
            // The detail is appended here before rethrowing, so it reaches the detail list even
            // though singleAttMatch's loop never finishes this file.
            exLog.setDesc(ResManager.loadKDString("异常原因中断", "CardMatchServiceImpl_6", "wtc-wtpm-business"));
            taskVo.getExLogList().add(exLog);
            summary.getFailAttFileBoIds().add(matchVo.getAttFileBoId());
            summary.getFailAttPersonIds().add(matchVo.getAttPersonId());
            detailVo.setFailDays(detailVo.getFailDays() + 1);
            taskVo.getDetailList().add(detailVo);
            throw exception;
        }
    }

    /**
     * 班次为off且是非计划班次的取卡数据
     */
    private static boolean processOffShift(MatchTaskVo taskVo, MatchVo matchVo) {
        //如果班次是off，根据其取卡范围值，
        //getOffShiftStart()、getOffShiftEnd()为距离当天零点的偏移值(秒)
        int start = matchVo.getTakeCardRule().getOffShiftStart();
        // Worked example: with a start offset of 3600 seconds and a time difference of 8 hours,
        // the local start is 01:00 and the UTC start is 17:00 on the previous day. Subtracting the
        // time difference turns local time into UTC.
        int end = matchVo.getTakeCardRule().getOffShiftEnd();
        LocalDateTime startDateTime = matchVo.getLocalDate().atStartOfDay().plusSeconds(start);
        LocalDateTime startUtc = startDateTime.minusHours(matchVo.getTimeDiff());
        LocalDateTime endDateTime = matchVo.getLocalDate().atStartOfDay().plusSeconds(end);
        LocalDateTime endUtc = endDateTime.minusHours(matchVo.getTimeDiff());
        LocalDate preDate = matchVo.getLocalDate().minusDays(1);
        LocalDate nextDate = matchVo.getLocalDate().plusDays(1);
        Shift preShift = matchVo.getPreShift();
        //根据前一天班次确定取卡开始时间
        startDateTime = CardMatchHelper.getOffStart(taskVo, preShift, matchVo, preDate, startUtc);
        Shift nextShift = matchVo.getNextShift();
        //根据后一天班次确定取卡结束时间
        endDateTime = CardMatchHelper.getOffEnd(taskVo, nextShift, matchVo, nextDate, endUtc);
        // Copied into effectively final locals so the filter lambda can capture them.
        LocalDateTime localStart = startDateTime;
        LocalDateTime localEnd = endDateTime;
        // Both bounds are inclusive. Punches without a UTC point are dropped, and a null punch
        // list stays null for the save helper.
        List<SignCard> signCardList = null != matchVo.getAllSignCards() ? matchVo.getAllSignCards().stream()
                .filter(signCard -> null != signCard.getSignPointUtc() && signCard.getSignPointUtc().compareTo(localStart) >= 0 && signCard.getSignPointUtc().compareTo(localEnd) <= 0)
                .collect(Collectors.toList())
                : null;
        return CardMatchHelper.saveEffectiveCardForOffShift(taskVo, matchVo, signCardList);
    }

    /**
     * 非“off且非计划”班次的取卡处理
     */
    private static boolean processNotOffShift(MatchTaskVo taskVo, MatchVo matchVo, ExLogVo exLog, MatchDetailVo detailVo,
                                              TaskSummaryVo summary) {
        //班次未配置取卡规则
        if (null == matchVo.getShift().getTakeCardRule()) {
            // The day fails as a rule/shift mismatch when the shift has no rule. The null check
            // must come before reading getTimeSeqList below.
            logger.info("取卡匹配任务,单人[{}]单天[{}]不存在取卡规则", matchVo.getAttPersonId(), matchVo.getLocalDate());
            exLog.setDesc(ResManager.loadKDString("班次和取卡规则不一致", "CardMatchServiceImpl_7", "wtc-wtpm-business"));
            taskVo.getExLogList().add(exLog);
            summary.getFailAttFileBoIds().add(matchVo.getAttFileBoId());
            summary.getFailAttPersonIds().add(matchVo.getAttPersonId());
            detailVo.setFailDays(detailVo.getFailDays() + 1);
            return false;
        }
        // Builds one must-sign entry per required punch point from the shift details and the
        // rule's time sequences. An empty result fails the day with the same mismatch message,
        // because nothing can be matched.
        List<TimeSeq> timeSeqList = matchVo.getShift().getTakeCardRule().getTimeSeqList();
        List<MustSignInfoVo> shiftMustSignList = CardMatchHelper.getShiftMustSignList(matchVo.getShift().getShiftDetailList(), timeSeqList, matchVo.getLocalDate());
        if (CollectionUtils.isEmpty(shiftMustSignList)) {
            exLog.setDesc(ResManager.loadKDString("班次和取卡规则不一致", "CardMatchServiceImpl_7", "wtc-wtpm-business"));
            taskVo.getExLogList().add(exLog);
            summary.getFailAttFileBoIds().add(matchVo.getAttFileBoId());
            summary.getFailAttPersonIds().add(matchVo.getAttPersonId());
            detailVo.setFailDays(detailVo.getFailDays() + 1);
            return false;
        }
        //填充utc打卡时间 绝对时间-时差=Utc时间
        for (MustSignInfoVo info : shiftMustSignList) {
            // For example, a must-sign at 09:00 local with a time difference of 8 becomes 01:00
            // UTC. This must happen before generateShiftVo, initMultiCard and
            // getNextEffectiveSignPoint, which all read the UTC value.
            info.setAbsoluteSignUtc(info.getAbsoluteSign().minusHours(matchVo.getTimeDiff()));
            info.setTimeDiff(matchVo.getTimeDiff());
            info.setTimeZoneId(matchVo.getTimeZoneId());
        }
        matchVo.setShiftMustSignList(shiftMustSignList);
        //3.构造班次组装对象，根据班次组装对象组装时间点查询
        //3.1 根据必刷时间获取班次开始时间和结束时间
        ShiftVo shiftVo = generateShiftVo(taskVo, shiftMustSignList, matchVo);
        logger.info("取卡匹配任务,单人[{}]单天[{}]shiftVo={}", matchVo.getAttPersonId(), matchVo.getLocalDate(), JSON.toJSONString(shiftVo));
        //3.2 根据班次配置和班次时间，获取缓存的打卡数据
        LocalDateTime beginTime = getSearchCardBeginPoint(matchVo, timeSeqList, shiftVo, matchVo.getShift());
        LocalDateTime endTime = getSearchCardEndPoint(matchVo, timeSeqList, shiftVo, matchVo.getShift());
        //可能存在跨天
        List<SignCard> signCardList = null != matchVo.getAllSignCards() ?
                matchVo.getAllSignCards().stream()
                        .filter(signCard -> null != signCard.getSignPointUtc() &&
                                signCard.getSignPointUtc().compareTo(beginTime) >= 0 &&
                                signCard.getSignPointUtc().compareTo(endTime) <= 0).collect(Collectors.toList())
                : null;
        //4.根据获取的打卡数据记录和组装的班次必刷卡信息对象，判断有效任务卡
        if (AttModeEnum.MANY_CARD.getCode().equals(matchVo.getAttMode())) {
            // Only the multi-card and once-card modes produce cards. Any other mode matches
            // nothing, yet the day still returns true.
            processMultiCard(taskVo, matchVo, signCardList, shiftVo);
        } else if (AttModeEnum.ONES_CARD.getCode().equals(matchVo.getAttMode())) {
            processOnceCard(taskVo, matchVo, signCardList, shiftVo);
        }
        // Finding no punch is not a failure here. Only a missing rule or an empty must-sign list
        // fails the day.
        return true;
    }

    private static void processMultiCard(MatchTaskVo taskVo, MatchVo matchVo, List<SignCard> signCardList, ShiftVo shiftVo) {
        // Order matters: entries are filled first, then the card joins the task's set, then
        // processCheckCard reads the filled entries so that a punch already used as effective is
        // not reused as a check punch.
        MultiCard multiCard = initMultiCard(matchVo);
        calculateMultiCard(taskVo, multiCard, matchVo, signCardList, shiftVo);
        taskVo.getMultiCardSet().add(multiCard);
        processCheckCard(multiCard, taskVo, matchVo, signCardList);
    }

    private static void calculateMultiCard(MatchTaskVo taskVo, MultiCard multiCard, MatchVo matchVo, List<SignCard> signCardList, ShiftVo shiftVo) {
        // Entries are filled in order, and each filled entry becomes the lower bound for later
        // ones through getPreviousEffectiveSignPoint. A punch taken for an earlier entry can
        // therefore never be taken again for a later one.
        List<MultiCardEntry> entryList = multiCard.getEntryList();
        LocalDateTime nextEffectiveSignPoint = getNextEffectiveSignPoint(matchVo, shiftVo);
        for (MultiCardEntry entry : entryList) {
            // The index is the entry's position both in entryList and in shiftMustSignList, which
            // initMultiCard builds one-to-one and in the same order.
            int index = entryList.indexOf(entry);
            List<SignCard> legalSignCards = getLegalSignCards(shiftVo, entry, entryList, signCardList, matchVo, nextEffectiveSignPoint);
            if (CollectionUtils.isEmpty(legalSignCards)) {
                continue;
            }
            //必刷信息，包含打卡范围
            List<MustSignInfoVo> mustSignInfoList = matchVo.getShiftMustSignList();
            // The range for this must-sign comes from its scopes, widened by core hours or
            // overtime for the first and last entries.
            MustSignInfoVo info = mustSignInfoList.get(index);
            LocalDateTime startDateTime = getSignRangeStart(index, mustSignInfoList, shiftVo);
            LocalDateTime endDateTime = getSignRangeEnd(index, mustSignInfoList, shiftVo);
            // Both range ends are inclusive. With a range of 07:30 to 09:30 UTC, a punch at 09:30
            // is kept and one at 09:31 is dropped.
            List<SignCard> signCards = legalSignCards.stream().filter(sign -> (startDateTime.isBefore(sign.getSignPointUtc()) && endDateTime.isAfter(sign.getSignPointUtc()))
                    || startDateTime.equals(sign.getSignPointUtc()) || endDateTime.equals(sign.getSignPointUtc())).collect(Collectors.toList());
            if (CollectionUtils.isEmpty(signCards)) {
                continue;
            }
            //根据打卡类型取数据
            boolean isSignOn = info.getSignOn();
            // A sign-on entry rejects punches tagged "off", and a sign-off entry rejects punches
            // tagged "on". Punches with any other tag, or none, pass either way.
            signCards = signCards.stream().filter(sign -> isSignOn ? !StringUtils.equals("off", sign.getAccessTag()) : !StringUtils.equals("on", sign.getAccessTag())).collect(Collectors.toList());
            if (CollectionUtils.isEmpty(signCards)) {
                continue;
            }
            //通过取卡规则获取最终有效打卡数据用于填充
            fillMultiCardByTakeCardRule(info, signCards, entry, matchVo);
        }
        //时间范围 人工标记填充处理
        processManualPointTag(entryList, taskVo, matchVo, shiftVo);
        // Records the first entry's UTC point as this day's work start and the last entry's as its
        // work end. processPreShift and processNextShift of neighbouring days read these, so later
        // days see values from this match rather than the preloaded ones. An entry without a UTC
        // point stores null over any preloaded value.
        Map<LocalDate, LocalDateTime> workStartMap = taskVo.getWorkStartMap().get(matchVo.getAttPersonId());
        if (null == workStartMap) {
            workStartMap = new HashMap<>(16);
        }
        workStartMap.put(matchVo.getLocalDate(), entryList.get(0).getMultiPointUtc());
        taskVo.getWorkStartMap().put(matchVo.getAttPersonId(), workStartMap);
        Map<LocalDate, LocalDateTime> workEndMap = taskVo.getWorkEndMap().get(matchVo.getAttPersonId());
        if (null == workEndMap) {
            workEndMap = new HashMap<>(16);
        }
        workEndMap.put(matchVo.getLocalDate(), entryList.get(entryList.size() - 1).getMultiPointUtc());
        taskVo.getWorkEndMap().put(matchVo.getAttPersonId(), workEndMap);
    }

    /**
     * 处理人工主动标记数据
     */
    private static void processManualPointTag(List<MultiCardEntry> entryList, MatchTaskVo taskVo, MatchVo matchVo, ShiftVo shiftVo) {
        // Applies the manual "start" tag to the first entry and the "end" tag to the last entry of
        // the day. Tags on any other key are ignored, and a day with no tags leaves the entries as
        // matched. Sharing follows the rule's cardShare flag.
        Map<LocalDate, Map<String, PointTagLog>> tagMap = taskVo.getPointTagMap().get(matchVo.getAttPersonId());
        if (null != tagMap) {
            Map<String, PointTagLog> map = tagMap.get(matchVo.getLocalDate());
            if (null != map) {
                boolean shiftShare = null != matchVo.getTakeCardRule() && matchVo.getTakeCardRule().isCardShare();
                PointTagLog start = map.get("start");
                if (null != start) {
                    MultiCardEntry firstEntry = entryList.get(0);
                    fillMultiCardManualStart(firstEntry, shiftVo, start, shiftShare);
                }
                PointTagLog end = map.get("end");
                if (null != end) {
                    MultiCardEntry lastEntry = entryList.get(entryList.size() - 1);
                    fillMultiCardManualEnd(lastEntry, shiftVo, end, shiftShare);
                }
            }
        }
    }

    /**
     * 时间范围 人工标记填充开始
     */
    private static void fillMultiCardManualStart(MultiCardEntry firstEntry, ShiftVo shiftVo, PointTagLog start,
                                                 boolean shiftShare) {
        // When the previous day has no must-sign point, the start tag is always applied. For
        // example, with a previous last must-sign at 18:00 and an actual last punch at 18:05 UTC,
        // the bound is 18:05: a tag at exactly 18:05 is applied only with sharing, and a tag at
        // 18:06 is applied either way.
        if (null == shiftVo.getPreMustSignLast()) {
            fillManualPointTagData(firstEntry, start);
        } else {
            LocalDateTime last = null != shiftVo.getPreActualSignLast()
                    && shiftVo.getPreActualSignLast().isAfter(shiftVo.getPreMustSignLast())
                    ? shiftVo.getPreActualSignLast()
                    : shiftVo.getPreMustSignLast();
            // Without card sharing, a manual start tag must be strictly after the previous day's
            // last point. With sharing it may also be at it. That bound is the later of the
            // previous day's actual last card and its last must-sign point.
            if (null != start.getMultiPointUtc() && (!shiftShare && start.getMultiPointUtc().compareTo(last) > 0
                    || shiftShare && start.getMultiPointUtc().compareTo(last) >= 0)) {
                fillManualPointTagData(firstEntry, start);
            }
        }
    }

    /**
     * 时间范围 人工标记结束
     */
    private static void fillMultiCardManualEnd(MultiCardEntry lastEntry, ShiftVo shiftVo, PointTagLog end,
                                               boolean shiftShare) {
        // When the next day has no must-sign point, the end tag is always applied. For example,
        // with a next first must-sign at 01:00 and an actual first punch at 00:55 UTC, the bound
        // is 00:55: a tag at 00:55 is applied only with sharing, and one at 00:54 either way.
        if (null == shiftVo.getNextMustSignFirst()) {
            fillManualPointTagData(lastEntry, end);
        } else {
            LocalDateTime first = null != shiftVo.getNextActualSignFirst()
                    && shiftVo.getNextActualSignFirst().isBefore(shiftVo.getNextMustSignFirst())
                    ? shiftVo.getNextActualSignFirst()
                    : shiftVo.getNextMustSignFirst();
            // Without card sharing, a manual end tag must be strictly before the next day's first
            // point. With sharing it may also be at it. That bound is the earlier of the next
            // day's actual first card and its first must-sign point.
            if (null != end.getMultiPointUtc()
                    && (!shiftShare && end.getMultiPointUtc().compareTo(first) < 0
                    || shiftShare && end.getMultiPointUtc().compareTo(first) <= 0)) {
                fillManualPointTagData(lastEntry, end);
            }
        }
    }

    /**
     * 人工标记的打卡数据填充指定条目
     *
     * @param entry       条目
     * @param pointTagLog 标记对象
     */
    private static void fillManualPointTagData(MultiCardEntry entry, PointTagLog pointTagLog) {
        // 人工标记点
        entry.setPointTag(pointTagLog.getPointTag());
        // Overwrites every punch field of the entry with the tag's values, so a punch matched
        // earlier is replaced entirely. effectivePoint takes the tag's local point and
        // multiPointUtc its UTC point.
        entry.setEffectivePoint(pointTagLog.getMultiPoint());
        entry.setMultiPointUtc(pointTagLog.getMultiPointUtc());
        entry.setTimeZoneId(pointTagLog.getTimeZoneId());
        entry.setSourceId(pointTagLog.getSource());
        entry.setAddress(pointTagLog.getAddress());
        entry.setEquipment(pointTagLog.getEquipment());
        entry.setAccessTag(pointTagLog.getAccessTag());
    }

    /**
     * Returns the punches this entry may use. Both continuation cases fill the entry with its own
     * must-sign point and return an empty list, which makes calculateMultiCard skip any punch
     * search for it. An empty punch list also yields an empty result.
     */
    private static List<SignCard> getLegalSignCards(ShiftVo shiftVo, MultiCardEntry entry, List<MultiCardEntry> entryList, List<SignCard> signCardList, MatchVo matchVo, LocalDateTime nextEffectiveSignPoint) {
        int index = entryList.indexOf(entry);
        // getContinuePre is true only when the rule allows continuous punching and the previous
        // day's last must-sign equals today's first one exactly; processPreShift sets it.
        if (Boolean.TRUE.equals(shiftVo.getContinuePre()) && index == 0) {
            //与前一天连续打卡，取必刷点为有效打卡点，不需要查卡
            entry.setEffectivePoint(entry.getMustPoint());
            entry.setPointTag(CardMatchHelper.getPointTag(entry.getMustPoint(), matchVo.getLocalDate()));
            entry.setTimeZoneId(matchVo.getTimeZoneId());
            return new ArrayList<>(1);
        }
        //与后一天连续打卡、当天最后一个必刷点 并且 不晚于后一天有效刷卡点，取必刷点为有效打卡点，不需要查卡
        boolean isContinueNext = (Boolean.TRUE.equals(shiftVo.getContinueNext()) && index == entryList.size() - 1)
                && (nextEffectiveSignPoint == null || entry.getMustPointUtc().compareTo(nextEffectiveSignPoint) <= 0);
        if (isContinueNext) {
            entry.setEffectivePoint(entry.getMustPoint());
            entry.setTimeZoneId(matchVo.getTimeZoneId());
            entry.setPointTag(CardMatchHelper.getPointTag(entry.getMustPoint(), matchVo.getLocalDate()));
            return new ArrayList<>(1);
        }
        if (CollectionUtils.isEmpty(signCardList)) {
            return new ArrayList<>(1);
        }
        //按前后有效打卡点及相邻必刷点截取打卡区间
        LocalDateTime previousEffectiveSignPoint = getPreviousEffectiveSignPoint(entryList, matchVo, shiftVo);
        List<SignCard> legalSignCards = signCardList;
        // Four filters narrow the list in turn: strictly before the next effective point, strictly
        // after the previous one, at or after the previous entry's must-sign, and strictly before
        // the next entry's must-sign. Example: with must-signs at 09:00 and 18:00 UTC and a first
        // entry filled at 08:55, the second entry may use only punches at 09:00 or later.
        if (!HRObjectUtils.isEmpty(nextEffectiveSignPoint)) {
            legalSignCards = signCardList.stream()
                    .filter(signCard -> signCard.getSignPointUtc() != null
                            && signCard.getSignPointUtc().isBefore(nextEffectiveSignPoint))
                    .collect(Collectors.toList());
        }
        if (!HRObjectUtils.isEmpty(previousEffectiveSignPoint)) {
            legalSignCards = legalSignCards.stream()
                    .filter(signCard -> signCard.getSignPointUtc() != null
                            && signCard.getSignPointUtc().isAfter(previousEffectiveSignPoint))
                    .collect(Collectors.toList());
        }
        if (index > 0) {
            MultiCardEntry preEntry = entryList.get(index - 1);
            legalSignCards = legalSignCards.stream()
                    .filter(signCard -> signCard.getSignPointUtc() != null
                            && signCard.getSignPointUtc().compareTo(preEntry.getMustPointUtc()) >= 0)
                    .collect(Collectors.toList());

        }
        if (index < entryList.size() - 1) {
            MultiCardEntry nextEntry = entryList.get(index + 1);
            legalSignCards = legalSignCards.stream()
                    .filter(signCard -> signCard.getSignPointUtc() != null &&
                            signCard.getSignPointUtc().isBefore(nextEntry.getMustPointUtc()))
                    .collect(Collectors.toList());
        }
        return legalSignCards;
    }

    /**
     * 通过取卡规则获取最终有效打卡数据用于填充
     */
    private static void fillMultiCardByTakeCardRule(MustSignInfoVo info, List<SignCard> signCards, MultiCardEntry entry, MatchVo matchVo) {
        // An empty pick leaves the entry without an effective point.
        SignCard signCard = getSignCardByTaskCardRule(signCards, info);
        if (null != signCard) {
            fillMultiCard(signCard, entry, matchVo);
        }
    }

    /**
     * 初始化对象MultiCard对象
     *
     * @param matchVo 匹配类
     */
    private static MultiCard initMultiCard(MatchVo matchVo) {
        // Builds one entry per must-sign, in the same order. Each must point is converted to UTC
        // with that must-sign's own time difference, which processNotOffShift set from the day's.
        MultiCard multiCard = new MultiCard();
        List<MultiCardEntry> entryList = new ArrayList<>(matchVo.getShiftMustSignList().size());
        multiCard.setAttPersonId(matchVo.getAttPersonId());
        multiCard.setAttFileId(matchVo.getAttFileId());
        multiCard.setOrgId(matchVo.getOrgId());
        multiCard.setAdminOrgId(matchVo.getAdminOrgId());
        multiCard.setAttCard(matchVo.getAttCardNo());
        multiCard.setShiftDate(matchVo.getLocalDate());
        multiCard.setShiftId(matchVo.getShift().getId());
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
        List<MustSignInfoVo> shiftMustSignList = matchVo.getShiftMustSignList();
        for (MustSignInfoVo mustSign : shiftMustSignList) {
            MultiCardEntry entry = new MultiCardEntry();
            entry.setAttPersonId(matchVo.getAttPersonId());
            entry.setMatchDate(matchVo.getLocalDate());
            entry.setMustPoint(mustSign.getAbsoluteSign());
            entry.setMustPointUtc(mustSign.getAbsoluteSign().minusHours(mustSign.getTimeDiff()));
            entry.setPointDesc(mustSign.getShiftPeriod());
            entry.setMustPointDesc(mustSign.getMustPointDesc());
            entryList.add(entry);
        }
        multiCard.setEntryList(entryList);
        return multiCard;
    }

    /**
     * 处理单次打卡
     */
    private static void processOnceCard(MatchTaskVo taskVo, MatchVo matchVo, List<SignCard> signCardList, ShiftVo shiftVo) {
        // A null pick is still passed to the save helper.
        SignCard signCard = calculateOnceCard(matchVo, signCardList, shiftVo);
        CardMatchHelper.saveOnceCard(taskVo, false, signCard, matchVo);
    }

    private static SignCard calculateOnceCard(MatchVo matchVo, List<SignCard> signCardList, ShiftVo shiftVo) {
        // No punches within the search window means no pick.
        if (CollectionUtils.isEmpty(signCardList)) {
            return null;
        }
        // Unlike the multi-card path, these bounds consider only the neighbouring days. Both
        // filters are strict, so a punch exactly on a bound is dropped.
        LocalDateTime nextEffectiveSignPoint = getNextEffectiveSignPoint(matchVo, shiftVo);
        LocalDateTime previousEffectiveSignPoint = getPreviousEffectiveSignPoint(matchVo, shiftVo);
        List<SignCard> legalSignCards = signCardList;
        if (null != nextEffectiveSignPoint) {
            legalSignCards = signCardList.stream().filter(signCard -> (signCard.getSignPointUtc() != null
                            && signCard.getSignPointUtc().isBefore(nextEffectiveSignPoint)))
                    .collect(Collectors.toList());
        }
        if (null != previousEffectiveSignPoint) {
            legalSignCards = legalSignCards.stream().filter(signCard -> (signCard.getSignPointUtc() != null
                            && signCard.getSignPointUtc().isAfter(previousEffectiveSignPoint)))
                    .collect(Collectors.toList());
        }
        if (CollectionUtils.isEmpty(legalSignCards)) {
            return null;
        }
        String onceTaskCardMode = matchVo.getShift().getOneCardType();
        List<MustSignInfoVo> mustSignInfoList = matchVo.getShiftMustSignList();
        return getSignCardByOnceTaskCardMode(onceTaskCardMode, mustSignInfoList, shiftVo, legalSignCards, matchVo);
    }

    /**
     * 按单次打卡规则获取有效打卡
     */
    private static SignCard getSignCardByOnceTaskCardMode(String onceTaskCardMode, List<MustSignInfoVo> mustSignInfoList,
                                                          ShiftVo shiftVo, List<SignCard> legalSignCards, MatchVo matchVo) {
        SignCard signCard = null;
        // Range mode, also used when the mode is empty: must-sign ranges are tried in order, and
        // the first range containing any punch wins, taking the first punch that
        // getSignCardsInRange returns for it.
        if (HRStringUtils.isEmpty(onceTaskCardMode) || OnceCardModeEnum.RANGE.getCode().equals(onceTaskCardMode)) {
            for (MustSignInfoVo mustSign : mustSignInfoList) {
                int index = mustSignInfoList.indexOf(mustSign);
                LocalDateTime startDateTime = getSignRangeStart(index, mustSignInfoList, shiftVo);
                LocalDateTime endDateTime = getSignRangeEnd(index, mustSignInfoList, shiftVo);
                //打卡时间在打卡时间范围
                List<SignCard> signCards = CardMatchHelper.getSignCardsInRange(startDateTime, endDateTime, legalSignCards);
                if (!CollectionUtils.isEmpty(signCards)) {
                    signCard = signCards.get(0);
                    break;
                }
            }
        } else if (OnceCardModeEnum.START.getCode().equals(onceTaskCardMode)) {
            // Start mode uses only the first must-sign's range and applies that must-sign's
            // take-card rule to the punches inside it; no punch in that range gives null.
            MustSignInfoVo mustSignFirst = mustSignInfoList.get(0);
            LocalDateTime firstStart = getSignRangeStart(0, mustSignInfoList, shiftVo);
            LocalDateTime firstEnd = getSignRangeEnd(0, mustSignInfoList, shiftVo);
            List<SignCard> firstSignCards = CardMatchHelper.getSignCardsInRange(firstStart, firstEnd, legalSignCards);
            if (!CollectionUtils.isEmpty(firstSignCards)) {
                signCard = getSignCardByTaskCardRule(firstSignCards, mustSignFirst);
            }
        } else if (OnceCardModeEnum.END.getCode().equals(onceTaskCardMode)) {
            // End mode mirrors start mode on the last must-sign's range and rule.
            MustSignInfoVo mustSignLast = mustSignInfoList.get(mustSignInfoList.size() - 1);
            LocalDateTime lastStart = getSignRangeStart(mustSignInfoList.size() - 1, mustSignInfoList, shiftVo);
            LocalDateTime lastEnd = getSignRangeEnd(mustSignInfoList.size() - 1, mustSignInfoList, shiftVo);
            List<SignCard> lastSignCards = CardMatchHelper.getSignCardsInRange(lastStart, lastEnd, legalSignCards);
            if (!CollectionUtils.isEmpty(lastSignCards)) {
                signCard = getSignCardByTaskCardRule(lastSignCards, mustSignLast);
            }
        } else if (OnceCardModeEnum.NOT_REST.getCode().equals(onceTaskCardMode)) {
            //选择出所有非休息的班次明细
            List<ShiftDetail> shiftDetails = matchVo.getShift().getShiftDetailList()
                    .stream()
                    .filter(detail -> !StringUtils.equals(detail.getOutWorkType(), "B"))
                    .collect(Collectors.toList());
            // Only the shift details whose outWorkType is not "B" are passed to getFirstSignCard;
            // the code's own comment calls them the non-rest details.
            signCard = CardMatchHelper.getFirstSignCard(matchVo, legalSignCards, shiftDetails, matchVo.getLocalDate());
        } else if (OnceCardModeEnum.REST.getCode().equals(onceTaskCardMode)) {
            List<ShiftDetail> details = matchVo.getShift().getShiftDetailList();
            // The other mode passes every shift detail, rest periods included. An unknown mode
            // matches none of these branches and returns null.
            signCard = CardMatchHelper.getFirstSignCard(matchVo, legalSignCards, details, matchVo.getLocalDate());
        }
        return signCard;
    }

    private static SignCard getSignCardByTaskCardRule(List<SignCard> signCards, MustSignInfoVo mustSign) {
        // The punch list must be in ascending time order for these picks. For example, with a
        // must-sign at 09:00 and punches at 08:50 and 09:05, FORWARD picks 08:50 and BACKWARD
        // picks 09:05. EARLIEST and LATEST ignore the must-sign, and an unknown rule returns null.
        String takeCardRule = mustSign.getTakeCardRule();
        if (TaskCardModeEnum.EARLIEST.getCode().equals(takeCardRule)) {
            return signCards.get(0);
        } else if (TaskCardModeEnum.LATEST.getCode().equals(takeCardRule)) {
            return signCards.get(signCards.size() - 1);
        } else if (TaskCardModeEnum.FORWARD.getCode().equals(takeCardRule)) {
            List<SignCard> preRecentList = signCards.stream()
                    .filter(sign -> sign.getSignPointUtc().compareTo(mustSign.getAbsoluteSignUtc()) <= 0)
                    .collect(Collectors.toList());
            if (CollectionUtils.isEmpty(preRecentList)) {
                return null;
            }
            return preRecentList.get(preRecentList.size() - 1);
        } else if (TaskCardModeEnum.BACKWARD.getCode().equals(takeCardRule)) {
            List<SignCard> nextRecentList = signCards.stream()
                    .filter(sign -> sign.getSignPointUtc().compareTo(mustSign.getAbsoluteSignUtc()) >= 0)
                    .collect(Collectors.toList());
            if (CollectionUtils.isEmpty(nextRecentList)) {
                return null;
            }
            return nextRecentList.get(0);
        } else if (TaskCardModeEnum.NEAREST.getCode().equals(takeCardRule)) {
            String takeCardSameLen = mustSign.getTakeCardSameLen();
            return getRecentPoint(signCards, takeCardSameLen, mustSign.getAbsoluteSignUtc());
        }
        return null;
    }

    /**
     * A sign-on must-sign starts its range at startBeforeScope, a sign-off one at endBeforeScope.
     */
    private static LocalDateTime getSignRangeStart(int index, List<MustSignInfoVo> mustSignList, ShiftVo shiftVo) {
        //根据index是不是最后一个,如果是，需要考虑核心工时结束时间
        MustSignInfoVo mustSignInfoVo = mustSignList.get(index);
        LocalDateTime startDateTime = Boolean.TRUE.equals(mustSignInfoVo.getSignOn())
                ? mustSignInfoVo.getStartBeforeScope()
                : mustSignInfoVo.getEndBeforeScope();
        //处理核心工时时间
        if (shiftVo != null) {
            // For the last must-sign, the start moves earlier by coreEndRange minutes: with a
            // start of 17:30 and a coreEndRange of 30, the range opens at 17:00.
            if (index == mustSignList.size() - 1) {
                BigDecimal coreEndRange = shiftVo.getCoreEndRange();
                if (coreEndRange != null) {
                    //根据核心工时结束偏移，往前推分钟
                    startDateTime = startDateTime.minusMinutes(coreEndRange.intValue());
                }
            }
            // For the first must-sign, an overtime start replaces the start entirely with the
            // overtime start minus sBeforeScope minutes. With a single must-sign, both adjustments
            // apply and this one wins.
            if (index == 0) {
                //第一次判断 加班开始和必刷开始的关系
                LocalDateTime otStartFirst = shiftVo.getOtStartFirst();
                if (otStartFirst != null) {
                    //以加班开始时间为准
                    startDateTime = otStartFirst.minusMinutes(mustSignInfoVo.getsBeforeScope().intValue());
                }
            }
        }
        return startDateTime;
    }

    private static LocalDateTime getSignRangeEnd(int index, List<MustSignInfoVo> mustSignList, ShiftVo shiftVo) {
        //根据index是不是第一个,如果是，需要考虑核心工时开始时间
        MustSignInfoVo mustSignInfoVo = mustSignList.get(index);
        // A sign-on must-sign ends at startAfterScope, a sign-off one at endAfterScope. Unlike
        // getSignRangeStart, shiftVo must be non-null here.
        LocalDateTime endDateTime = Boolean.TRUE.equals(mustSignInfoVo.getSignOn())
                ? mustSignInfoVo.getStartAfterScope()
                : mustSignInfoVo.getEndAfterScope();
        // For the first must-sign, the end moves later by coreStartRange minutes: an end of 09:30
        // with a coreStartRange of 60 becomes 10:30.
        if (index == 0) {
            BigDecimal coreStartRange = shiftVo.getCoreStartRange();
            if (coreStartRange != null) {
                endDateTime = endDateTime.plusMinutes(coreStartRange.intValue());
            }
        }
        // For the last must-sign, an overtime end replaces the end with the overtime end plus
        // eAfterScope minutes. It applies only if getSearchCardEndPoint kept otEndLast.
        if (index == mustSignList.size() - 1) {
            //确定最后的加班结束和必刷点的关系
            LocalDateTime otEndLast = shiftVo.getOtEndLast();
            if (otEndLast != null) {
                endDateTime = otEndLast.plusMinutes(mustSignInfoVo.geteAfterScope().intValue());
            }
        }
        return endDateTime;
    }

    /**
     * 考勤日是否在当前的冻结日期区间内
     *
     * @param matchVo 匹配任务中间类
     * @return 是否在冻结期间内的校验结果
     */
    private static boolean isFrozenDate(MatchVo matchVo) {
        // Both frozen bounds must be set, and both are inclusive. The match date is local
        // midnight, so a frozen range whose last day has a time of day later than midnight still
        // covers that day.
        if (Objects.nonNull(matchVo.getFrozenStartDate()) && Objects.nonNull(matchVo.getFrozenEndDate())) {
            boolean startFlag = matchVo.getMatchDate().compareTo(matchVo.getFrozenStartDate()) >= 0;
            boolean endFlag = matchVo.getMatchDate().compareTo(matchVo.getFrozenEndDate()) <= 0;
            return startFlag && endFlag;
        }
        return false;
    }

    /**
     * 生成班次组装对象：
     * 设置必刷开始和结束时间MustSignFirst、MustSignLast，
     * 处理前一天、后一天班次的必刷点和实际打卡点及是否连续打卡，
     * 并设置核心工时距离必刷开始、结束的分钟数
     *
     * @param taskVo            中间对象
     * @param shiftMustSignList 必刷卡信息集合
     * @param matchVo           当天执行信息
     * @return 班次组装对象
     */
    private static ShiftVo generateShiftVo(MatchTaskVo taskVo, List<MustSignInfoVo> shiftMustSignList, MatchVo matchVo) {
        // The must-sign list must already carry UTC values. Its only caller in this class passes a
        // non-empty list, so the first and last points are set, which setCoreWorkTime needs for
        // its durations.
        LocalDateTime shiftFirstDateTime = null;
        LocalDateTime shiftLastDateTime = null;
        if (!CollectionUtils.isEmpty(shiftMustSignList)) {
            shiftFirstDateTime = shiftMustSignList.get(0).getAbsoluteSignUtc();
            shiftLastDateTime = shiftMustSignList.get(shiftMustSignList.size() - 1).getAbsoluteSignUtc();
        }
        ShiftVo shiftVo = new ShiftVo();
        shiftVo.setMustSignFirst(shiftFirstDateTime);
        shiftVo.setMustSignLast(shiftLastDateTime);
        //处理前一天、后一天
        LocalDate preDate = matchVo.getLocalDate().minusDays(1);
        // processPreShift and processNextShift both read matchVo's take-card rule, which
        // processNotOffShift has already checked for null.
        processPreShift(preDate, taskVo, shiftFirstDateTime, shiftVo, matchVo);
        LocalDate nextDate = matchVo.getLocalDate().plusDays(1);
        processNextShift(nextDate, taskVo, shiftLastDateTime, shiftVo, matchVo);
        //计算核心工时距离班次开始时间和结束时间
        setCoreWorkTime(matchVo.getShift(), shiftVo, matchVo);
        return shiftVo;
    }

    /**
     * 设置核心工时开始结束时间
     */
    private static void setCoreWorkTime(Shift shift, ShiftVo shiftVo, MatchVo matchVo) {
        // Core work comes from details of type "S": the first one gives the start and the last one
        // gives the end. Example with a time difference of 8: a first must-sign at 01:00 UTC and a
        // core start at 10:00 local (02:00 UTC) give a coreStartRange of 60 minutes. A last
        // must-sign at 10:00 UTC and a core end at 17:00 local (09:00 UTC) give a coreEndRange of
        // 60. toMinutes truncates partial minutes.
        List<ShiftDetail> details = shift.getShiftDetailList();
        if (CollectionUtils.isEmpty(details)) {
            return;
        }
        List<ShiftDetail> coreWorkList = details.stream()
                .filter(detail -> StringUtils.equals(detail.getOutWorkType(), "S"))
                .collect(Collectors.toList());
        if (CollectionUtils.isEmpty(coreWorkList)) {
            return;
        }
        ShiftDetail coreWorkStart = coreWorkList.get(0);
        LocalDateTime coreStart = CardMatchHelper.getAbsoluteDateTime(matchVo.getLocalDate(),
                coreWorkStart.getRefStartDay(),
                coreWorkStart.getShiftStartDate());
        LocalDateTime coreStartUtc = coreStart.minusHours(matchVo.getTimeDiff());
        Duration coreStartRange = Duration.between(shiftVo.getMustSignFirst(), coreStartUtc);
        shiftVo.setCoreStartRange(BigDecimal.valueOf(coreStartRange.toMinutes()));
        ShiftDetail coreWorkEnd = coreWorkList.get(coreWorkList.size() - 1);
        LocalDateTime coreEnd = CardMatchHelper.getAbsoluteDateTime(matchVo.getLocalDate(),
                coreWorkEnd.getRefEndDay(),
                coreWorkEnd.getShiftEndDate());
        LocalDateTime coreEndUtc = coreEnd.minusHours(matchVo.getTimeDiff());
        Duration coreEndRange = Duration.between(coreEndUtc, shiftVo.getMustSignLast());
        shiftVo.setCoreEndRange(BigDecimal.valueOf(coreEndRange.toMinutes()));
    }

    private static void processPreShift(LocalDate preDate, MatchTaskVo taskVo, LocalDateTime shiftFirstDateTime, ShiftVo shiftVo, MatchVo matchVo) {
        // Sets the previous day's last must-sign in UTC and its actual last point from the shared
        // work map. Both bound today's punches and the manual start tag.
        LocalDateTime preMustSignLast = getAbsoluteMustSignPoint(preDate, matchVo, shiftVo, true);
        shiftVo.setPreMustSignLast(preMustSignLast);
        LocalDateTime preActualSignLast = null;
        Map<LocalDate, LocalDateTime> workEndMap = taskVo.getWorkEndMap().get(matchVo.getAttPersonId());
        if (null != workEndMap) {
            preActualSignLast = workEndMap.get(preDate);
        }
        shiftVo.setPreActualSignLast(preActualSignLast);
        // Continuity needs an exact match: for example, a night shift whose last must-sign is
        // 01:00 UTC and a day whose first must-sign is 01:00 UTC. When either point is missing or
        // the rule disallows continuous punching, continuePre is left untouched.
        if (preMustSignLast != null && shiftFirstDateTime != null && matchVo.getTakeCardRule().isContinueCard()) {
            shiftVo.setContinuePre(preMustSignLast.compareTo(shiftFirstDateTime) == 0);
        }
    }

    private static void processNextShift(LocalDate nextDate, MatchTaskVo taskVo, LocalDateTime shiftLastDateTime, ShiftVo shiftVo, MatchVo matchVo) {
        // Mirrors processPreShift for the next day's first must-sign and its actual first point,
        // which bound today's punches and the manual end tag.
        LocalDateTime nextMustSignFirst = getAbsoluteMustSignPoint(nextDate, matchVo, shiftVo, false);
        shiftVo.setNextMustSignFirst(nextMustSignFirst);
        LocalDateTime nextActualSignFirst = null;
        Map<LocalDate, LocalDateTime> workStartMap = taskVo.getWorkStartMap().get(matchVo.getAttPersonId());
        if (null != workStartMap) {
            nextActualSignFirst = workStartMap.get(nextDate);
        }
        shiftVo.setNextActualSignFirst(nextActualSignFirst);
        if (nextMustSignFirst != null && shiftLastDateTime != null && matchVo.getTakeCardRule().isContinueCard()) {
            shiftVo.setContinueNext(nextMustSignFirst.compareTo(shiftLastDateTime) == 0);
        }
    }

    /**
     * 计算前一天或后一天班次必刷点的Utc绝对时间
     *
     * @param calculateDate calculateDate班次的年月日
     * @param matchVo       班次属性
     * @param shiftVo       班次组装对象
     * @param isUpShift     是否取前一天班次
     * @return 绝对时间点的Utc时间
     */
    private static LocalDateTime getAbsoluteMustSignPoint(LocalDate calculateDate, MatchVo matchVo, ShiftVo shiftVo, boolean isUpShift) {
        // Rebuilds the neighbouring shift's must-sign list for the given date, converting to UTC
        // with that day's own time difference, so a zone change between days is honoured. It
        // returns the previous day's last point or the next day's first point. A missing neighbour
        // shift, a missing rule or an empty list gives null.
        List<MustSignInfoVo> mustSignInfoList;
        if (isUpShift) {
            Shift preShift = matchVo.getPreShift();
            if (HRObjectUtils.isEmpty(preShift) || HRObjectUtils.isEmpty(preShift.getTakeCardRule())) {
                return null;
            }
            List<ShiftDetail> details = preShift.getShiftDetailList();
            mustSignInfoList = CardMatchHelper.getShiftMustSignList(details, preShift.getTakeCardRule().getTimeSeqList(), calculateDate);
            for (MustSignInfoVo info : mustSignInfoList) {
                info.setAbsoluteSignUtc(info.getAbsoluteSign().minusHours(matchVo.getPreTimeDiff()));
                info.setTimeDiff(matchVo.getPreTimeDiff());
            }
        } else {
            Shift nextShift = matchVo.getNextShift();
            if (HRObjectUtils.isEmpty(nextShift) || HRObjectUtils.isEmpty(nextShift.getTakeCardRule())) {
                return null;
            }
            List<ShiftDetail> details = nextShift.getShiftDetailList();
            mustSignInfoList = CardMatchHelper.getShiftMustSignList(details, nextShift.getTakeCardRule().getTimeSeqList(), calculateDate);
            for (MustSignInfoVo info : mustSignInfoList) {
                info.setAbsoluteSignUtc(info.getAbsoluteSign().minusHours(matchVo.getNextTimeDiff()));
                info.setTimeDiff(matchVo.getNextTimeDiff());
            }
        }

        if (!CollectionUtils.isEmpty(mustSignInfoList)) {
            MustSignInfoVo mustSignInfoVo = mustSignInfoList.get(isUpShift ? mustSignInfoList.size() - 1 : 0);
            LocalDateTime absoluteMustSignPoint = mustSignInfoVo.getAbsoluteSignUtc();
            if (isUpShift) {
                shiftVo.setPreMustSignLast(absoluteMustSignPoint);
            } else {
                shiftVo.setNextMustSignFirst(absoluteMustSignPoint);
            }
            return absoluteMustSignPoint;
        }
        return null;
    }

    /**
     * 处理休息时段的校验卡
     */
    private static void processCheckCard(MultiCard multiCard, MatchTaskVo taskVo, MatchVo matchVo, List<SignCard> signCardList) {
        // Check punches are built only for rest-period details of type "B". A rule whose configId
        // is 0, or whose config was not preloaded, is logged and skipped.
        List<ShiftDetail> details = matchVo.getShift().getShiftDetailList();
        List<ShiftDetail> restShiftDetail = details.stream()
                .filter(element -> StringUtils.equals(element.getOutWorkType(), "B"))
                .collect(Collectors.toList());
        if (CollectionUtils.isEmpty(restShiftDetail)) {
            return;
        }
        long configId = matchVo.getTakeCardRule().getConfigId();
        if (configId == 0) {
            logger.error("取卡匹配任务,处理校验卡未找到取卡配置");
            return;
        }
        DynamicObject takeCardConfig = taskVo.getRuleConfigMap().get(configId);
        if (null == takeCardConfig) {
            logger.error("取卡匹配任务,处理校验卡未找到取卡配置");
            return;
        }
        // Only config entries whose classtimetype is "2" are paired with the rest details. When
        // the counts differ, or no such entry exists, no check card is built.
        List<DynamicObject> takeCardConfigRest = takeCardConfig.getDynamicObjectCollection("entryentity").stream()
                .filter(element -> HRStringUtils.equalsIgnoreCase(element.getString("classtimetype"), "2"))
                .collect(Collectors.toList());
        //取卡配置与排班相一致才做处理
        if (CollectionUtils.isEmpty(takeCardConfigRest)
                || restShiftDetail.size() != takeCardConfigRest.size()) {
            return;
        }
        List<DynamicObject> needCheckList = takeCardConfigRest.stream()
                .filter(element -> element.getBoolean("isopenvalid")).collect(Collectors.toList());
        if (CollectionUtils.isEmpty(needCheckList)) {
            return;
        }
        CheckCard checkCard = new CheckCard();
        checkCard.setAttPersonId(matchVo.getAttPersonId());
        checkCard.setAttFileId(matchVo.getAttFileId());
        checkCard.setOrgId(matchVo.getOrgId());
        checkCard.setAdminOrgId(matchVo.getAdminOrgId());
        checkCard.setAttCard(matchVo.getAttCardNo());
        checkCard.setShiftDate(matchVo.getLocalDate());
        checkCard.setShiftId(matchVo.getShift().getId());
        checkCard.setPositionId(matchVo.getPositionId());
        checkCard.setJobId(matchVo.getJobId());
        checkCard.setManagingScopeId(matchVo.getManagingScopeId());
        checkCard.setCompanyId(matchVo.getCompanyId());
        checkCard.setAffiliateAdminOrgId(matchVo.getAffiliateAdminOrgId());
        checkCard.setEmpGroupId(matchVo.getEmpGroupId());
        checkCard.setDependencyId(matchVo.getDependencyId());
        checkCard.setDependencyTypeId(matchVo.getDependencyTypeId());
        checkCard.setWorkplaceId(matchVo.getWorkplaceId());
        checkCard.setAgreedLocationId(matchVo.getAgreedLocationId());
        List<CheckCardEntry> entryList = new ArrayList<>(needCheckList.size());
        // Pairs the i-th rest detail with the i-th config entry by position, so both lists must be
        // in the same order. Only pairs whose config entry has isopenvalid set yield a check
        // entry.
        for (int i = 0; i < restShiftDetail.size(); i++) {
            ShiftDetail detail = restShiftDetail.get(i);
            DynamicObject rest = takeCardConfigRest.get(i);
            if (rest.getBoolean("isopenvalid")) {
                CheckCardEntry entry = new CheckCardEntry();
                entry.setPointDesc(detail.getShiftPeriodId());
                LocalDateTime restStartDateTime = CardMatchHelper.getAbsoluteDateTime(matchVo.getLocalDate(),
                        detail.getRefStartDay(),
                        detail.getShiftStartDate());
                // The rest window is converted to UTC with the day's time difference, matching the
                // UTC punch points it is compared with.
                LocalDateTime restStartUtc = restStartDateTime.minusHours(matchVo.getTimeDiff());
                LocalDateTime restEndDateTime = CardMatchHelper.getAbsoluteDateTime(matchVo.getLocalDate(),
                        detail.getRefEndDay(),
                        detail.getShiftEndDate());
                LocalDateTime restEndUtc = restEndDateTime.minusHours(matchVo.getTimeDiff());
                if (!CollectionUtils.isEmpty(signCardList)) {
                    // Entries are kept even when no punch is found, so each enabled rest period
                    // still yields an empty check entry.
                    entry = fillCheckCard(entry, signCardList, multiCard, restStartUtc, restEndUtc, matchVo.getLocalDate());
                }
                entryList.add(entry);
            }
        }
        checkCard.setEntryList(entryList);
        taskVo.getCheckCardSet().add(checkCard);
    }

    /**
     * 取休息时段内第一个未被用作有效卡的打卡填充校验卡
     */
    private static CheckCardEntry fillCheckCard(CheckCardEntry entry, List<SignCard> signCardList,
                                                MultiCard multiCard, LocalDateTime restStartUtc, LocalDateTime restEndUtc, LocalDate localDate) {
        // Takes the first punch, in list order, that lies inside the inclusive rest window and
        // does not match any effective entry on both UTC time and source. Example: with a rest
        // window of 04:00 to 05:00 UTC and punches at 04:10, already used as effective from the
        // same source, and 04:40, the 04:40 punch is chosen.
        for (SignCard signCard : signCardList) {
            LocalDateTime signPointUtc = signCard.getSignPointUtc();
            long sourceId = signCard.getSource();
            if (restStartUtc.compareTo(signPointUtc) <= 0 && signPointUtc.compareTo(restEndUtc) <= 0) {
                //已作为有效卡的打卡点不再作为校验卡
                List<MultiCardEntry> entries = multiCard.getEntryList();
                boolean legal = true;
                for (MultiCardEntry multiCardEntry : entries) {
                    if (null != multiCardEntry.getMultiPointUtc()
                            && multiCardEntry.getMultiPointUtc().isEqual(signPointUtc)
                            && null != multiCardEntry.getSourceId()
                            && sourceId == multiCardEntry.getSourceId()) {
                        legal = false;
                        break;
                    }
                }
                if (legal) {
                    entry.setTimeZoneId(signCard.getTimeZoneId());
                    entry.setCheckPoint(signCard.getSignPoint());
                    entry.setCheckPointUtc(signPointUtc);
                    entry.setSource(signCard.getSource());
                    entry.setAddress(signCard.getAddress());
                    entry.setEquipment(signCard.getEquipment());
                    String pointTag = CardMatchHelper.getPointTag(signCard.getSignPoint(), localDate);
                    entry.setPointTag(pointTag);
                    return entry;
                }
            }
        }
        return entry;
    }

    /**
     * Example: a shift ending at 18:00 local with a last endAfterScope of 120 gives 20:00, which
     * is 12:00 UTC with a time difference of 8. If overtime ends after the last must-sign, the end
     * becomes the overtime end plus that scope.
     */
    private static LocalDateTime getSearchCardEndPoint(MatchVo matchVo, List<TimeSeq> timeSeqList, ShiftVo shiftVo, Shift shift) {
        String lastRefEndDay = shift.getLastRefEndDay();
        int lastShiftEndDate = shift.getLastShiftEndDate();
        LocalDateTime endTime = getSpecificDateTime(matchVo.getLocalDate(), lastRefEndDay, lastShiftEndDate, timeSeqList, false);
        //utc
        endTime = endTime.minusHours(matchVo.getTimeDiff());
        LocalDateTime otEndLast = shiftVo.getOtEndLast();
        LocalDateTime mustSignLast = shiftVo.getMustSignLast();
        if (otEndLast != null && mustSignLast.compareTo(otEndLast) < 0) {
            // The widened end adds the last time sequence's endAfterScope to the overtime end.
            endTime = otEndLast.plusMinutes(timeSeqList.get(timeSeqList.size() - 1).getEndAfterScope().intValue());
        } else {
            //去除加班结束时间
            shiftVo.setOtEndLast(null);
        }
        return endTime;
    }

    /**
     * 计算绝对时间，并按取卡范围向前或向后扩展
     *
     * @param matchDate   LocalDate
     * @param refDay      参考日
     * @param startDate   时间点
     * @param timeSeqList 取卡时间范围
     * @param forward     是否向前扩展
     * @return 绝对时间
     */
    private static LocalDateTime getSpecificDateTime(LocalDate matchDate, String refDay, int startDate, List<TimeSeq> timeSeqList, boolean forward) {
        // When forward is set, subtracts the first time sequence's startBeforeScope minutes;
        // otherwise adds the last sequence's endAfterScope minutes. An empty sequence list leaves
        // the absolute time unchanged.
        LocalDateTime absoluteDateTime = CardMatchHelper.getAbsoluteDateTime(matchDate, refDay, startDate);
        if (!timeSeqList.isEmpty()) {
            if (forward) {
                int minute = timeSeqList.get(0).getStartBeforeScope();
                absoluteDateTime = absoluteDateTime.minusMinutes(minute);
            } else {
                int minute = timeSeqList.get(timeSeqList.size() - 1).getEndAfterScope();
                absoluteDateTime = absoluteDateTime.plusMinutes(minute);
            }
        }
        return absoluteDateTime;
    }

    private static LocalDateTime getSearchCardBeginPoint(MatchVo matchVo, List<TimeSeq> timeSeqList, ShiftVo shiftVo, Shift shift) {
        String lastRefStartDay = shift.getLastRefStartDay();
        int lastShiftStartDate = shift.getLastShiftStartDate();
        // Begin mirrors the end: the first sequence's startBeforeScope is subtracted, and an
        // overtime start earlier than the first must-sign takes over. Otherwise otStartFirst is
        // cleared, which also disables the overtime start in getSignRangeStart.
        LocalDateTime beginTime = getSpecificDateTime(matchVo.getLocalDate(), lastRefStartDay, lastShiftStartDate, timeSeqList, true);
        //utc
        beginTime = beginTime.minusHours(matchVo.getTimeDiff());
        LocalDateTime otStartFirst = shiftVo.getOtStartFirst();
        LocalDateTime mustSignFirst = shiftVo.getMustSignFirst();
        if (otStartFirst != null && mustSignFirst.compareTo(otStartFirst) > 0) {
            beginTime = otStartFirst.minusMinutes(timeSeqList.get(0).getStartBeforeScope().intValue());
        } else {
            //去除加班开始时间
            shiftVo.setOtStartFirst(null);
        }
        return beginTime;
    }

    /**
     * 把打卡点的数据填充到有效打卡数据中
     */
    private static void fillMultiCard(SignCard signCard, MultiCardEntry entry, MatchVo matchVo) {
        // The local point is rebuilt from UTC only to compute the point tag. effectivePoint keeps
        // the punch's own stored local point. For example, 01:00 UTC with a time difference of 8
        // is tagged as 09:00 on the match date.
        LocalDateTime signPointUtc = signCard.getSignPointUtc();
        LocalDateTime signPoint = signPointUtc.plusHours(matchVo.getTimeDiff());
        entry.setEffectivePoint(signCard.getSignPoint());
        entry.setSourceId(signCard.getSource());
        entry.setAddress(signCard.getAddress());
        entry.setEquipment(signCard.getEquipment());
        entry.setAccessTag(signCard.getAccessTag());
        entry.setMultiPointUtc(signPointUtc);
        entry.setTimeZoneId(signCard.getTimeZoneId());
        if (matchVo.getLocalDate() != null) {
            String pointTag = CardMatchHelper.getPointTag(signPoint, matchVo.getLocalDate());
            entry.setPointTag(pointTag);
        }
    }

    /**
     * 最近打卡点获取规则
     * 离上下班时间最近的刷卡点。当多条打卡记录与上下班时刻距离相同时，根据取卡规则的【与上下班时刻相同取】决定。
     *
     * @param signCardList    打卡记录，已排序
     * @param takeCardSameLen 与上下班时刻相同取卡规则
     * @param mustSignPoint   上下班时刻的utc
     * @return 最近的打卡点
     */
    private static SignCard getRecentPoint(List<SignCard> signCardList, String takeCardSameLen, LocalDateTime mustSignPoint) {
        // Keeps every punch tied at the smallest distance in seconds. Example with a must-sign at
        // 09:00: punches at 08:55, 09:05 and 09:20 are 300, 300 and 1200 seconds away, so 08:55
        // and 09:05 tie. takeCardSameLen "1" picks the earlier punch, and any other value the
        // later one. Both times are UTC-based, so converting with ZoneOffset.UTC only serves the
        // subtraction.
        if (signCardList.size() == 1) {
            return signCardList.get(0);
        }
        List<SignCard> result = new ArrayList<>(2);
        result.add(signCardList.get(0));
        long nearest = Math.abs(signCardList.get(0).getSignPointUtc()
                .toInstant(ZoneOffset.UTC).getEpochSecond() - mustSignPoint.toInstant(ZoneOffset.UTC).getEpochSecond());
        for (int index = 1; index < signCardList.size(); index++) {
            SignCard signCard = signCardList.get(index);
            long duration = Math.abs(signCard.getSignPointUtc()
                    .toInstant(ZoneOffset.UTC).getEpochSecond() - mustSignPoint.toInstant(ZoneOffset.UTC).getEpochSecond());
            if (nearest >= duration) {
                if (nearest > duration) {
                    //重置
                    nearest = duration;
                    result.clear();
                }
                result.add(signCard);
            }
        }
        if (result.size() == 1) {
            return result.get(0);
        }
        return HRStringUtils.equals("1", takeCardSameLen) ? result.get(0) : result.get(result.size() - 1);
    }

    /**
     * 获取之前最后一个有效打卡点
     * 如当天已有有效卡，则取最后一个有效卡的打卡点
     * 否则根据前一天实际打卡点、必刷点及是否共享打卡确定
     *
     * @param entryList 当天任务卡集合
     * @param matchVo   获取班次信息
     * @param shiftVo   必刷卡组装
     * @return 最后一个有效打卡点
     */
    private static LocalDateTime getPreviousEffectiveSignPoint(List<MultiCardEntry> entryList, MatchVo matchVo, ShiftVo shiftVo) {
        // Once any entry of the day has an effective point, the last such entry's UTC point is the
        // lower bound for later entries.
        List<MultiCardEntry> effectiveCardDataList = entryList.stream()
                .filter(entry -> !HRObjectUtils.isEmpty(entry.getEffectivePoint()))
                .collect(Collectors.toList());
        if (!CollectionUtils.isEmpty(effectiveCardDataList)) {
            return effectiveCardDataList.get(effectiveCardDataList.size() - 1).getMultiPointUtc();
        } else {
            if (shiftVo != null) {
                // Without an effective entry, the bound comes from the previous day. When punching
                // is not shared, the actual last punch is used only if it is before today's first
                // must-sign. When it is shared, one second is subtracted so that the strict
                // isAfter filter still admits a punch at exactly that instant: an actual punch at
                // 18:00:00 gives 17:59:59. Otherwise the previous must-sign, possibly null, is
                // used.
                LocalDateTime previousEffectiveSignPoint = shiftVo.getPreActualSignLast();
                TakeCardRule rule = matchVo.getTakeCardRule();
                if (previousEffectiveSignPoint != null && (rule == null || !rule.isCardShare())) {
                    //不共享打卡：前一天实际打卡点早于当天首个必刷点时取实际打卡点，否则取前一天必刷点
                    return previousEffectiveSignPoint.isBefore(entryList.get(0).getMustPointUtc())
                            ? previousEffectiveSignPoint
                            : shiftVo.getPreMustSignLast();
                } else if (rule != null && rule.isCardShare() && previousEffectiveSignPoint != null) {
                    //共享打卡：前一天实际打卡点可再次使用
                    return previousEffectiveSignPoint.minusSeconds(1);
                } else {
                    return shiftVo.getPreMustSignLast();
                }
            }
        }
        return null;
    }

    /**
     * 获取之前最后一个有效打卡点,有效打卡点之前的打卡均无效
     *
     * @param matchVo 获取班次信息
     * @param shiftVo 必刷卡组装
     * @return 最后一个有效打卡点
     */
    private static LocalDateTime getPreviousEffectiveSignPoint(MatchVo matchVo, ShiftVo shiftVo) {
        // Once-card variant: it never compares the actual punch with today's must-sign, so an
        // unshared actual last punch is always the bound when present.
        if (shiftVo != null) {
            LocalDateTime previousEffectiveSignPoint = shiftVo.getPreActualSignLast();
            TakeCardRule rule = matchVo.getTakeCardRule();
            if (previousEffectiveSignPoint != null && (rule == null || !rule.isCardShare())) {
                //不共享打卡
                return previousEffectiveSignPoint;
            } else if (rule != null && rule.isCardShare() && previousEffectiveSignPoint != null) {
                //共享打卡
                return previousEffectiveSignPoint.minusSeconds(1);
            } else {
                return shiftVo.getPreMustSignLast();
            }
        }
        return null;
    }

    /**
     * 获取后一天第一个有效打卡点,有效打卡点之后的打卡均无效
     *
     * @param matchVo 获取班次信息
     * @param shiftVo 必刷卡组装
     * @return 后一天第一个有效打卡点
     */
    private static LocalDateTime getNextEffectiveSignPoint(MatchVo matchVo, ShiftVo shiftVo) {
        // When punching is not shared, the next day's actual first punch is used only if it is
        // after today's last must-sign; otherwise the next day's first must-sign is used. When
        // punching is shared, one second is added so the strict isBefore filter keeps a punch at
        // exactly that instant. The unshared branch needs a non-empty must-sign list on matchVo.
        LocalDateTime date = null;
        if (!HRObjectUtils.isEmpty(shiftVo)) {
            TakeCardRule rule = matchVo.getTakeCardRule();
            LocalDateTime nextEffectiveSignPoint = shiftVo.getNextActualSignFirst();
            if (nextEffectiveSignPoint != null && (rule == null || !rule.isCardShare())) {
                //不共享打卡：后一天实际打卡点晚于当天最后必刷点时取实际打卡点，否则取后一天必刷点
                LocalDateTime last = matchVo.getShiftMustSignList().get(matchVo.getShiftMustSignList().size() - 1).getAbsoluteSignUtc();
                return nextEffectiveSignPoint.isAfter(last)
                        ? nextEffectiveSignPoint
                        : shiftVo.getNextMustSignFirst();
            } else if (rule != null && rule.isCardShare() && nextEffectiveSignPoint != null) {
                //共享打卡
                return nextEffectiveSignPoint.plusSeconds(1);
            } else {
                date = shiftVo.getNextMustSignFirst();
            }
        }
        return date;
    }

    /**
     * Builds only the day's own bounds and core-work ranges. No neighbouring-day points or
     * continuity flags are set, which is all getEffectiveCard needs.
     */
    private static ShiftVo generateShiftVo(List<MustSignInfoVo> shiftMustSignList, MatchVo matchVo) {
        LocalDateTime shiftFirstDateTime = null;
        LocalDateTime shiftLastDateTime = null;
        if (!CollectionUtils.isEmpty(shiftMustSignList)) {
            shiftFirstDateTime = shiftMustSignList.get(0).getAbsoluteSignUtc();
            shiftLastDateTime = shiftMustSignList.get(shiftMustSignList.size() - 1).getAbsoluteSignUtc();
        }
        ShiftVo shiftVo = new ShiftVo();
        shiftVo.setMustSignFirst(shiftFirstDateTime);
        shiftVo.setMustSignLast(shiftLastDateTime);
        //计算核心工时距离班次开始时间和结束时间
        setCoreWorkTime(matchVo.getShift(), shiftVo, matchVo);
        return shiftVo;
    }

    /**
     * 根据取卡规则获取班次在指定日期的有效打卡信息（不考虑时差）
     *
     * @param signCardList 打卡信息列表
     * @param shift        班次
     * @param takeCardRule 取卡规则
     * @param matchDate    日期
     * @return 班次有效打卡信息列表
     */
    public static List<MultiCardEntry> getEffectiveCard(List<SignCard> signCardList, Shift
            shift, TakeCardRule takeCardRule, LocalDate matchDate) {
        // Computes a single day's effective entries without any time zone, neighbouring days or
        // task state. A null shift gives an empty list, and takeCardRule must be non-null. matchVo
        // gets no take-card rule, so every bound below takes the unshared branch.
        if (shift == null) {
            return new ArrayList<>();
        }
        List<ShiftDetail> shiftDetailList = shift.getShiftDetailList();
        List<MustSignInfoVo> shiftMustSignList = CardMatchHelper.getShiftMustSignList(shiftDetailList, takeCardRule.getTimeSeqList(), matchDate);
        //时差为0，Utc时间即绝对时间
        for (MustSignInfoVo mustSignInfoVo : shiftMustSignList) {
            mustSignInfoVo.setAbsoluteSignUtc(mustSignInfoVo.getAbsoluteSign());
        }

        // All time differences are zero, so every UTC value computed downstream equals the
        // absolute local value.
        MatchVo matchVo = new MatchVo();
        matchVo.setTimeDiff(0);
        matchVo.setPreTimeDiff(0);
        matchVo.setNextTimeDiff(0);
        matchVo.setShift(shift);
        matchVo.setShiftMustSignList(shiftMustSignList);
        matchVo.setLocalDate(matchDate);
        ShiftVo shiftVo = generateShiftVo(shiftMustSignList, matchVo);
        MultiCard multiCard = initMultiCard(matchVo);
        return matchEffectiveCard(multiCard, matchVo, signCardList, shiftVo);
    }

    /**
     * Same per-entry matching as calculateMultiCard, but with no next-day bound, no manual tags,
     * no check cards and no writes to shared maps or sets. An empty punch list returns the entries
     * unfilled.
     */
    private static List<MultiCardEntry> matchEffectiveCard(MultiCard multiCard, MatchVo matchVo, List<SignCard> signCardList, ShiftVo shiftVo) {
        List<MultiCardEntry> entryList = multiCard.getEntryList();
        if (CollectionUtils.isEmpty(signCardList)) {
            return entryList;
        }
        for (MultiCardEntry entry : entryList) {
            int index = entryList.indexOf(entry);
            // A null next effective point means the last entry is bounded only by its own range
            // and by the next entry's must-sign.
            List<SignCard> legalSignCards = getLegalSignCards(shiftVo, entry, entryList, signCardList, matchVo, null);
            //必刷信息，包含打卡范围
            List<MustSignInfoVo> mustSignInfoList = matchVo.getShiftMustSignList();
            MustSignInfoVo info = mustSignInfoList.get(index);
            LocalDateTime startDateTime = getSignRangeStart(index, mustSignInfoList, shiftVo);
            LocalDateTime endDateTime = getSignRangeEnd(index, mustSignInfoList, shiftVo);
            List<SignCard> signCards = legalSignCards.stream().filter(sign -> (startDateTime.isBefore(sign.getSignPointUtc()) && endDateTime.isAfter(sign.getSignPointUtc()))
                    || startDateTime.equals(sign.getSignPointUtc()) || endDateTime.equals(sign.getSignPointUtc())).collect(Collectors.toList());
            if (CollectionUtils.isEmpty(signCards)) {
                continue;
            }
            boolean isSignOn = info.getSignOn();
            signCards = signCards.stream().filter(sign -> isSignOn ? !StringUtils.equals("off", sign.getAccessTag()) : !StringUtils.equals("on", sign.getAccessTag())).collect(Collectors.toList());
            if (CollectionUtils.isEmpty(signCards)) {
                continue;
            }
            //通过取卡规则获取最终有效打卡数据用于填充
            fillMultiCardByTakeCardRule(info, signCards, entry, matchVo);
        }
        return entryList;
    }

}
