/*
 * Supplies the time ranges over which supplementary-card limits are counted. Two constant maps are
 * keyed by TimeRangeEnum codes: one gives each code's display text through a supplier, the other
 * gives the pair of functions that turn a date into the start and end of its week, month, quarter
 * or year. getTimeScope looks the code up in the second map. The getPerAttPeriodList overloads
 * fetch personal attendance periods from PerAttPeriodService.
 */
package kd.wtc.wtpm.business.signcard.supplyapply.service;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;

import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import kd.bos.dataentity.Tuple;
import kd.bos.orm.util.CollectionUtils;
import kd.wtc.wtbs.business.web.attperiod.PerAttPeriodService;
import kd.wtc.wtbs.common.model.period.PerAttPeriod;
import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wtpm.constants.suppleapply.SupSignKDString;
import kd.wtc.wtpm.enums.TimeRangeEnum;
import kd.wtc.wtpm.vo.suppleapply.FunctionTuple;

/**
 * 限制范围 服务
 */
public class LimitationRangeService {

    /**
     * Covers five codes, the attendance-period code included; each supplier produces its text only
     * when called, and ImmutableMap.of fails class initialisation if two codes are equal.
     */
    public static final Map<String,Supplier<String>> TIME_RANGE_DESC_MAP = ImmutableMap.of(TimeRangeEnum.WEEK.getCode(), SupSignKDString::week,
                                                                           TimeRangeEnum.MONTH.getCode(), SupSignKDString::month,
                                                                           TimeRangeEnum.PERIOD.getCode(), SupSignKDString::attPeriod,
                                                                           TimeRangeEnum.QUARTER.getCode(), SupSignKDString::quarter,
                                                                           TimeRangeEnum.YEAR.getCode(), SupSignKDString::year);

    /**
     * Holds four codes; the attendance-period code has no entry, so getTimeScope returns two nulls
     * for it.
     */
    public static final Map<String,FunctionTuple<Date,Date>> TIME_RANGE_FUN = ImmutableMap.of(TimeRangeEnum.WEEK.getCode(),new FunctionTuple<>(WTCDateUtils::getBeginDayOfWeek,WTCDateUtils::getEndDayOfWeek),
                                                                                                TimeRangeEnum.MONTH.getCode(),new FunctionTuple<>(WTCDateUtils::getBeginDayOfMonth,WTCDateUtils::getEndDayOfMonth),
                                                                                                TimeRangeEnum.QUARTER.getCode(),new FunctionTuple<>(WTCDateUtils::getStartDayOfQuarter,WTCDateUtils::getEndDayOfQuarter),
                                                                                                TimeRangeEnum.YEAR.getCode(),new FunctionTuple<>(WTCDateUtils::getBeginDayOfYear,WTCDateUtils::getEndDayOfYear));

    /**
     *
     * @param personIds 人员id列表
     * @param beginDate 开始时间
     * @param endDate 结束时间
     * @return 人员核算区间
     */
    public static List<PerAttPeriod> getPerAttPeriodList(Collection<Long> personIds, Date beginDate,Date endDate){
        // The ids are copied into a list for the service; Guava's Lists.newArrayList throws
        // NullPointerException on a null collection.
        return PerAttPeriodService.getPerAttPeriodByPersonIds(Lists.newArrayList(personIds), beginDate, endDate);
    }

    /**
     * 人员核算区间
     * @param personId 人员id
     * @param beginDate 开始时间
     * @param endDate 结束时间
     * @return 人员核算区间
     */
    public static List<PerAttPeriod> getPerAttPeriodList(Long personId, Date beginDate,Date endDate){
        // Wraps the single id in a one-element list and delegates to the collection overload.
        return getPerAttPeriodList(Lists.newArrayList(personId), beginDate, endDate);
    }

    /**
     *
     * @param countSco  校验时间范围
     * @param signDate  考勤日期
     * @return tuple
     */
    public static Tuple<Date,Date> getTimeScope(String countSco , Date signDate){
        Date rangeBeginDate = null;
        Date rangeEndDate = null;

        // A null code or date, or a code without functions, leaves both bounds null, but the
        // returned Tuple itself is never null. Example: the MONTH code with a date in the middle
        // of a month yields the first and last day of that month as computed by WTCDateUtils.
        if(!CollectionUtils.isEmpty(TIME_RANGE_FUN) && signDate != null && countSco != null){
            FunctionTuple<Date,Date> functionTuple = TIME_RANGE_FUN.get(countSco);

            if(functionTuple!=null){
                rangeBeginDate = functionTuple.getF1().apply(signDate);
                rangeEndDate = functionTuple.getF2().apply(signDate);
            }
        }
        return new Tuple<>(rangeBeginDate,rangeEndDate);
    }

}
