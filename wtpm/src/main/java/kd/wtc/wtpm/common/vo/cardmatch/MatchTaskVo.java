/*
 * Holds the shared state of one card-match task, extending TaskVo with a date range, per-key
 * lookup maps and the outputs gathered while matching. The lookup maps cover attendance files,
 * modes, cards, time zones, rule configurations and sign cards, and each is installed whole
 * through its setter. Detail rows and exception logs go into CopyOnWriteArrayList instances, which
 * allow concurrent appends and iteration. The card sets and the point-tag map are plain HashSet
 * and HashMap instances. Only the card and time-zone setters replace an empty argument, so the
 * other maps stay null until assigned.
 */
package kd.wtc.wtpm.common.vo.cardmatch;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.wtc.wtbs.common.model.evaluation.DutyShiftResponse;
import kd.wtc.wtbs.common.model.sign.CheckCard;
import kd.wtc.wtbs.common.model.sign.MultiCard;
import kd.wtc.wtbs.common.model.sign.OnceCard;
import kd.wtc.wtbs.common.model.sign.PointTagLog;
import kd.wtc.wtbs.common.model.sign.SignCard;

/**
 * <p>
 * 计算匹配任务
 */
public class MatchTaskVo extends TaskVo {

    /**
     * 人员考勤档案
     */
    private Set<Long> attFileBoIds;
    /**
     * 是否手工点亮
     */
    private boolean isManualPointTag;
    /**
     * 匹配开始日期
     */
    private LocalDate start;

    /**
     * 匹配结束日期
     */
    private LocalDate end;
    /**
     * 匹配起始日期
     */
    private Date startTime;
    /**
     * 任务概要
     */
    private TaskSummaryVo summary = new TaskSummaryVo();
    /**
     * 人员考勤档案
     */
    private Map<Long, List<DynamicObject>> personAttFileMap;
    /**
     * 考勤模式
     */
    private Map<Long, List<DynamicObject>> attModeMap;

    /**
     * 考勤卡
     */
    private Map<Long, List<DynamicObject>> attCardMap;

    /**
     * 所属时区
     */
    private Map<Long, List<DynamicObject>> timeZoneMap;

    /**
     * 考勤规则配置
     */
    private Map<Long, DynamicObject> ruleConfigMap;
    /**
     * 打卡数据
     */
    private Map<Long, List<SignCard>> signCardMap;

    /**
     * 自动补卡打标
     **/
    private Map<Long, Map<LocalDate, Map<String, PointTagLog>>> pointTagMap = new HashMap<>(16);


    /**
     * 班次上班打卡结束范围
     */
    private Map<Long, Map<LocalDate, LocalDateTime>> workEndMap;
    /**
     * 班次下班打卡起始范围
     */
    private Map<Long, Map<LocalDate, LocalDateTime>> workStartMap;

    /**
     * Each set starts empty, so duplicates are dropped according to the equals and hashCode of
     * OnceCard, MultiCard and CheckCard. A setter call replaces the whole set and may store null.
     */
    private Set<OnceCard> onceCardSet = new HashSet<>(16);
    private Set<MultiCard> multiCardSet = new HashSet<>(16);
    private Set<CheckCard> checkCardSet = new HashSet<>(16);
    /**
     * 值班异动
     */
    private DutyShiftResponse dutyShift;
    /**
     * 任务明细
     */
    private List<MatchDetailVo> detailList = new CopyOnWriteArrayList<>();
    /**
     * 记录匹配过程中的异常
     */
    private List<ExLogVo> exLogList = new CopyOnWriteArrayList<>();

    /**
     * No default is assigned, so this returns null until setAttFileBoIds is called.
     */
    public Set<Long> getAttFileBoIds() {
        return attFileBoIds;
    }

    public void setAttFileBoIds(Set<Long> attFileBoIds) {
        this.attFileBoIds = attFileBoIds;
    }

    public LocalDate getStart() {
        return start;
    }

    public void setStart(LocalDate start) {
        this.start = start;
    }

    public LocalDate getEnd() {
        return end;
    }

    public void setEnd(LocalDate end) {
        this.end = end;
    }


    /**
     * The person-file map and the attendance-mode map have no default and no empty-check in their
     * setters, unlike the card and time-zone maps.
     */
    public Map<Long, List<DynamicObject>> getPersonAttFileMap() {
        return personAttFileMap;
    }

    public void setPersonAttFileMap(Map<Long, List<DynamicObject>> personAttFileMap) {
        this.personAttFileMap = personAttFileMap;
    }

    public Map<Long, List<DynamicObject>> getAttModeMap() {
        return attModeMap;
    }

    public void setAttModeMap(Map<Long, List<DynamicObject>> attModeMap) {
        this.attModeMap = attModeMap;
    }

    public Map<Long, List<DynamicObject>> getAttCardMap() {
        return attCardMap;
    }

    public void setAttCardMap(Map<Long, List<DynamicObject>> attCardMap) {
        // When HRObjectUtils.isEmpty reports the argument empty, a new HashMap with initial
        // capacity 2 is stored instead. The caller's own map object is then not kept, so entries
        // the caller adds to it later are not seen here.
        if (HRObjectUtils.isEmpty(attCardMap)) {
            this.attCardMap = new HashMap<>(2);
        } else {
            this.attCardMap = attCardMap;
        }
    }

    public Map<Long, List<DynamicObject>> getTimeZoneMap() {
        return timeZoneMap;
    }

    public void setTimeZoneMap(Map<Long, List<DynamicObject>> timeZoneMap) {
        // Same substitution as setAttCardMap: an argument judged empty is replaced by a new
        // HashMap with capacity 2.
        if (HRObjectUtils.isEmpty(timeZoneMap)) {
            this.timeZoneMap = new HashMap<>(2);
        } else {
            this.timeZoneMap = timeZoneMap;
        }
    }

    public DutyShiftResponse getDutyShift() {
        return dutyShift;
    }

    public void setDutyShift(DutyShiftResponse dutyShift) {
        this.dutyShift = dutyShift;
    }

    /**
     * Returns the live list, not a copy, so adding to the result adds to this task.
     */
    public List<MatchDetailVo> getDetailList() {
        return detailList;
    }

    public void setDetailList(List<MatchDetailVo> detailList) {
        // Any list passed in is stored as is, including null or a list type other than
        // CopyOnWriteArrayList. The concurrent default is then lost.
        this.detailList = detailList;
    }

    public List<ExLogVo> getExLogList() {
        return exLogList;
    }

    public void setExLogList(List<ExLogVo> exLogList) {
        this.exLogList = exLogList;
    }

    /**
     * Starts as a new TaskSummaryVo, so this is non-null unless setSummary is given null.
     */
    public TaskSummaryVo getSummary() {
        return summary;
    }

    public void setSummary(TaskSummaryVo summary) {
        this.summary = summary;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Map<Long, DynamicObject> getRuleConfigMap() {
        return ruleConfigMap;
    }

    public void setRuleConfigMap(Map<Long, DynamicObject> ruleConfigMap) {
        this.ruleConfigMap = ruleConfigMap;
    }

    public Map<Long, List<SignCard>> getSignCardMap() {
        return signCardMap;
    }

    public void setSignCardMap(Map<Long, List<SignCard>> signCardMap) {
        this.signCardMap = signCardMap;
    }

    /**
     * Nested lookup: a Long key maps to dates, each date maps String keys to a PointTagLog. The
     * outer map starts as an empty HashMap with capacity 16, and inner maps must be created by the
     * caller.
     */
    public Map<Long, Map<LocalDate, Map<String, PointTagLog>>> getPointTagMap() {
        return pointTagMap;
    }

    public void setPointTagMap(Map<Long, Map<LocalDate, Map<String, PointTagLog>>> pointTagMap) {
        this.pointTagMap = pointTagMap;
    }

    /**
     * Both work maps map a Long key to dates, each date to a LocalDateTime. Neither has a default,
     * so each returns null until set.
     */
    public Map<Long, Map<LocalDate, LocalDateTime>> getWorkEndMap() {
        return workEndMap;
    }

    public void setWorkEndMap(Map<Long, Map<LocalDate, LocalDateTime>> workEndMap) {
        this.workEndMap = workEndMap;
    }

    public Map<Long, Map<LocalDate, LocalDateTime>> getWorkStartMap() {
        return workStartMap;
    }

    public void setWorkStartMap(Map<Long, Map<LocalDate, LocalDateTime>> workStartMap) {
        this.workStartMap = workStartMap;
    }

    public Set<OnceCard> getOnceCardSet() {
        return onceCardSet;
    }

    public void setOnceCardSet(Set<OnceCard> onceCardSet) {
        this.onceCardSet = onceCardSet;
    }

    public Set<MultiCard> getMultiCardSet() {
        return multiCardSet;
    }

    public void setMultiCardSet(Set<MultiCard> multiCardSet) {
        this.multiCardSet = multiCardSet;
    }

    public Set<CheckCard> getCheckCardSet() {
        return checkCardSet;
    }

    public void setCheckCardSet(Set<CheckCard> checkCardSet) {
        this.checkCardSet = checkCardSet;
    }

    /**
     * Primitive boolean, false unless setManualPointTag(true) is called.
     */
    public boolean isManualPointTag() {
        return isManualPointTag;
    }

    public void setManualPointTag(boolean manualPointTag) {
        isManualPointTag = manualPointTag;
    }
}
