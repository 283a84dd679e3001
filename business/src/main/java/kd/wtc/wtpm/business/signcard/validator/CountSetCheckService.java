/*
 * Enforces supplementary-sign count limits from each entry's count set. init attaches to each
 * remaining entry the count set its ad rule names and loads the people's attendance periods over
 * the bill date range. It also queries in-flight bills across the widest limit window and groups
 * the entries by person. check then compares, for each entry's window, the in-flight bills plus
 * the person's entries currently flagged count-passed against the limit. The overall limit applies
 * when limittype contains A. Per-reason limits apply when it contains B, but only if the overall
 * limit passes and the entry has a reason.
 */
package kd.wtc.wtpm.business.signcard.validator;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.util.CollectionUtils;
import kd.wtc.wtbs.common.model.period.PerAttPeriod;
import kd.wtc.wtpm.business.signcard.SignCardCommonService;
import kd.wtc.wtpm.business.signcard.supplyapply.helper.SupSignHelper;
import kd.wtc.wtpm.business.signcard.supplyapply.service.LimitationRangeService;
import kd.wtc.wtpm.business.signcard.supplyapply.service.SupSignService;
import kd.wtc.wtpm.enums.SupSignCheckErrorMsgEnum;
import kd.wtc.wtpm.vo.suppleapply.AdCheckContext;
import kd.wtc.wtpm.vo.suppleapply.AdCheckVo;

public class CountSetCheckService extends AbstractSupSignCheckService {
    public CountSetCheckService(AdCheckContext context) {
        super(context);
    }

    private boolean checkResult = true;

    /**
     * Attendance periods per person id, passed to SupSignService to turn a scope and a shift date
     * into a window.
     */
    private Map<Long, List<PerAttPeriod>> personPerAttPeriodMap;

    /**
     * In-flight supplementary-sign bills per person id.
     */
    private Map<Long, List<DynamicObject>> personWaySupSignMap;

    /**
     * Bill statuses passed to querySupSignList to select in-flight bills.
     */
    private static final List<String> ONWAY_BILL_STATUS = Lists.newArrayList("B", "D", "C");

    /**
     * Remaining entries per person, the pool that getApplyCount counts from.
     */
    private Map<Long, List<AdCheckVo>> remainPersonAdCheckVoMap;

    @Override
    public void init() {
        if (remainAdCheckVoList != null) {
            return;
        }
        getRemainAdCheckVoList();
        if (CollectionUtils.isEmpty(remainAdCheckVoList)) {
            return;
        }
        Set<Long> countSetIdSet = context.getCountSetIdSet();
        DynamicObject[] countSetArr = SupSignHelper.queryCountSet(countSetIdSet);
        for (AdCheckVo adCheckVo : remainAdCheckVoList) {
            long countSetId = SignCardCommonService.getObjectId(adCheckVo.getAdRuleDy(), "countset");
            // An ad rule whose countset id is 0 has no count set, so the entry keeps a null count
            // set and checkCountSet skips it.
            if (countSetId == 0) {
                continue;
            }
            // Linear search of the queried array. An id that was not returned leaves the entry
            // without a count set, so no limit applies to it.
            Optional<DynamicObject> any = Arrays.stream(countSetArr)
                    .filter(countSetDy -> countSetId == countSetDy.getLong("id")).findAny();
            if (any.isPresent()) {
                adCheckVo.setCountSetDy(any.get());
            }
        }
        Tuple<Date, Date> billMaxDateRange = context.getBillMaxDateRange();
        List<PerAttPeriod> perAttPeriodList = LimitationRangeService
                .getPerAttPeriodList(attPersonIdList, billMaxDateRange.item1, billMaxDateRange.item2);
        personPerAttPeriodMap = perAttPeriodList.stream().collect(Collectors.groupingBy(PerAttPeriod::getPersonId));
        // The span covers every entry's limit window. It stays null when no entry has a count set
        // with a window, and then personWaySupSignMap stays null and no in-flight bill is counted.
        Tuple<Date, Date> maxDateRangeTuple = getMaxDateRange();
        if (maxDateRangeTuple != null) {
            personWaySupSignMap = SupSignHelper.querySupSignList(maxDateRangeTuple, attPersonIdList, ONWAY_BILL_STATUS);
        }
        remainPersonAdCheckVoMap = remainAdCheckVoList.stream()
                .collect(Collectors.groupingBy(AdCheckVo::getPersonId));

    }

    @Override
    public boolean check(int checkIndex) {
        checkResult = true;
        if (CollectionUtils.isEmpty(remainAdCheckVoList)) {
            return true;
        }
        if (checkIndex < 0) {
            // The full pass runs from the last entry to the first. getApplyCount counts only
            // entries whose count-pass flag is set, and each check rewrites that flag, so one
            // entry's outcome depends on the entries checked before it.
            for (int index = remainAdCheckVoList.size() - 1; index >= 0; index--) {
                checkCountSet(remainAdCheckVoList.get(index));
            }
        } else {
            AdCheckVo adCheckVo = remainAdCheckVoList.get(checkIndex);
            checkCountSet(adCheckVo);
        }
        return checkResult;
    }

    private void checkCountSet(AdCheckVo adCheckVo) {
        DynamicObject countSetDy = adCheckVo.getCountSetDy();
        if (countSetDy == null) {
            return;
        }
        long personId = adCheckVo.getPersonId();
        // A person with no in-flight bills gets null here, which getWaySupSignCount counts as
        // zero.
        List<DynamicObject> waySupSignList = personWaySupSignMap == null ? null : personWaySupSignMap.get(personId);
        boolean countCheckPass = checkCountSet(adCheckVo, countSetDy, waySupSignList);
        if (!countCheckPass) {
            return;
        }
        // Per-reason limits apply only to entries that carry a reason and have already met the
        // overall limit.
        if (adCheckVo.getReason() == null) {
            return;
        }
        checkCountReasonSet(adCheckVo, countSetDy, waySupSignList);
    }

    private void checkCountReasonSet(AdCheckVo checkVo, DynamicObject countSetDy,
            List<DynamicObject> waySupSignList) {

        String limitType = countSetDy.getString("limittype");
        // limittype is matched by containment, so a value holding both A and B gets both checks.
        if (!limitType.contains("B")) {
            return;
        }
        DynamicObjectCollection reasonCountSetColl = countSetDy.getDynamicObjectCollection("entryentity");
        DynamicObject reason = checkVo.getReason();
        long applyReasonId = reason.getLong("id");
        // Rows for other reasons are skipped. Each matching row checks its own scope and limit,
        // and every matching row rewrites the count-pass flag.
        for (DynamicObject reasonCountSet : reasonCountSetColl) {
            //按申请原因限制-周期
            String entryCountSco = reasonCountSet.getString("enticountsco");
            long reasonId = reasonCountSet.getLong("reason.id");
            if (reasonId != applyReasonId) {
                continue;
            }
            // enticountsco is the row's own scope, so a reason row can use a different window than
            // the overall countsco.
            Tuple<Date, Date> singleDateRangeTuple = SupSignService
                    .getSingleDateRange(entryCountSco, checkVo.getShiftBelongDate(),
                            personPerAttPeriodMap.get(checkVo.getPersonId()));
            String reasonName = reasonCountSet.getString("reason.name");
            Date rangeBeginDate = singleDateRangeTuple.item1;
            Date rangeEndDate = singleDateRangeTuple.item2;
            // A date in no attendance period has no range to count in.
            if (rangeBeginDate == null || rangeEndDate == null) {
                continue;
            }
            //按申请原因限制-限制次数
            int limitCount = reasonCountSet.getInt("enticount");
            //在途次数
            long wayCount = getWaySupSignCount(waySupSignList, rangeBeginDate, rangeEndDate, reasonId);
            //已选中次数
            int applyCount = getApplyCount(checkVo.getPersonId(), rangeBeginDate, rangeEndDate, reasonId);
            // Example: a limit of 3, with 1 in-flight bill of this reason in the window and 2
            // flagged entries of this reason, gives 3 and passes. A third flagged entry gives 4
            // and fails.
            if (wayCount + applyCount > limitCount) {
                setErrorMsg(checkVo, SupSignCheckErrorMsgEnum.CountReasonSetCheck, date2Str(rangeBeginDate),
                        date2Str(rangeEndDate), reasonName, limitCount, limitCount);
                checkVo.setCountCheckPass(false);
                checkResult = false;
            } else {
                checkVo.setCountCheckPass(true);
            }

        }
    }


    private boolean checkCountSet(AdCheckVo checkVo, DynamicObject countSetDy, List<DynamicObject> waySupSignList) {
        String limitType = countSetDy.getString("limittype");
        if (!limitType.contains("A")) {
            return true;
        }
        String countSco = countSetDy.getString("countsco");
        Tuple<Date, Date> singleDateRangeTuple = SupSignService
                .getSingleDateRange(countSco, checkVo.getShiftBelongDate(),
                        personPerAttPeriodMap.get(checkVo.getPersonId()));
        Date rangeBeginDate = singleDateRangeTuple.item1;
        Date rangeEndDate = singleDateRangeTuple.item2;
        // A date in no attendance period has no range to count in.
        if (rangeBeginDate == null || rangeEndDate == null) {
            return true;
        }
        //限制次数
        int limitCount = countSetDy.getInt("count");
        //在途次数
        long wayCount = getWaySupSignCount(waySupSignList, rangeBeginDate, rangeEndDate, 0L);
        //已选中次数
        int applyCount = getApplyCount(checkVo.getPersonId(), rangeBeginDate, rangeEndDate, 0L);
        // The entry being checked is counted in applyCount only if its own flag is already set
        // from an earlier check.
        if (wayCount + applyCount > limitCount) {
            setErrorMsg(checkVo, SupSignCheckErrorMsgEnum.CountSetCheck, date2Str(rangeBeginDate),
                    date2Str(rangeEndDate), limitCount, limitCount);
            checkVo.setCountCheckPass(false);
            checkResult = false;
            return false;
        } else {
            checkVo.setCountCheckPass(true);
            return true;
        }
    }

    /**
     * A reasonId of 0 counts all of the person's flagged entries in the window; otherwise only
     * those whose reason id matches. Both bounds are inclusive. The general pass flag is not
     * consulted, so an entry marked failed still counts while its count flag is set.
     */
    private int getApplyCount(long personId, Date rangeBeginDate, Date rangeEndDate, long reasonId) {
        List<AdCheckVo> personRemainAdCheckVoList = remainPersonAdCheckVoMap.get(personId);
        if (CollectionUtils.isEmpty(personRemainAdCheckVoList)) {
            return 0;
        }
        List<AdCheckVo> dateRangeApplyList;
        if (reasonId != 0) {
            dateRangeApplyList = personRemainAdCheckVoList.stream()
                    .filter(adCheckVo -> adCheckVo.isCountCheckPass() && adCheckVo.getReason() != null
                            && adCheckVo.getReason().getLong("id") == reasonId
                            && adCheckVo.getShiftBelongDate().compareTo(rangeBeginDate) >= 0
                            && adCheckVo.getShiftBelongDate().compareTo(rangeEndDate) <= 0)
                    .collect(Collectors.toList());
        } else {
            dateRangeApplyList = personRemainAdCheckVoList.stream().filter(adCheckVo -> adCheckVo.isCountCheckPass()
                    && adCheckVo.getShiftBelongDate().compareTo(rangeBeginDate) >= 0
                    && adCheckVo.getShiftBelongDate().compareTo(rangeEndDate) <= 0).collect(Collectors.toList());
        }

        return dateRangeApplyList.size();

    }

    /**
     * Uses the same inclusive window on supsigninfo.signdate. A reasonId of 0 counts every bill;
     * otherwise only bills whose supsigninfo.applyreason equals it. An empty or null list counts
     * as zero.
     */
    private long getWaySupSignCount(List<DynamicObject> waySupSignList, Date beginDate, Date endDate, long reasonId) {
        if (CollectionUtils.isEmpty(waySupSignList)) {
            return 0;
        }
        if (reasonId != 0) {
            return waySupSignList.stream().filter(dy -> {
                Date signDate = dy.getDate("supsigninfo.signdate");
                return dy.getLong("supsigninfo.applyreason") == reasonId && signDate.compareTo(beginDate) >= 0
                        && signDate.compareTo(endDate) <= 0;
            }).count();
        } else {
            return waySupSignList.stream().filter(dy -> {
                Date signDate = dy.getDate("supsigninfo.signdate");
                return signDate.compareTo(beginDate) >= 0 && signDate.compareTo(endDate) <= 0;
            }).count();
        }
    }

    /**
     * Collects every date SupSignService.getMaxDateRange returns for each entry with a count set,
     * then takes the earliest and latest as one span. For example, one window on days 1–10 and
     * another on days 5–20 give a span of days 1–20.
     */
    private Tuple<Date, Date> getMaxDateRange() {
        Tuple<Date, Date> tuple = null;
        Set<Date> dateSet = Sets.newHashSetWithExpectedSize(remainAdCheckVoList.size());
        for (AdCheckVo adCheckVo : remainAdCheckVoList) {
            Date shiftBelongDate = adCheckVo.getShiftBelongDate();
            DynamicObject countSetDy = adCheckVo.getCountSetDy();
            if (countSetDy != null) {
                dateSet.addAll(SupSignService
                        .getMaxDateRange(countSetDy, shiftBelongDate, personPerAttPeriodMap.get(adCheckVo.getPersonId())));
            }
        }
        if (dateSet.size() > 0) {
            List<Date> dateList = dateSet.stream().sorted().collect(Collectors.toList());
            tuple = new Tuple(dateList.get(0), dateList.get(dateList.size() - 1));
        }
        return tuple;
    }
}
