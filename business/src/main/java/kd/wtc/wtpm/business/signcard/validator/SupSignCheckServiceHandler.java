/*
 * Runs a fixed sequence of validation services over a batch of sign-card supplement VOs and
 * reports whether every service passed. The constructor loads the VOs and attendance files into
 * the shared context and derives the set and min–max range of shift belong dates. Each public
 * check method walks its own service list: for each class, resetCheckService picks or creates the
 * instance, init prepares it, and check runs it. Instances and their init state are cached per
 * handler, so calling several check methods on one handler reuses the same prepared services.
 */
package kd.wtc.wtpm.business.signcard.validator;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.lang.reflect.Constructor;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.util.CollectionUtils;
import kd.wtc.wtpm.vo.suppleapply.AdCheckContext;
import kd.wtc.wtpm.vo.suppleapply.AdCheckVo;

/**
 * <p> 补卡校验处理器
 *
 */
public class SupSignCheckServiceHandler {

    private static Log LOGGER = LogFactory.getLog(SupSignCheckServiceHandler.class);

    /**
     * Passed to every service constructor, so all services read the same VO list, attendance files
     * and date range held here.
     */
    private AdCheckContext context;

    /**
     * The service last chosen by resetCheckService; init and check act on it, so they must follow
     * a reset for the intended class.
     */
    private ISupSignCheckService checkService;

    /**
     * 检测服务容器，key为服务类名
     */
    private Map<String, ISupSignCheckService> CHECKSERVICE_MAP = Maps.newHashMapWithExpectedSize(10);

    /**
     * 已初始化的检测服务，key为服务实例的toString
     */
    private Map<String, Boolean> HASINIT_MAP = Maps.newHashMapWithExpectedSize(10);


    /**
     * 单条补卡检测服务序列
     */
    private List<Class<? extends ISupSignCheckService>> SINGLESUPSIGNCHECKSERVICE = Lists.newArrayList(
            AttFileCheckService.class//人员校验服务
            , ShiftCheckService.class//班次校验服务
            , AttFilePlanCheckService.class//考勤档案方案校验
            , PlanCheckService.class//方案校验
            , RuleCheckService.class//规则校验
            , FrozenDateCheckService.class//冻结日期校验
            , TimeSetCheckService.class//时间集合校验
            , CountSetCheckService.class//可补卡次数校验
            );

    /**
     * 批量补卡检测服务序列
     */
    private List<Class<? extends ISupSignCheckService>> BATCHSUPSIGNCHECKSERVICE = Lists.newArrayList(
            AttFileCheckService.class//人员校验服务
            , ShiftCheckService.class//班次校验服务
            , AttFilePlanCheckService.class//考勤档案方案校验
            , PlanCheckService.class//方案校验
            , RuleCheckService.class//规则校验
            , ReasonCheckService.class//补交原因校验
            , FrozenDateCheckService.class//冻结日期校验
            , TimeSetCheckService.class//时间集合校验
            , CountSetCheckService.class//可补卡次数校验
    );

    /**
     * 补卡列表检测服务序列
     */
    private List<Class<? extends ISupSignCheckService>> SUPSIGNLIST_CHECKSERVICE = Lists.newArrayList(
            AttFileCheckService.class//人员校验服务
            , ShiftCheckService.class//班次校验服务
            , AttFilePlanCheckService.class//考勤档案方案校验
            , PlanCheckService.class//方案校验
            , RuleCheckService.class//规则校验
            , ReasonCheckService.class//补交原因校验
            , FrozenDateCheckService.class//冻结日期校验
            , TimeSetCheckService.class//时间集合校验
            , CountSetCheckService.class//可补卡次数校验
    );

    /**
     * 签卡申请检测服务序列
     */
    private List<Class<? extends ISupSignCheckService>> SIGNCARD_CHECKSERVICE = Lists.newArrayList(
            AttFileCheckService.class//人员校验服务
            , ShiftCheckService.class//班次校验服务
            , FrozenDateCheckService.class//冻结日期校验
    );

    /**
     * 签卡列表检测服务序列
     */
    private List<Class<? extends ISupSignCheckService>> SIGNCARDLIST_CHECKSERVICE = Lists.newArrayList(
            AttFileCheckService.class//人员校验服务
            , ShiftCheckService.class//班次校验服务
            , FrozenDateCheckService.class//冻结日期校验
    );

    /**
     * 初始化
     *
     * @param context
     * @param adCheckVoList
     * @param attFileList   本次需要查询的考勤档案
     */
    public SupSignCheckServiceHandler(AdCheckContext context, List<AdCheckVo> adCheckVoList, List<DynamicObject> attFileList) {
        // The caller's context object itself is updated, so the lists set here are visible to
        // whoever else holds it.
        this.context = context;
        this.context.setAttFileList(attFileList);
        this.context.setAdCheckVoList(adCheckVoList);
        // With an empty or null VO list, neither allShiftBelongDate nor billMaxDateRange is set.
        // init and check then return early, and every public check method reports failure.
        if (!CollectionUtils.isEmpty(adCheckVoList)) {
            // The set collapses repeated dates, so several VOs on the same day count once.
            Set<Date> allDateSet = Sets.newHashSetWithExpectedSize(adCheckVoList.size());
            for (AdCheckVo adCheckVo : adCheckVoList) {
                allDateSet.add(adCheckVo.getShiftBelongDate());
            }
            context.setAllShiftBelongDate(allDateSet);

            // Ascending order puts the earliest date first and the latest last: VO dates of days
            // 5, 2 and 5 give the range (day 2, day 5), which the timezone check uses as its query
            // window.
            List<Date> sortedAllDateList = allDateSet.stream().sorted().collect(Collectors.toList());
            context.setBillMaxDateRange(new Tuple<>(sortedAllDateList.get(0), sortedAllDateList.get(sortedAllDateList.size() - 1)));
        }
    }

    private SupSignCheckServiceHandler resetCheckService(Class<? extends ISupSignCheckService> checkServiceClass) {
        String className = checkServiceClass.getName();
        // computeIfAbsent builds each class once per handler through its public constructor that
        // takes the context; the outer assignment then sets the field to the cached or new
        // instance.
        checkService = CHECKSERVICE_MAP.computeIfAbsent(className, key -> {
            try {
                Constructor<? extends ISupSignCheckService> constructor = checkServiceClass.getConstructor(AdCheckContext.class);
                checkService = constructor.newInstance(context);
            } catch (Exception e) {
                LOGGER.error("SupSignCheckServiceHandler.resetCheckService error.", e);
                // Returning null makes computeIfAbsent store nothing, so the next reset for the
                // same class tries the construction again.
                return null;
            }
            return checkService;
        });
        return this;
    }

    private SupSignCheckServiceHandler init() {
        // With no VOs there is nothing to prepare, matching the constructor's skipped date setup.
        if (CollectionUtils.isEmpty(context.getAdCheckVoList())) {
            return this;
        }
        // Keyed by the instance's toString, so a cached instance is initialised once even when
        // several check methods run on this handler.
        if (!HASINIT_MAP.containsKey(checkService.toString())) {
            this.checkService.init();
            HASINIT_MAP.put(checkService.toString(), Boolean.TRUE);
        }
        return this;
    }

    private boolean check(int index) {
        // No VOs counts as a failure here, whereas the services shown pass when their remaining
        // list is empty.
        if (CollectionUtils.isEmpty(context.getAdCheckVoList())) {
            return false;
        }
        // In the services shown, index -1 checks all their VOs and a non-negative index selects
        // one VO.
        return this.checkService.check(index);
    }

    /**
     * 单条补卡校验
     */
    public boolean supSignCheck(int index) {
        boolean success = true;
        // The list order is the order the services run in. A single-entry check (index >= 0) stops
        // at the first failing service; a check of every VO (index -1) runs every service, as the
        // batch check does, and fails if any failed.
        for (Class<? extends ISupSignCheckService> clazz : SINGLESUPSIGNCHECKSERVICE) {
            if (!this.resetCheckService(clazz).init().check(index)) {
                success = false;
                if (index >= 0) {
                    return false;
                }
            }
        }
        return success;
    }

    /**
     * 批量补卡校验
     */
    public boolean supSignBatchCheck() {
        // Every service runs even after one fails, so all services can record their errors; the
        // result is false if any failed.
        boolean success = true;
        for (Class<? extends ISupSignCheckService> clazz : BATCHSUPSIGNCHECKSERVICE) {
            if (!this.resetCheckService(clazz).init().check(-1)) {
                success = false;
            }
        }
        return success;
    }

    /**
     * 补卡列表校验/补卡批量保存校验
     */
    public boolean supSignListCheck() {
        // Same services in the same order as the batch check, including the reason check that the
        // single check leaves out.
        boolean success = true;
        for (Class<? extends ISupSignCheckService> clazz : SUPSIGNLIST_CHECKSERVICE) {
            if (!this.resetCheckService(clazz).init().check(-1)) {
                success = false;
            }
        }
        return success;
    }

    /**
     * 签卡申请校验
     */
    public boolean signCardApplyCheck() {
        // Only the person, shift and frozen-date services run for sign-card applications.
        boolean success = true;
        for (Class<? extends ISupSignCheckService> clazz : SIGNCARD_CHECKSERVICE) {
            if (!this.resetCheckService(clazz).init().check(-1)) {
                success = false;
            }
        }
        return success;
    }

    /**
     * 签卡列表校验
     */
    public boolean signCardListCheck() {
        boolean success = true;
        for (Class<? extends ISupSignCheckService> clazz : SIGNCARDLIST_CHECKSERVICE) {
            if (!this.resetCheckService(clazz).init().check(-1)) {
                success = false;
            }
        }
        return success;
    }
}
