/*
 * Resolves, for one attendance file and one sign date, the chain from file plan to plan to
 * supplementary-sign rule, and from that rule to its reason/policy rows and policy text. The rule
 * comes straight from the plan when its rule type is "1"; otherwise the plan rule engine is called
 * with the file version, the person's shift and the plan. getMultipleCountLimitList runs a batch
 * path for several sign dates. It builds one MultipleCountLimitVo per date and passes the same
 * list through stages that fill plan, rule, count setting, date range, in-progress bill count and
 * hint text in turn. Each stage relies on fields set by the stages before it, so the order of
 * calls matters.
 */
package kd.wtc.wtpm.business.signcard.supplyapply.service;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.math.BigDecimal;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.wtc.wtbs.business.web.applybill.ruleengine.IPlanRuleEngineService;
import kd.wtc.wtbs.business.web.applybill.ruleengine.PlanRuleEngineService;
import kd.wtc.wtbs.business.web.evaluation.EvaluationServiceHelper;
import kd.wtc.wtbs.common.enums.bill.PlanSceneEnum;
import kd.wtc.wtbs.common.model.attfile.AttFileQueryParam;
import kd.wtc.wtbs.common.model.bill.PlanRuleEngineInParam;
import kd.wtc.wtbs.common.model.bill.PlanRuleEngineOutParam;
import kd.wtc.wtbs.common.model.evaluation.DutyShiftResponse;
import kd.wtc.wtbs.common.model.evaluation.Shift;
import kd.wtc.wtbs.common.model.period.PerAttPeriod;
import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wtpm.business.signcard.SignCardCommonService;
import kd.wtc.wtpm.business.signcard.supplyapply.helper.SupSignHelper;
import kd.wtc.wtpm.business.signcard.supplyapply.helper.SupSignHisHelper;
import kd.wtc.wtpm.constants.suppleapply.SupSignKDString;
import kd.wtc.wtpm.enums.TimeRangeEnum;
import kd.wtc.wtpm.vo.mobile.suppleapply.MultipleCountLimitVo;

import org.apache.commons.lang3.time.StopWatch;

public class SupSignService {

    /**
     * Only static members exist, so the constructor is closed to instantiation.
     */
    private SupSignService() {
    }

    private static final Log LOG = LogFactory.getLog(SupSignService.class);

    /**
     * Bill status codes passed as the status filter when getOnWaySupSignBill queries
     * supplementary-sign bills, so only bills in these states are counted as already applied.
     */
    private static final List<String> ONWAYBILLSTATUS = Lists.newArrayList("B", "D", "C");

    /**
     * 获取考勤档案有效考勤计划；
     *
     * @param attFileBoId 档案boId
     * @return List<DynamicObject> 有效考勤计划列表
     */
    public static List<DynamicObject> getAttFilePlan(long attFileBoId) {
        // A boId of 0 is treated as "no file" and answered without a query.
        if (attFileBoId == 0) {
            return Collections.emptyList();
        }

        // The history helper is batch-shaped, so the single id is wrapped in a list and the entry
        // for that id is read back from the returned map.
        Map<Long, List<DynamicObject>> attFilePlanMap = SupSignHisHelper.getAttFilePlanHis(Lists.newArrayList(attFileBoId));
        return attFilePlanMap.get(attFileBoId);
    }

    /**
     * 根据考勤档案Id 与 签卡日期获取对应档案计划;
     *
     * @param attFileBoId 档案boId
     * @param signDate 签卡时间
     * @return Optional<DynamicObject> 档案计划
     */
    public static Optional<DynamicObject> getAttFilePlan(long attFileBoId, Date signDate) {
        if (attFileBoId == 0) {
            return Optional.empty();
        }
        // Passing the sign date as both start and end limits the history to versions valid on that
        // day; when several come back, only the first is used.
        Map<Long, List<DynamicObject>> attFilePlanMap = SupSignHisHelper.getAttFilePlanHis(Lists.newArrayList(attFileBoId), signDate,
                signDate);
        List<DynamicObject> planList = attFilePlanMap.get(attFileBoId);
        if (CollectionUtils.isEmpty(planList)) {
            return Optional.empty();
        }
        return Optional.of(planList.get(0));
    }

    /**
     * 根据考勤档案Id获取对应考勤计划;
     *
     * @param attFileBoId 档案boId
     * @return Map<Long, List<DynamicObject>> key:考勤计划Id，value:考勤计划集合
     */
    public static Map<Long, List<DynamicObject>> getPlan(long attFileBoId) {
        // Builds a map from each plan id ("ad.id") to the start/end dates of the file plan row
        // that assigns it, so each plan's history is read only over the span it applies to this
        // file. If two rows point at the same plan, the later row's range replaces the earlier one
        // in the map.
        if (attFileBoId == 0) {
            return Collections.emptyMap();
        }
        List<DynamicObject> attFilePlanList = getAttFilePlan(attFileBoId);
        if (!CollectionUtils.isEmpty(attFilePlanList)) {
            Map<Long, Tuple<Date, Date>> planDateRangeMap = Maps.newHashMapWithExpectedSize(attFilePlanList.size());
            for (DynamicObject attFileDy : attFilePlanList) {
                planDateRangeMap.put(attFileDy.getLong("ad.id"),
                        new Tuple<>(attFileDy.getDate("startdate"), attFileDy.getDate("enddate")));
            }
            return SupSignHisHelper.getPlanHis(planDateRangeMap);
        }
        return Collections.emptyMap();
    }

    /**
     * 根据考勤档案Id 与 签卡日期获取对应档案计划;
     *
     * @param attFileBoId 档案boId
     * @param signDate 签卡时间
     * @return Optional<DynamicObject> 档案计划
     */
    public static Optional<DynamicObject> getPlan(long attFileBoId, Date signDate) {
        if (attFileBoId == 0) {
            return Optional.empty();
        }
        Optional<DynamicObject> attFilePlanOptional = getAttFilePlan(attFileBoId, signDate);
        if (!attFilePlanOptional.isPresent()) {
            return Optional.empty();
        }
        // The plan reference on the file plan row ("ad") gives the id whose plan history is then
        // read for the same single day.
        long adPlanId = SignCardCommonService.getObjectId(attFilePlanOptional.get(), "ad");

        Map<Long, List<DynamicObject>> planHisMap = SupSignHisHelper.getPlanHis(Lists.newArrayList(adPlanId), signDate,
                signDate);
        List<DynamicObject> planList = planHisMap.get(adPlanId);
        if (CollectionUtils.isEmpty(planList)) {
            return Optional.empty();
        }
        return Optional.of(planList.get(0));
    }

    /**
     * 根据考勤档案Id 与 签卡日期获取对应档案规则;
     *
     * @param attFileBoId 档案boId
     * @param signDate 签卡时间
     * @return Optional<DynamicObject> 档案规则
     */
    public static Optional<DynamicObject> getRule(long attFileBoId, Date signDate) {
        // Unlike the plan lookups, a null date also short-circuits here, because every later query
        // needs it as its day bound.
        if (attFileBoId == 0 || signDate == null) {
            return Optional.empty();
        }
        Optional<DynamicObject> planOptional = getPlan(attFileBoId, signDate);
        if (!planOptional.isPresent()) {
            return Optional.empty();
        }
        DynamicObject planDy = planOptional.get();
        return getRuleByPlan(attFileBoId, planDy, signDate);
    }

    /**
     * 根据 考勤档案Id,档案计划 获取对应档案规则;
     *
     * @param attFileBoId 档案boId
     * @param signDate 签卡时间
     * @return Optional<DynamicObject> 档案规则
     */
    public static Optional<DynamicObject> getRuleByPlan(long attFileBoId, DynamicObject planDy, Date signDate) {
        // Rule type "1" means the plan references its rule directly; any other value, including
        // null, sends the lookup to the rule engine.
        String ruleType = planDy.getString("ruletype");
        if ("1".equals(ruleType)) {
            DynamicObject supRuleDy = planDy.getDynamicObject("rule");
            if (supRuleDy == null) {
                return Optional.empty();
            }
            // The rule reference's primary key is cast to Long and used as the key into the rule
            // history map, again limited to the sign date.
            Long ruleId = (Long) supRuleDy.getPkValue();
            Map<Long, List<DynamicObject>> ruleMap = SupSignHisHelper.querySuppleRuleHis(Lists.newArrayList(ruleId), signDate, signDate);
            List<DynamicObject> ruleList = ruleMap.get(ruleId);
            if (CollectionUtils.isEmpty(ruleList)) {
                return Optional.empty();
            }
            return Optional.of(ruleList.get(0));
        } else {
            // File versions are queried for the sign day with authority checks off,
            // current-version filtering off and no status passed, so the engine input is built
            // from whatever version held on that date.
            AttFileQueryParam attFileQueryParam = new AttFileQueryParam();
            attFileQueryParam.setBoId(attFileBoId);
            attFileQueryParam.setStartDate(signDate);
            attFileQueryParam.setEndDate(signDate);
            attFileQueryParam.setAuthCheck(Boolean.FALSE);
            attFileQueryParam.setBeCurrent(Boolean.FALSE);
            attFileQueryParam.setAttStatus(null);
            List<DynamicObject> attFileList = SupSignHelper.queryAttFile(attFileQueryParam);
            if (!CollectionUtils.isEmpty(attFileList)) {
                DynamicObject attFileDy = attFileList.get(0);
                DynamicObject attPerson = attFileDy.getDynamicObject("attperson");
                // Shifts are fetched for the file's attendance person on the single sign day, only
                // to feed the engine input built next.
                DutyShiftResponse dutyShiftResponse = EvaluationServiceHelper.getDutyShifts(
                        Lists.newArrayList(attPerson.getLong("id")), signDate, signDate);

                PlanRuleEngineInParam inParam = getPlanRuleEngineParam(signDate, attFileList, dutyShiftResponse, planDy);

                //执行参数给的考勤档案、计划和规则引擎，则返回从规则引擎中获取的补签规则
                IPlanRuleEngineService planRuleEngineService = PlanRuleEngineService.getInstance();
                // The engine is called in batch form with one input, so the first output belongs
                // to that input; a null rule in it yields an empty result.
                List<PlanRuleEngineOutParam> outParamList = planRuleEngineService.batchCallRuleEngine(PlanSceneEnum.AD,
                        Lists.newArrayList(inParam));
                PlanRuleEngineOutParam outParam = outParamList.get(0);
                DynamicObject rule = outParam.getRule();
                if (rule == null) {
                    return Optional.empty();
                }
                return Optional.of(rule);
            }
        }
        // Reached when the rule engine branch finds no file version for the sign day.
        return Optional.empty();
    }

    /**
     * 获取规则引擎入参
     * @param signDate 补签日期
     * @param attFileList 考勤档案
     * @param dutyShiftResponse 排班信息
     * @param planDy 准考勤计划
     * @return PlanRuleEngineInParam 规则引擎入参
     */
    private static PlanRuleEngineInParam getPlanRuleEngineParam(Date signDate, List<DynamicObject> attFileList,
            DutyShiftResponse dutyShiftResponse, DynamicObject planDy) {
        // The date is always set; file version, shift and plan are set only when the file list is
        // non-empty. The shift stays unset when the person has no shift on that date.
        PlanRuleEngineInParam inParam = new PlanRuleEngineInParam();
        inParam.setDate(signDate);
        if (!CollectionUtils.isEmpty(attFileList)) {
            DynamicObject attFileDy = SignCardCommonService.getDyDate(attFileList, signDate, true);
            DynamicObject attPerson = attFileDy.getDynamicObject("attperson");
            inParam.setAttFile(attFileDy);
            Optional<Shift> optionalShift = dutyShiftResponse.getShift(attPerson.getLong("id"), signDate);
            if (optionalShift.isPresent()) {
                inParam.setShift(optionalShift.get());
            }
            inParam.setPlan(planDy);
        }
        return inParam;
    }

    /**
     * 根据考勤档案Id与补签日期获取补签原因与补签考勤政策对应集合
     *
     * @param attFileBoId 考勤档案ID
     * @param signDate 补签日期
     * @return Optional<DynamicObjectCollection> 补签原因与考勤政策对应集合
     */
    public static Optional<DynamicObjectCollection> getSupSignReasonColl(long attFileBoId, Date signDate) {
        // The rule lookup below already rejects a 0 boId, so only the date needs checking here.
        if (signDate == null) {
            return Optional.empty();
        }
        Optional<DynamicObject> optionalRule = getRule(attFileBoId, signDate);
        if (!optionalRule.isPresent()) {
            return Optional.empty();
        }
        DynamicObject ruleDy = optionalRule.get();
        // Each row of the rule's "entryentity" pairs a supplementary-sign reason with an
        // attendance policy; an empty collection is reported as no result.
        DynamicObjectCollection reasonPolicyColl = ruleDy.getDynamicObjectCollection("entryentity");
        if (CollectionUtils.isEmpty(reasonPolicyColl)) {
            return Optional.empty();
        }
        return Optional.of(reasonPolicyColl);
    }

    /**
     * 根据考勤档案Id与补签日期获取补签原因集合
     *
     * @param attFileBoId 考勤档案ID
     * @param signDate 补签日期
     * @return Optional<List<DynamicObject>> 补签原因对象集合
     */
    public static Optional<List<DynamicObject>> getSupSignReason(long attFileBoId, Date signDate) {
        if (signDate == null || attFileBoId == 0) {
            return Optional.empty();
        }
        Optional<DynamicObjectCollection> reasonPolicyCollOptional = getSupSignReasonColl(attFileBoId, signDate);
        if (!reasonPolicyCollOptional.isPresent()) {
            return Optional.empty();
        }
        DynamicObjectCollection reasonPolicyColl = reasonPolicyCollOptional.get();
        // Keeps row order, so reasons appear in the order they are configured on the rule.
        List<DynamicObject> reasonList = reasonPolicyColl.stream().map((reasonPolicyDy) -> reasonPolicyDy
                .getDynamicObject("reason")).collect(Collectors.toList());
        return Optional.of(reasonList);
    }

    /**
     * 根据考勤档案Id与补签原因获取对应考勤政策Id
     *
     * @param attFileBoId 考勤档案boid
     * @param reasonId 补签原因Id
     * @param signDate 补签日期
     * @return Optional<Long> 考勤政策Id
     */
    public static Optional<Long> getPolicyByReason(long attFileBoId, long reasonId, Date signDate) {
        // Zero and null checks happen inside getSupSignReasonColl and getRule, so they are not
        // repeated here.
        Optional<DynamicObjectCollection> reasonPolicyCollOptional = getSupSignReasonColl(attFileBoId, signDate);
        if (!reasonPolicyCollOptional.isPresent()) {
            return Optional.empty();
        }
        DynamicObjectCollection reasonPolicyColl = reasonPolicyCollOptional.get();
        // When the same reason appears in several rows, findFirst uses the policy from the first
        // matching row.
        Optional<DynamicObject> policyOptional = reasonPolicyColl.stream()
                .filter((reasonPolicyDy) -> reasonId == reasonPolicyDy.getLong("reason.id")).findFirst();
        if (!policyOptional.isPresent()) {
            return Optional.empty();
        }
        DynamicObject reasonPolicyDy = policyOptional.get();
        long policyId = SignCardCommonService.getObjectId(reasonPolicyDy, "attpolicy");
        return Optional.of(policyId);
    }

    /**
     * 根据补签原因与考勤政策映射获取补签考勤政策信息
     *
     * @param reasonPolicyMap 补签原因名称与考勤政策Id映射关系
     * @return Optional<String> 考勤政策内容
     */
    public static Optional<String> getPolicyContent(Map<String, Long> reasonPolicyMap) {
        // Queries all policy rows by the map's ids, then writes, for each policy, an HTML heading
        // with the reason name and a colon followed by the policy content. A "</br><p></p>"
        // separator goes between policies but not after the last one. The reason lookup removes
        // entries from the passed map, so the caller's map is changed by this call.
        Collection<Long> policyIdSet = reasonPolicyMap.values();
        DynamicObject[] policyDyArr = SupSignHelper.queryAttPolicyById(policyIdSet);
        StringBuilder policyContent = new StringBuilder();
        if (policyDyArr != null && policyDyArr.length > 0) {
            List<DynamicObject> policyDyList = Arrays.asList(policyDyArr);
            Iterator<DynamicObject> iterator = policyDyList.iterator();
            while (iterator.hasNext()) {
                DynamicObject dy = iterator.next();
                long policyId = dy.getLong("id");
                policyContent.append(
                        "<p><strong><span style=\"font-size: 14px;color: #212121;\">")
                        .append(getReasonByPolicy(reasonPolicyMap, policyId)).append(':').append("</span></strong></p><p></p>");
                String content = dy.getString("content");
                policyContent.append(content);
                if (iterator.hasNext()) {
                    policyContent.append("</br><p></p>");
                }
            }
        }
        // An empty Optional is returned only when no policy row came back; with at least one row
        // the heading alone makes the text non-empty.
        if (policyContent.length() > 0) {
            return Optional.of(policyContent.toString());
        } else {
            return Optional.empty();
        }
    }

    /**
     * 根据考勤政策Id获取对应补签原因名称
     *
     * @param reasonPolicyMap 补签原因名称与考勤政策Id映射集合
     * @param policyId 补签考勤政策Id
     * @return 补签原因名称
     */
    private static String getReasonByPolicy(Map<String, Long> reasonPolicyMap, long policyId) {
        // Linear scan for the first entry whose policy id equals the given id; if none matches,
        // the empty string is returned.
        String reasonName = "";
        for (Map.Entry<String, Long> entry : reasonPolicyMap.entrySet()) {
            if (entry.getValue() == policyId) {
                reasonName = entry.getKey();
                break;
            }
        }
        // Removing the matched entry means a later policy row with the same id picks up the next
        // reason mapped to that id instead of repeating the first name.
        reasonPolicyMap.remove(reasonName);
        return reasonName;
    }

    /**
     * 根据考勤政策集合Id获取补签考勤政策信息
     *
     * @param policyIdSet 补签考勤政策Id集合
     * @return Optional<String> 考勤政策内容
     */
    public static Optional<String> getPolicyContent(Collection<Long> policyIdSet) {
        // Joins only non-empty policy contents with "</br>", without reason headings. A separator
        // is added whenever another row follows, even if that row is empty: contents "A", "B", ""
        // give "A</br>B</br>". The Optional is present even when no text results.
        DynamicObject[] policyDyArr = SupSignHelper.queryAttPolicyById(policyIdSet);
        StringBuilder policyContent = new StringBuilder();
        if (policyDyArr != null && policyDyArr.length > 0) {
            List<DynamicObject> policyDyList = Arrays.asList(policyDyArr);
            Iterator<DynamicObject> iterator = policyDyList.iterator();
            while (iterator.hasNext()) {
                DynamicObject dy = iterator.next();
                String content = dy.getString("content");
                if (HRStringUtils.isNotEmpty(content)) {
                    policyContent.append(content);
                    if (iterator.hasNext()) {
                        policyContent.append("</br>");
                    }
                }
            }
        }
        return Optional.of(policyContent.toString());
    }

    /**
     * 获取补签限制计算的最大日期范围
     *
     * @param countSetDy 次数限制设置
     * @param date 补签日期
     * @param attPeriodList 考勤期间集合
     * @return 最大日期范围
     */
    public static Set<Date> getMaxDateRange(DynamicObject countSetDy, Date date, List<PerAttPeriod> attPeriodList) {
        // Gathers the begin and end dates of every count range the setting defines so a caller can
        // span them all; as a set, equal dates collapse. A range with either bound missing adds
        // nothing.
        Set<Date> dateSet = Sets.newHashSetWithExpectedSize(2);
        String limitType = countSetDy.getString("limittype");
        // "A" selects the overall count scope ("countsco"), "B" the per-reason scopes in
        // "entryentity"; both are tested with contains, so a type holding both letters gathers
        // both kinds.
        if (limitType.contains("A")) {
            String countSco = countSetDy.getString("countsco");
            Tuple<Date, Date> tuple = getSingleDateRange(countSco, date, attPeriodList);
            if (tuple.item1 != null && tuple.item2 != null) {
                dateSet.add(tuple.item1);
                dateSet.add(tuple.item2);
            }
        }

        if (limitType.contains("B")) {
            DynamicObjectCollection reasonCountSetColl = countSetDy.getDynamicObjectCollection("entryentity");
            for (DynamicObject reasonCountSet : reasonCountSetColl) {
                String entryCountSco = reasonCountSet.getString("enticountsco");
                Tuple<Date, Date> tuple = getSingleDateRange(entryCountSco, date, attPeriodList);
                if (tuple.item1 != null && tuple.item2 != null) {
                    dateSet.add(tuple.item1);
                    dateSet.add(tuple.item2);
                }
            }
        }
        return dateSet;
    }

    /**
     * 获取单个补签次数类型的统计日期范围：开始日期、结束日期
     *
     * @param countSco 时间范围
     * @param signDate 补签日期
     * @param attPeriodList 考勤期间集合
     * @return 统计日期范围
     */
    public static Tuple<Date, Date> getSingleDateRange(String countSco, Date signDate, List<PerAttPeriod> attPeriodList) {
        // For the period scope, looks for an attendance period whose begin and end dates both
        // include the sign date (inclusive). If none exists, (null, null) is returned and later
        // stages skip that entry. Any other scope code is resolved by
        // LimitationRangeService.getTimeScope from the sign date alone.
        Date rangeBeginDate = null;
        Date rangeEndDate;
        if (TimeRangeEnum.PERIOD.getCode().equals(countSco)) {
            Optional<PerAttPeriod> any = attPeriodList.stream().filter(attPeriod ->
                    attPeriod.getPerAttBeginDate().compareTo(signDate) <= 0 &&
                            attPeriod.getPerAttEndDate().compareTo(signDate) >= 0).findAny();
            if (any.isPresent()) {
                PerAttPeriod perAttPeriod = any.get();
                rangeBeginDate = perAttPeriod.getPerAttBeginDate();
                rangeEndDate = perAttPeriod.getPerAttEndDate();
            } else {
                return new Tuple<>(null, null);
            }
        } else {
            Tuple<Date, Date> tuple = LimitationRangeService.getTimeScope(countSco, signDate);
            rangeBeginDate = tuple.item1;
            rangeEndDate = tuple.item2;
        }
        return new Tuple<>(rangeBeginDate, rangeEndDate);
    }

    /**
     * 批量获取多条补签日期的次数限制信息
     *
     * @param signDateSet 日期集合
     * @param personId 人员Id
     * @param attFileBoId 考勤档案Id
     * @return 限制信息集合
     */
    public static List<MultipleCountLimitVo> getMultipleCountLimitList(Set<Date> signDateSet, long personId, long attFileBoId) {
        // signDateSet must be non-empty: the first and last elements of the sorted list become the
        // overall span, and get(0) fails on an empty set.
        LOG.info("SupSignService.getMultipleCountLimitList.start");
        StopWatch stopWatch = new StopWatch();
        stopWatch.start();
        List<Date> signDateList = signDateSet.stream().sorted().collect(Collectors.toList());
        Date beginDate = signDateList.get(0);
        Date endDate = signDateList.get(signDateList.size() - 1);

        //获取考勤档案、考勤计划
        List<MultipleCountLimitVo> multipleCountLimitVos = getAttFilePlan(signDateSet, personId, attFileBoId);
        if (CollectionUtils.isEmpty(multipleCountLimitVos)) {
            return Collections.emptyList();
        }

        //获取规则、排班等信息，重新赋值多条补签限制计算列表
        multipleCountLimitVos = getPlanAndRule(multipleCountLimitVos, beginDate, endDate);
        if (CollectionUtils.isEmpty(multipleCountLimitVos)) {
            return Collections.emptyList();
        }

        //获取补签限制信息，更新multipleCountLimitVos,并且返回需要查询自然期间明细的日期集合
        List<Date> limitPeriodDate = getCountLimit(multipleCountLimitVos, beginDate, endDate);
        if (CollectionUtils.isEmpty(multipleCountLimitVos)) {
            return Collections.emptyList();
        }

        //按A场景过滤
        List<MultipleCountLimitVo> limitTypeAList = multipleCountLimitVos.stream().filter(item -> item.getLimitType() != null && item.getLimitType().contains("A")).collect(Collectors.toList());
        if (CollectionUtils.isEmpty(limitTypeAList)) {
            return multipleCountLimitVos;
        }

        //获取考勤期间
        LOG.info("SupSignService.getMultipleCountLimitList.getPerAttPeriod.begin");
        // Attendance periods are read only for the period-scoped dates collected above; an empty
        // input yields no periods.
        List<PerAttPeriod> perAttPeriodList = getPerAttPeriod(limitPeriodDate, personId);
        LOG.info("SupSignService.getMultipleCountLimitList.getPerAttPeriod.end");

        //查询在途单据
        List<DynamicObject> supSignList = getOnWaySupSignBill(multipleCountLimitVos, perAttPeriodList, personId);
        LOG.info("SupSignService.getMultipleCountLimitList.getOnWaySupSignBill");

        //累加在途单据
        calculateOnWayCount(multipleCountLimitVos, supSignList);

        //得到提示文案
        getCountLimitExplain(multipleCountLimitVos);

        stopWatch.stop();
        LOG.info("SupSignService.getMultipleCountLimitList.end,time consume={}", stopWatch.getTime());
        return multipleCountLimitVos;
    }

    /**
     * 获取考勤档案、考勤计划列表
     * @param signDateSet 补签日期集合
     * @param personId 人员id
     * @param attFileBoId 考勤档案boId
     * @return {@link  List<MultipleCountLimitVo>}  判断补签限制类
     */
    private static List<MultipleCountLimitVo> getAttFilePlan(Set<Date> signDateSet, long personId, long attFileBoId) {
        LOG.info("SupSignService.getMultipleCountLimitList.getAttFilePlan.begin");
        // Sorted again because this method receives the raw set; the same non-empty precondition
        // applies.
        List<Date> signDateList = signDateSet.stream().sorted().collect(Collectors.toList());
        Date beginDate = signDateList.get(0);
        Date endDate = signDateList.get(signDateList.size() - 1);

        // One history query spans the earliest to latest sign date, and each date then picks its
        // own row from the result.
        Map<Long, List<DynamicObject>> attFilePlanMap = SupSignHisHelper.getAttFilePlanHis(Lists.newArrayList(attFileBoId), beginDate, endDate);
        List<DynamicObject> attFilePlanList = attFilePlanMap.get(attFileBoId);
        if (CollectionUtils.isEmpty(attFilePlanList)) {
            LOG.info("SupSignService.getMultipleCountLimitList.getAttFilePlan.empty");
            return Collections.emptyList();
        }

        List<MultipleCountLimitVo> multipleCountLimitVos = new ArrayList<>(signDateSet.size());
        for (Date signDate : signDateList) {
            MultipleCountLimitVo multipleCountLimitVo = new MultipleCountLimitVo();
            multipleCountLimitVo.setAttPersonId(personId);
            multipleCountLimitVo.setAttFileBoId(attFileBoId);
            multipleCountLimitVo.setSignDate(signDate);
            // The file plan row valid on the sign date is chosen; without one the entry keeps no
            // plan boId and finds no plan later.
            DynamicObject attFilePlanDy = SignCardCommonService.getDyDate(attFilePlanList, signDate, false);
            if (attFilePlanDy != null) {
                multipleCountLimitVo.setPlanBoId(SignCardCommonService.getObjectId(attFilePlanDy, "ad"));
            }
            multipleCountLimitVos.add(multipleCountLimitVo);
        }
        LOG.info("SupSignService.getMultipleCountLimitList.getAttFilePlan.end");
        return multipleCountLimitVos;
    }

    /**
     * 获取准考勤计划、准考勤规则
     * @param multipleCountLimitVos 补签限制对象列表
     * @param beginDate 开始日期
     * @param endDate 结束日期
     * @return {@link  List<MultipleCountLimitVo>}  判断补签限制类
     */
    private static List<MultipleCountLimitVo> getPlanAndRule(List<MultipleCountLimitVo> multipleCountLimitVos,
        Date beginDate, Date endDate) {
        /*
          获取准考勤计划
         */
        Set<Long> allPlanBoIdSet = multipleCountLimitVos.stream().map(MultipleCountLimitVo::getPlanBoId).collect(Collectors.toSet());
        if (CollectionUtils.isEmpty(allPlanBoIdSet)) {
            return Collections.emptyList();
        }
        // All plans are read in one history query over the full span, and each entry then takes
        // the version valid on its own date.
        Map<Long, List<DynamicObject>> planMap = SupSignHisHelper.getPlanHis(allPlanBoIdSet, beginDate, endDate);

        /*
          获取准考勤规则
         */
        List<DynamicObject> attFileList = null;
        DutyShiftResponse dutyShiftResponse = null;
        List<PlanRuleEngineInParam> inParamList = new ArrayList<>(multipleCountLimitVos.size());

        for (MultipleCountLimitVo countLimitVo : multipleCountLimitVos) {
            List<DynamicObject> planList = planMap.get(countLimitVo.getPlanBoId());
            if (CollectionUtils.isEmpty(planList)) {
                continue;
            }
            // The plan version valid on the entry's sign date is stored on the entry so
            // requestRuleEngine can match the engine output back to it.
            DynamicObject planDy = SignCardCommonService.getDyDate(planList, countLimitVo.getSignDate(), true);
            if (planDy != null) {
                countLimitVo.setPlanDy(planDy);
                String ruleType = planDy.getString("ruletype");
                // Plans with rule type "1" give the rule boId directly and need no engine call.
                if ("1".equals(ruleType)) {
                    long ruleBoId = SignCardCommonService.getObjectId(planDy, "rule");
                    countLimitVo.setRuleBoId(ruleBoId);
                } else {
                    // The helper returns null when no file is found; such entries get no engine
                    // input and therefore no rule.
                    PlanRuleEngineInParam inParam = getPlanRuleEngineParam(attFileList, dutyShiftResponse, countLimitVo, beginDate, endDate);
                    if (inParam != null) {
                        inParamList.add(inParam);
                    }
                }
            }
        }
        // All engine inputs are sent in one batch call after the loop, not one call per entry.
        requestRuleEngine(multipleCountLimitVos, inParamList);

        return multipleCountLimitVos;
    }

    /**
     * 请求准考勤规则引擎，根据考勤档案、排班和考勤计划获取规则
     * @param multipleCountLimitVos 补签限制对象列表
     * @param inParamList 规则引擎入参列表
     */
    private static void requestRuleEngine(List<MultipleCountLimitVo> multipleCountLimitVos,
        List<PlanRuleEngineInParam> inParamList) {
        // Nothing is requested when every plan gave its rule directly or no input could be built.
        if (CollectionUtils.isEmpty(inParamList)) {
            return;
        }
        IPlanRuleEngineService planRuleEngineService = PlanRuleEngineService.getInstance();
        List<PlanRuleEngineOutParam> outParamList = planRuleEngineService.batchCallRuleEngine(PlanSceneEnum.AD, inParamList);
        for (MultipleCountLimitVo countLimitVo : multipleCountLimitVos) {
            // Each entry's stored plan version is used to pick its rule from the batch output; the
            // rule's "boid" becomes the entry's rule boId.
            Optional<DynamicObject> ruleOptional = planRuleEngineService.getRuleFromRuleEngineParam(outParamList, countLimitVo.getPlanDy());
            if (ruleOptional.isPresent()) {
                countLimitVo.setRuleBoId(ruleOptional.get().getLong("boid"));
            }
        }
    }

    /**
     * 获取准考勤规则引擎入参
     * @param attFileList 考勤档案
     * @param dutyShiftResponse 排班
     * @param countLimitVo 补签限制对象
     * @param beginDate 开始日期
     * @param endDate 结束日期
     * @return {@link  PlanRuleEngineInParam}  规则引擎入参
     */
    private static PlanRuleEngineInParam getPlanRuleEngineParam(List<DynamicObject> attFileList,
        DutyShiftResponse dutyShiftResponse, MultipleCountLimitVo countLimitVo, Date beginDate, Date endDate) {
        // The file is queried without start or end dates, so all its versions are returned and the
        // version for each sign date is chosen later by date.
        if (attFileList == null) {
            AttFileQueryParam attFileQueryParam = new AttFileQueryParam();
            attFileQueryParam.setBoId(countLimitVo.getAttFileBoId());
            attFileQueryParam.setAuthCheck(Boolean.FALSE);
            attFileQueryParam.setBeCurrent(Boolean.FALSE);
            attFileQueryParam.setAttStatus(null);
            attFileList = SupSignHelper.queryAttFile(attFileQueryParam);
        }
        if (!CollectionUtils.isEmpty(attFileList)) {
            // Shifts are fetched for the person on the first file row over the whole begin-to-end
            // span, covering every sign date in one call.
            if (dutyShiftResponse == null) {
                DynamicObject attFileDy = attFileList.get(0);
                DynamicObject attPerson = attFileDy.getDynamicObject("attperson");
                dutyShiftResponse = EvaluationServiceHelper.getDutyShifts(Lists.newArrayList(attPerson.getLong("id")),
                    beginDate, endDate);
            }
            return getPlanRuleEngineParam(countLimitVo.getSignDate(), attFileList, dutyShiftResponse, countLimitVo.getPlanDy());
        }
        // No file rows: no engine input can be built, signalled by null.
        return null;
    }

    /**
     * 获取补签限制
     * @param multipleCountLimitVos 补签限制对象列表
     * @param beginDate 开始日期
     * @param endDate 结束日期
     * @return {@link  List<Date>}  需要查询考勤期间的补签日期
     */
    private static List<Date> getCountLimit(List<MultipleCountLimitVo> multipleCountLimitVos, Date beginDate,
        Date endDate) {
        // One rule history query covers all entries over the full span; the rule version valid on
        // each sign date is then chosen per entry.
        Set<Long> ruleBoIdSet = multipleCountLimitVos.stream().map(MultipleCountLimitVo::getRuleBoId)
            .collect(Collectors.toSet());
        Map<Long, List<DynamicObject>> ruleMap = SupSignHisHelper.querySuppleRuleHis(ruleBoIdSet, beginDate, endDate);
        List<Date> limitPeriodDate = new ArrayList<>(multipleCountLimitVos.size());
        for (MultipleCountLimitVo countLimitVo : multipleCountLimitVos) {
            List<DynamicObject> ruleList = ruleMap.get(countLimitVo.getRuleBoId());
            if (CollectionUtils.isEmpty(ruleList)) {
                continue;
            }
            DynamicObject ruleDy = SignCardCommonService.getDyDate(ruleList, countLimitVo.getSignDate(), true);
            if (ruleDy != null) {
                DynamicObject countSet = ruleDy.getDynamicObject("countset");
                if (countSet != null) {
                    // The limit type is stored even for rules without "A", so the caller's filter
                    // can see it; such entries get no scope or count and are skipped by later
                    // stages.
                    String limitType = countSet.getString("limittype");
                    countLimitVo.setLimitType(limitType);
                    if (!limitType.contains("A")) {
                        continue;
                    }
                    String countSco = countSet.getString("countsco");
                    // Period-scoped dates are collected because their ranges depend on attendance
                    // periods, which need a separate lookup.
                    if (TimeRangeEnum.PERIOD.getCode().equals(countSco)) {
                        limitPeriodDate.add(countLimitVo.getSignDate());
                    }
                    countLimitVo.setCountSco(countSco);

                    countLimitVo.setCountLimitDy(countSet);
                    // The configured limit count, later compared with the applied count to get the
                    // remaining count.
                    int limitCount = countSet.getInt("count");
                    countLimitVo.setLimitCount(limitCount);
                }
            }
        }
        return limitPeriodDate;
    }

    /**
     * 获取自然期间(考勤期间)
     * @param limitPeriodDate 补签日期
     * @param personId 人员id
     * @return {@link  List<PerAttPeriod>} 自然期间(考勤期间)
     */
    private static List<PerAttPeriod> getPerAttPeriod(List<Date> limitPeriodDate, long personId) {
        if (!CollectionUtils.isEmpty(limitPeriodDate)) {
            // The periods are fetched over the span from the earliest to the latest period-scoped
            // date in one call.
            List<Date> periodDateList = limitPeriodDate.stream().sorted().collect(Collectors.toList());
            Date beginDate = periodDateList.get(0);
            Date endDate = periodDateList.get(periodDateList.size() - 1);
            return LimitationRangeService.getPerAttPeriodList(personId, beginDate, endDate);
        }
        return Collections.emptyList();
    }

    /**
     * 获取在途单据列表
     * @param multipleCountLimitVos 补签限制对象列表
     * @param perAttPeriodList 自然期间(考勤期间)
     * @param personId 人员id
     * @return {@link  List<DynamicObject>}  在途单据列表
     */
    private static List<DynamicObject> getOnWaySupSignBill(List<MultipleCountLimitVo> multipleCountLimitVos,
        List<PerAttPeriod> perAttPeriodList, long personId) {
        //获取查询自然期间范围日期
        Date maxBeginRangeDate = null;
        Date maxEndRangeDate = null;
        for (MultipleCountLimitVo countLimitVo : multipleCountLimitVos) {
            Tuple<Date, Date> singleDateRange = getSingleDateRange(countLimitVo.getCountSco(), countLimitVo.getSignDate(),
                perAttPeriodList);
            countLimitVo.setBeginRangeDate(singleDateRange.item1);
            countLimitVo.setEndRangeDate(singleDateRange.item2);
            // The earliest begin and latest end over all entries form one span, so in-progress
            // bills are fetched in a single query. Each entry's own range is stored first for the
            // per-entry count; a range with a missing end adds nothing to the span.
            if (singleDateRange.item1 != null && (maxBeginRangeDate == null || maxBeginRangeDate.after(singleDateRange.item1))) {
                maxBeginRangeDate = singleDateRange.item1;
            }
            if (singleDateRange.item2 != null && (maxEndRangeDate == null || maxEndRangeDate.before(singleDateRange.item2))) {
                maxEndRangeDate = singleDateRange.item2;
            }
        }

        //批量查询在途单据
        Map<Long, List<DynamicObject>> personSupSignListMap = SupSignHelper.querySupSignList(
            new Tuple<>(maxBeginRangeDate, maxEndRangeDate), Collections.singletonList(personId), ONWAYBILLSTATUS);
        return personSupSignListMap.get(personId);
    }

    /**
     * 累加在途单据数
     * @param multipleCountLimitVos 补签限制对象列表
     * @param supSignList 在途单据列表
     */
    private static void calculateOnWayCount(List<MultipleCountLimitVo> multipleCountLimitVos,
        List<DynamicObject> supSignList) {
        // For each entry with a scope and a range, counts bills whose sign date lies in its range,
        // both ends included. For a range of 1–31 May and bills on 30 Apr, 5 May and 31 May at the
        // same time of day, the count becomes 2. A bill falling in several entries' ranges is
        // counted once for each of those entries.
        for (MultipleCountLimitVo countLimitVo : multipleCountLimitVos) {
            String countSco = countLimitVo.getCountSco();
            // An entry without a range, such as a date in no attendance period, counts nothing.
            if (HRStringUtils.isEmpty(countSco) || CollectionUtils.isEmpty(supSignList)
                || countLimitVo.getBeginRangeDate() == null) {
                continue;
            }
            for (DynamicObject dy : supSignList) {
                // Each bill's sign date is read from its "supsigninfo" data and compared with the
                // stored bounds.
                Date signDate = dy.getDate("supsigninfo.signdate");
                if (signDate.compareTo(countLimitVo.getBeginRangeDate()) >= 0 &&
                    signDate.compareTo(countLimitVo.getEndRangeDate()) <= 0) {
                    countLimitVo.addApplyCount();
                }
            }
        }
    }

    /**
     * 获取各种限制的提示文案
     * @param multipleCountLimitVos 补签限制对象列表
     */
    private static void getCountLimitExplain(List<MultipleCountLimitVo> multipleCountLimitVos) {
        //获取多语言资源
        String countLan = SupSignKDString.countExplain();
        String mulCountLan = SupSignKDString.mulCountExplain();
        String monthLan = SupSignKDString.monthY();
        String yearLan = SupSignKDString.yearN();
        List<String> quarterLanList = Lists.newArrayList(SupSignKDString.quarterOne(), SupSignKDString.quarterTwo(),
            SupSignKDString.quarterThree(), SupSignKDString.quarterFour());

        String countDesc = null;
        // Formats only the year of the sign date, used for the year-scope label.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy");

        for (MultipleCountLimitVo countLimitVo : multipleCountLimitVos) {
            String countSco = countLimitVo.getCountSco();
            if (HRStringUtils.isEmpty(countSco) || countLimitVo.getBeginRangeDate() == null) {
                continue;
            }

            TimeRangeEnum countScoEnum = TimeRangeEnum.of(countSco);
            int limitCount = countLimitVo.getLimitCount();
            int applyCount = countLimitVo.getApplyCount();
            // The remaining count is floored at zero while the applied count is shown as-is: limit
            // 3 with 5 applied shows 5 applied and 0 remaining.
            int remainCount = limitCount - applyCount;

            if (remainCount < 0) {
                remainCount = 0;
            }
            String beginRangeDate = WTCDateUtils.date2Str(countLimitVo.getBeginRangeDate(), "yyyy-MM-dd");
            String endRangeDate = WTCDateUtils.date2Str(countLimitVo.getEndRangeDate(), "yyyy-MM-dd");
            Date signDate = countLimitVo.getSignDate();
            // Week and period scopes show the explicit begin and end dates; month, quarter and
            // year show a label built from the sign date instead.
            switch (countScoEnum) {
                case WEEK:
                case PERIOD:
                    countDesc = MessageFormat.format(mulCountLan, beginRangeDate, endRangeDate, limitCount, applyCount, remainCount);
                    break;
                case MONTH:
                    String monthDesc = String.format(Locale.ROOT, monthLan, WTCDateUtils.getNowMonth(signDate));
                    countDesc = MessageFormat.format(countLan, monthDesc, limitCount, applyCount, remainCount);
                    break;
                case QUARTER:
                    int month = WTCDateUtils.getNowMonth(signDate);
                    // Quarter is month divided by 3, rounded up: for a month value of 5, 5/3 =
                    // 1.67 rounds to 2, which selects index 1 of the quarter labels.
                    int quarter = BigDecimal.valueOf(Math.ceil(month / 3.0)).intValue();
                    String quarterLan = quarterLanList.get(quarter - 1);
                    countDesc = MessageFormat.format(countLan, quarterLan, limitCount, applyCount, remainCount);
                    break;
                case YEAR:
                    String year = sdf.format(signDate);
                    String yearDesc = String.format(Locale.ROOT, yearLan, year);
                    countDesc = MessageFormat.format(countLan, yearDesc, limitCount, applyCount, remainCount);
                    break;
                default:
                    break;
            }
            // The scope description comes from a map keyed by scope code; a code without an entry
            // leaves the description unset.
            Supplier<String> supplier =
                LimitationRangeService.TIME_RANGE_DESC_MAP.get(countSco);
            if (supplier != null) {
                countLimitVo.setCountScoDesc(supplier.get());
            }
            // The hint text is set last, after the scope description.
            countLimitVo.setCountLimitDesc(countDesc);
        }
    }
}
