/*
 * Resolves, for each remaining entry, the sign-card plan version in force on its shift belong
 * date, and fails entries that end up with none. init loads plan history for the plan ids and date
 * range kept in the context. It stores the matched version on each entry and writes the ids of
 * rules tied directly to those plans back into the context, where RuleCheckService.init reads
 * them. check only looks at whether a plan was stored.
 */
package kd.wtc.wtpm.business.signcard.validator;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.util.CollectionUtils;
import kd.wtc.wtpm.business.signcard.SignCardCommonService;
import kd.wtc.wtpm.business.signcard.supplyapply.helper.SupSignHisHelper;
import kd.wtc.wtpm.enums.SupSignCheckErrorMsgEnum;
import kd.wtc.wtpm.vo.suppleapply.AdCheckContext;
import kd.wtc.wtpm.vo.suppleapply.AdCheckVo;

/**
 * 补卡方案校验
 */
public class PlanCheckService extends AbstractSupSignCheckService{

    public PlanCheckService(AdCheckContext context) {
        super(context);
    }

    private boolean checkResult = true;

    @Override
    public void init() {
        // Once the entry list is set, a repeated init does no further loading.
        if (remainAdCheckVoList != null) {
            return;
        }
        getRemainAdCheckVoList();
        if (CollectionUtils.isEmpty(remainAdCheckVoList)) {
            return;
        }
        Tuple<Date, Date> billMaxDateRange = context.getBillMaxDateRange();
        Set<Long> planIdSet = context.getPlanIdSet();
        Map<Long, List<DynamicObject>> planHisMap = SupSignHisHelper.getPlanHis(planIdSet,
                billMaxDateRange.item1, billMaxDateRange.item2);
        List<DynamicObject> adPlanList = new ArrayList<>(remainAdCheckVoList.size());
        for (AdCheckVo adCheckVo : remainAdCheckVoList) {
            long planId = SignCardCommonService.getObjectId(adCheckVo.getAttPlanDy(), "ad");
            List<DynamicObject> planList = planHisMap.get(planId);
            // Entries whose plan has no history in the range keep no plan and fail in checkPlan.
            if (CollectionUtils.isEmpty(planList)) {
                continue;
            }
            Date shiftBelongDate = adCheckVo.getShiftBelongDate();
            // Takes from the history the version that getDyDate returns for the belong date; null
            // means no version matches and the entry keeps no plan.
            DynamicObject planDy = getDyDate(planList, shiftBelongDate, true);
            if (planDy != null) {
                adPlanList.add(planDy);
                adCheckVo.setAdPlanDy(planDy);
            }
        }
        // 规则类型为 1 的方案直接关联规则
        Set<Long> ruleIdSet = adPlanList.stream()
                .filter(planDy -> "1".equals(planDy.getString("ruletype")))
                .map(adPlan -> SignCardCommonService.getObjectId(adPlan, "rule"))
                .collect(Collectors.toSet());
        // The set holds each rule id once. Plans of any other rule type add nothing here, because
        // RuleCheckService gets their rule from the rule engine.
        context.setRuleIdSet(ruleIdSet);
    }

    @Override
    public boolean check(int checkIndex) {
        checkResult = true;
        if (CollectionUtils.isEmpty(remainAdCheckVoList)) {
            return true;
        }
        if (checkIndex < 0) {
            for (AdCheckVo adCheckVo : remainAdCheckVoList) {
                checkPlan(adCheckVo);
            }
        } else {
            AdCheckVo adCheckVo = remainAdCheckVoList.get(checkIndex);
            checkPlan(adCheckVo);
        }
        return checkResult;
    }

    private void checkPlan(AdCheckVo adCheckVo) {
        // The error message carries the entry's sign date as formatted by date2Str.
        if (adCheckVo.getAdPlanDy() == null) {
            setErrorMsg(adCheckVo, SupSignCheckErrorMsgEnum.PlanCheck, date2Str(adCheckVo.getSignDate()));
            checkResult = false;
        }
    }
}
