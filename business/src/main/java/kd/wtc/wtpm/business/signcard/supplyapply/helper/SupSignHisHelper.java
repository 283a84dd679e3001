/*
 * Fetches the history records that supplementary-card checks need, each result keyed by a business
 * object id: attendance-file schedule entries of the AD and TZ kinds, plan records and
 * supplement-rule records. Schedule lookups go through a new AttFileScheduleServiceImpl for each
 * call. Plan and rule lookups build a QFilter from the valid-data-status filter, the
 * isCurrentVersion(false) condition and a date filter from AttFileQueryHelper, load the matching
 * rows and group them by their boid field. The class keeps no mutable state and cannot be
 * instantiated.
 */
package kd.wtc.wtpm.business.signcard.supplyapply.helper;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.business.history.service.WTCHisServiceHelper;
import kd.wtc.wtbs.business.web.file.AttFileQueryHelper;
import kd.wtc.wtbs.business.web.file.schedule.AttFileScheduleServiceImpl;
import kd.wtc.wtbs.business.web.file.schedule.IAttFileScheduleSrevice;
import kd.wtc.wtbs.common.enums.AttFilePlanEnum;
import kd.wtc.wtbs.common.enums.AttFileScheduleEnum;
import kd.wtc.wtpm.business.signcard.SignCardHelperFactory;

/**
 * 补卡获取历史记录
 */
public class SupSignHisHelper {
    private SupSignHisHelper(){}


    private static final HRBaseServiceHelper ATT_FILE_CARD_MODEL = new HRBaseServiceHelper(AttFileScheduleEnum.MODE.getPageId());

    /**
     * Data helper for the entity named by AttFilePlanEnum.AD; both getPlanHis overloads load
     * through it, so this entity decides where the plan filters run.
     */
    private static final HRBaseServiceHelper AD_PLAN_DAO = new HRBaseServiceHelper(AttFilePlanEnum.AD.getEntityNumber());

    /**
     * 获取人员考勤档案的排班
     * @return
     */
    public static Map<Long, List<DynamicObject>> getAttFilePlanHis(Collection<Long> attFileIds){
        // An empty input skips the service call and returns a new, writable HashMap, unlike the
        // Collections.emptyMap results elsewhere in this class, which reject writes.
        if(CollectionUtils.isEmpty(attFileIds)){
            return new HashMap<>(0);
        }
        IAttFileScheduleSrevice scheduleService = new AttFileScheduleServiceImpl();
        // The ids are copied into an ArrayList for the service, which is asked for the AD kind
        // with the flag false.
        return scheduleService.queryAttFileSchedule(Lists.newArrayList(attFileIds), AttFileScheduleEnum.AD,false);
    }

    /**
     * 获取人员一段时间内考勤档案的排班
     * @param attFileIds
     * @param beginDate
     * @param endDate
     * @return
     */
    public static Map<Long, List<DynamicObject>> getAttFilePlanHis(Collection<Long> attFileIds, Date beginDate , Date endDate){
        if(CollectionUtils.isEmpty(attFileIds)){
            return new HashMap<>(0);
        }
        IAttFileScheduleSrevice scheduleService = new AttFileScheduleServiceImpl();
        // Same AD lookup as the one-argument overload, limited to the beginDate to endDate window
        // by the service's date query.
        return scheduleService.queryFileScheduleByFileBoidAndDate(Lists.newArrayList(attFileIds), AttFileScheduleEnum.AD,beginDate,endDate);
    }

    /**
     * 获取人员排班
     * @param planDateRangeMap <人员排班id,<开始时间,结束时间>>
     */
    public static Map<Long, List<DynamicObject>> getPlanHis(Map<Long, Tuple<Date, Date>> planDateRangeMap) {
        if (CollectionUtils.isEmpty(planDateRangeMap)) {
            return Collections.emptyMap();
        }
        // 构造查询条件
        QFilter planFilter = WTCHisServiceHelper.dataStatusValidQFilter();
        planFilter.and(WTCHisServiceHelper.isCurrentVersion(false));

        List<QFilter> qFilterList = new ArrayList<>(planDateRangeMap.size());
        // Each entry becomes its own condition, boid equal to the key AND that entry's begin/end
        // date filter, so each plan is matched against its own window rather than a shared one.
        for (Map.Entry<Long, Tuple<Date, Date>> entry : planDateRangeMap.entrySet()) {
            QFilter qFilter = new QFilter("boid", QCP.equals, entry.getKey());
            QFilter dateFilter = AttFileQueryHelper.getDateQFilter(entry.getValue().item1, entry.getValue().item2, true);

            qFilter.and(dateFilter);
            qFilterList.add(qFilter);
        }

        // The list cannot be empty here because an empty map returned early; the first condition
        // is taken out and the rest are OR-ed onto it. Example: entries 10 to (a,b) and 20 to
        // (c,d) give (boid=10 AND date(a,b)) OR (boid=20 AND date(c,d)).
        QFilter qFilter = qFilterList.remove(0);
        for (QFilter filter : qFilterList) {
            qFilter.or(filter);
        }
        // The OR group is AND-ed as one unit with the status and version conditions, so those
        // apply to every entry.
        planFilter.and(qFilter);
        DynamicObject[] planArr = AD_PLAN_DAO.loadDynamicObjectArray(planFilter.toArray());

        // A key whose window matched no row is absent from the map rather than mapped to an empty
        // list.
        return Arrays.stream(planArr).collect(Collectors.groupingBy(plan -> plan.getLong("boid")));
    }

    /**
     * 获取一段时间内的人员排班
     * @param planIds
     * @return
     */
    public static Map<Long, List<DynamicObject>> getPlanHis(Collection<Long> planIds , Date beginDate , Date endDate) {
        // 构造查询条件
        QFilter planFilter = WTCHisServiceHelper.dataStatusValidQFilter();
        // All ids share one date window here, so a single IN condition replaces the per-id OR
        // chain of the map-based overload.
        planFilter.and("boid", QCP.in, planIds);
        planFilter.and(WTCHisServiceHelper.isCurrentVersion(false));

        QFilter dateFilter = AttFileQueryHelper.getDateQFilter(beginDate, endDate, true);

        planFilter.and(dateFilter);

        DynamicObject[] planArr = AD_PLAN_DAO.loadDynamicObjectArray(planFilter.toArray());

        return Arrays.stream(planArr).collect(Collectors.groupingBy(plan -> plan.getLong("boid")));
    }



    /**
     * 查询规则历史
     *
     */
    public static Map<Long, List<DynamicObject>> querySuppleRuleHis(Collection<Long> ruleIds, Date beginDate, Date endDate) {
        if (CollectionUtils.isEmpty(ruleIds)) {
            return Collections.emptyMap();
        }
        QFilter qFilter = WTCHisServiceHelper.dataStatusValidQFilter();
        qFilter.and("boid", QCP.in, ruleIds);
        QFilter dateFilter = AttFileQueryHelper.getDateQFilter(beginDate, endDate, true);
        qFilter.and(dateFilter);
        qFilter.and(WTCHisServiceHelper.isCurrentVersion(false));

        // Rules are loaded through the helper that SignCardHelperFactory returns for the
        // wtp_supplerule entity, not through a field of this class.
        HRBaseServiceHelper serviceHelper = SignCardHelperFactory.getHelper("wtp_supplerule");

        DynamicObject[] ruleArr = serviceHelper.loadDynamicObjectArray(qFilter.toArray());
        if (ruleArr == null || ruleArr.length == 0) {
            return Collections.emptyMap();
        }
        return Arrays.stream(ruleArr)
                .collect(Collectors.groupingBy(rule -> rule.getLong("boid")));
    }

    /**
     * 获取考勤档案的时区数据
     * @param attFileBoIds ： 考勤档案id
     * @param beginDate : 起期
     * @param endDate : 止期
     * @return
     */
    public static Map<Long, List<DynamicObject>> getTimeZoneHis(List<Long> attFileBoIds, Date beginDate , Date endDate){
        IAttFileScheduleSrevice scheduleService = new AttFileScheduleServiceImpl();
        // Time-zone records come from the same schedule query as the AD lookup, asking for the TZ
        // kind over the given window.
        return scheduleService.queryFileScheduleByFileBoidAndDate(attFileBoIds,AttFileScheduleEnum.TZ,beginDate,endDate);
    }

    /**
     * 获取考勤档案在补卡日期的时区数据
     * @param attFileBoId ： 考勤档案id
     * @param signDate : 补卡日期
     * @return
     */
    public static DynamicObject getTimeZoneHis(long attFileBoId, Date signDate){
        IAttFileScheduleSrevice scheduleService = new AttFileScheduleServiceImpl();
        // Begin and end are both signDate, so the query window is that single day.
        Map<Long, List<DynamicObject>> attFileTimeZoneMap = scheduleService.queryFileScheduleByFileBoidAndDate(
                Lists.newArrayList(attFileBoId),AttFileScheduleEnum.TZ,signDate,signDate);
        if(CollectionUtils.isEmpty(attFileTimeZoneMap)){
            return null;
        }

        List<DynamicObject> list = attFileTimeZoneMap.get(attFileBoId);

        if(CollectionUtils.isEmpty(list)){
            return null;
        }

        // When several records match, the first in the service's list order is returned; null
        // means no time-zone record was found for that file and day.
        return list.get(0);
    }
}
