/*
 * Checks that each VO's shift belong date falls within the range allowed by the time set on its
 * attendance rule. init runs once per instance: it attaches each remaining VO's time set and, when
 * any time set is scoped to the attendance period, loads the persons' attendance periods for
 * today. check then derives each VO's allowed range from its time set's scope (the current
 * attendance period, a custom number of days around today, or a system-parameter range) and
 * records an error on VOs outside it.
 */
package kd.wtc.wtpm.business.signcard.validator;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.util.CollectionUtils;
import kd.wtc.wtbs.common.model.period.PerAttPeriod;
import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wtpm.business.signcard.SignCardCommonService;
import kd.wtc.wtpm.business.signcard.supplyapply.helper.SupSignHelper;
import kd.wtc.wtpm.business.signcard.supplyapply.service.LimitationRangeService;
import kd.wtc.wtpm.enums.SupSignCheckErrorMsgEnum;
import kd.wtc.wtpm.enums.TimeRangeEnum;
import kd.wtc.wtpm.vo.suppleapply.AdCheckContext;
import kd.wtc.wtpm.vo.suppleapply.AdCheckVo;

/**
 * <p> 时间集合检测服务
 *
 */
public class TimeSetCheckService extends AbstractSupSignCheckService {

    public TimeSetCheckService(AdCheckContext context) {
        super(context);
    }

    private static final Log LOG = LogFactory.getLog(TimeSetCheckService.class);

    /**
     * Reset at each check call; any failure in that call makes it false.
     */
    private boolean checkResult = true;

    /**
     * Built only in init and only when some time set has the period scope, so it stays null
     * otherwise; only VOs with such a time set look it up.
     */
    private Map<Long, List<PerAttPeriod>> personPerAttPeriodMap;

    @Override
    public void init() {
        LOG.info("TimeSetCheckService.init");
        // A non-null remaining list means init already ran on this instance, so repeat calls from
        // the handler do no queries.
        if (remainAdCheckVoList != null) {
            return;
        }
        //获取检测范围内的集合数据
        getRemainAdCheckVoList();
        if (CollectionUtils.isEmpty(remainAdCheckVoList)) {
            return;
        }
        //查询时间集合数据
        Set<Long> timeSetIdSet = context.getTimeSetIdSet();
        // All time sets named in the context are fetched in one query, then matched to VOs in
        // memory below.
        List<DynamicObject> timeSetList = SupSignHelper.queryTimeSet(timeSetIdSet);
        List<DynamicObject> periodTimeSetList = new ArrayList<>(timeSetIdSet.size());
        for (AdCheckVo adCheckVo : remainAdCheckVoList) {
            long timeSetId = SignCardCommonService.getObjectId(adCheckVo.getAdRuleDy(), "timeset");
            // An id of 0 means the rule has no time set; such VOs get no time set here and pass
            // checkTimeSet.
            if (timeSetId == 0) {
                continue;
            }
            // A time set id missing from the query result also leaves the VO without a time set
            // here.
            Optional<DynamicObject> any = timeSetList.stream().filter(timeSetDy -> timeSetId == timeSetDy.getLong("id")).findAny();
            if (any.isPresent()) {
                DynamicObject timeSetDy = any.get();
                adCheckVo.setTimeSetDy(timeSetDy);
                String timeScope = timeSetDy.getString("timescope");
                if (TimeRangeEnum.PERIOD.getCode().equals(timeScope)) {
                    periodTimeSetList.add(timeSetDy);
                }
            }
        }

        if (!CollectionUtils.isEmpty(periodTimeSetList)) {
            Date nowDate = WTCDateUtils.toDate(LocalDate.now());
            // Today is both start and end, and the query covers the whole attPersonIdList, not
            // only persons with period-scoped time sets.
            List<PerAttPeriod> perAttPeriodList = LimitationRangeService.getPerAttPeriodList(attPersonIdList, nowDate, nowDate);
            // Each person maps to a list because more than one period may come back;
            // getNowPerAttPeriod picks the one containing today.
            personPerAttPeriodMap = perAttPeriodList.stream().collect(Collectors.groupingBy(PerAttPeriod::getPersonId));
        }

        LOG.info("TimeSetCheckService.end");
    }

    @Override
    public boolean check(int checkIndex) {
        checkResult = true;
        if (CollectionUtils.isEmpty(remainAdCheckVoList)) {
            return true;
        }
        LOG.info("TimeSetCheckService.start");
        // A negative index checks every remaining VO; otherwise the index addresses the full
        // adCheckVoList, not the remaining list.
        if (checkIndex < 0) {
            for (int index = 0; index < remainAdCheckVoList.size(); index++) {
                AdCheckVo adCheckVo = remainAdCheckVoList.get(index);
                checkTimeSet(adCheckVo);
            }
        } else {
            AdCheckVo adCheckVo = adCheckVoList.get(checkIndex);
            checkTimeSet(adCheckVo);
        }
        LOG.info("TimeSetCheckService.end.checkResult:{}", checkResult);
        return checkResult;
    }

    private void checkTimeSet(AdCheckVo adCheckVo) {
        DynamicObject timeSetDy = adCheckVo.getTimeSetDy();
        // VOs whose rule has no matching time set have nothing to check.
        if (timeSetDy == null) {
            return;
        }
        Date shiftBelongDate = adCheckVo.getShiftBelongDate();
        Tuple<Date, Date> timeRangeTuple = getTimeScope(timeSetDy, adCheckVo.getPersonId());
        Date timeRangeStart = timeRangeTuple.item1;
        Date timeRangeEnd = timeRangeTuple.item2;
        // If either bound or the shift belong date is missing, the VO passes. This includes a
        // person with no period covering today.
        if (timeRangeStart == null || timeRangeEnd == null || shiftBelongDate == null) {
            return;
        }
        // Both bounds are inclusive: a shift belong date equal to the start or end is within range.
        boolean isOutRange = shiftBelongDate.compareTo(timeRangeStart) < 0 ||
                shiftBelongDate.compareTo(timeRangeEnd) > 0;
        if (isOutRange) {
            checkResult = false;
            // The message carries both range bounds, formatted by date2Str.
            setErrorMsg(adCheckVo, SupSignCheckErrorMsgEnum.TimeSetCheck, date2Str(timeRangeStart), date2Str(timeRangeEnd));
        }
    }

    private Tuple<Date, Date> getTimeScope(DynamicObject timeSetDy, long personId) {
        Date timeRangeStart = null;
        Date timeRangeEnd = null;
        String timeScope = timeSetDy.getString("timescope");

        LOG.info("TimeSetCheckService.getTimeScope,timeScope:{}", timeScope);
        // Every scope is measured from today's date, not from the VO's own date.
        Date nowDate = WTCDateUtils.toDate(LocalDate.now());
        if (TimeRangeEnum.PERIOD.getCode().equals(timeScope)) {
            //当前考勤周期范围
            Optional<PerAttPeriod> nowPerAttPeriod = getNowPerAttPeriod(personId);
            // A person with no period containing today leaves both bounds null, which checkTimeSet
            // treats as a pass.
            if (nowPerAttPeriod.isPresent()) {
                PerAttPeriod perAttPeriod = nowPerAttPeriod.get();
                timeRangeStart = perAttPeriod.getPerAttBeginDate();
                timeRangeEnd = perAttPeriod.getPerAttEndDate();
            }
        } else if (TimeRangeEnum.CUSTOM.getCode().equals(timeScope)) {
            //按自定义的前后天数
            int advDaySco = -timeSetDy.getInt("advdaysco");
            int behDaySco = timeSetDy.getInt("behdaysco");
            // advdaysco is negated so it counts back from today while behdaysco counts forward:
            // with advdaysco 3 and behdaysco 2 the allowed range runs from three days before today
            // to two days after, each at midnight and both inclusive.
            timeRangeStart = WTCDateUtils.getZeroDate(WTCDateUtils.getCustomDate(nowDate, advDaySco));
            timeRangeEnd = WTCDateUtils.getZeroDate(WTCDateUtils.getCustomDate(nowDate, behDaySco));
        } else {
            //按系统参数
           Tuple<Date, Date> tuple = LimitationRangeService.getTimeScope(timeScope, nowDate);
            timeRangeStart = tuple.item1;
            timeRangeEnd = tuple.item2;
        }

        LOG.info("TimeSetCheckService.getTimeScope,timeRangeStart={},timeRangeEnd={}", timeRangeStart, timeRangeEnd);

        return new Tuple<>(timeRangeStart, timeRangeEnd);
    }

    private Optional<PerAttPeriod> getNowPerAttPeriod(long personId) {
        // Reached only for period-scoped time sets, and init builds this map whenever a VO is
        // given one.
        List<PerAttPeriod> perAttPeriods = personPerAttPeriodMap.get(personId);
        if (!CollectionUtils.isEmpty(perAttPeriods)) {
            // 取包含今天的周期：开始日期 <= today <= 结束日期
            Date now = WTCDateUtils.toDate(LocalDate.now());
            return perAttPeriods.stream().filter(perAttPeriod -> now.compareTo(perAttPeriod.getPerAttBeginDate()) >= 0
                    && now.compareTo(perAttPeriod.getPerAttEndDate()) <= 0).findFirst();
        }
        return Optional.empty();
    }
}
