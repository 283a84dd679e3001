/*
 * Finds, for each remaining entry, the sign-card rule version in force on its shift belong date,
 * and fails entries left without one. init works from the plan that PlanCheckService stored on
 * each entry. For rule type "1" it looks up the rule's history by id, using the rule ids in the
 * context. For other types it takes the rule returned by the plan rule engine, which is called
 * once for the whole batch before the loop. The matched rule goes onto the entry, where
 * ReasonCheckService reads it, and the time-set and count-set ids of all matched rules are written
 * to the context. check only looks at whether a rule was stored.
 */
package kd.wtc.wtpm.business.signcard.validator;

import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.util.CollectionUtils;
import kd.wtc.wtbs.business.web.applybill.ruleengine.IPlanRuleEngineService;
import kd.wtc.wtbs.business.web.applybill.ruleengine.PlanRuleEngineService;
import kd.wtc.wtbs.common.enums.bill.PlanSceneEnum;
import kd.wtc.wtbs.common.model.bill.PlanRuleEngineInParam;
import kd.wtc.wtbs.common.model.bill.PlanRuleEngineOutParam;
import kd.wtc.wtpm.business.signcard.SignCardCommonService;
import kd.wtc.wtpm.business.signcard.supplyapply.helper.SupSignHisHelper;
import kd.wtc.wtpm.enums.SupSignCheckErrorMsgEnum;
import kd.wtc.wtpm.vo.suppleapply.AdCheckContext;
import kd.wtc.wtpm.vo.suppleapply.AdCheckVo;

/**
 * 补卡规则校验
 */
public class RuleCheckService extends AbstractSupSignCheckService{

    public RuleCheckService(AdCheckContext context) {
        super(context);
    }

    private boolean checkResult = true;
    /**
     * Used both for the single batch call and for picking a plan's rule out of the batch output.
     */
    private IPlanRuleEngineService planRuleEngineService = PlanRuleEngineService.getInstance();

    @Override
    public void init() {
        if (remainAdCheckVoList != null) {
            return;
        }
        getRemainAdCheckVoList();
        if (CollectionUtils.isEmpty(remainAdCheckVoList)) {
            return;
        }
        Tuple<Date, Date> billMaxDateRange = context.getBillMaxDateRange();
        Set<Long> ruleIdSet = context.getRuleIdSet();
        // History is queried once for all directly linked rule ids over the bill's date range,
        // then looked up per entry.
        Map<Long,List<DynamicObject>> ruleHisMap = SupSignHisHelper
                .querySuppleRuleHis(ruleIdSet, billMaxDateRange.item1, billMaxDateRange.item2);
        //计算规则引擎
        List<PlanRuleEngineOutParam> outParamList = requestRuleEngine(remainAdCheckVoList);
        List<DynamicObject> adRuleList = new ArrayList<>(remainAdCheckVoList.size());
        for (AdCheckVo adCheckVo : remainAdCheckVoList) {
            // Each remaining entry must carry a plan here, set by PlanCheckService.init, since the
            // rule type is read from it.
            DynamicObject planDy = adCheckVo.getAdPlanDy();
            String ruleType = planDy.getString("ruletype");
            List<DynamicObject> ruleList = null;
            if ("1".equals(ruleType)) {
                long ruleId = SignCardCommonService.getObjectId(planDy, "rule");
                ruleList = ruleHisMap.get(ruleId);
            } else {
                // Plans of any other rule type take the rule picked from the engine output for
                // this plan, wrapped as a one-element list so the same date lookup below applies.
                Optional<DynamicObject> ruleOptional = planRuleEngineService.getRuleFromRuleEngineParam(outParamList, planDy);
                if (ruleOptional.isPresent()) {
                    ruleList = Collections.singletonList(ruleOptional.get());
                }
            }
            if (CollectionUtils.isEmpty(ruleList)) {
                continue;
            }
            Date shiftBelongDate = adCheckVo.getShiftBelongDate();
            // Takes from the list the version getDyDate returns for the belong date; an entry with
            // no list or no match keeps no rule and fails in checkRule.
            DynamicObject ruleDy = getDyDate(ruleList, shiftBelongDate, true);
            if (ruleDy != null) {
                adCheckVo.setAdRuleDy(ruleDy);
                adRuleList.add(ruleDy);
            }
        }
        Set<Long> timeSetIdSet =  Sets.newHashSetWithExpectedSize(adRuleList.size());
        Set<Long> countSetIdSet =  Sets.newHashSetWithExpectedSize(adRuleList.size());
        for (DynamicObject ruleDy : adRuleList) {
            long timeSetId = SignCardCommonService.getObjectId(ruleDy, "timeset");
            // An id of 0 is left out, so the sets hold only referenced settings, each once.
            if (timeSetId != 0) {
                timeSetIdSet.add(timeSetId);
            }
            long countSetId = SignCardCommonService.getObjectId(ruleDy, "countset");
            if (countSetId != 0) {
                countSetIdSet.add(countSetId);
            }
        }
        context.setTimeSetIdSet(timeSetIdSet);
        context.setCountSetIdSet(countSetIdSet);
    }

    @Override
    public boolean check(int checkIndex) {
        checkResult = true;
        if (CollectionUtils.isEmpty(remainAdCheckVoList)) {
            return true;
        }
        // A negative index checks all remaining entries; otherwise only the one at that index is
        // checked.
        if (checkIndex < 0) {
            for (AdCheckVo adCheckVo : remainAdCheckVoList) {
                checkRule(adCheckVo);
            }
        } else {
            AdCheckVo adCheckVo = remainAdCheckVoList.get(checkIndex);
            checkRule(adCheckVo);
        }
        return checkResult;
    }

    private void checkRule(AdCheckVo adCheckVo) {
        if (adCheckVo.getAdRuleDy() == null) {
            setErrorMsg(adCheckVo, SupSignCheckErrorMsgEnum.RuleCheck, date2Str(adCheckVo.getSignDate()));
            checkResult = false;
        }
    }

    /**
     * Builds one engine input for each entry that has an attendance file version and a plan of
     * rule type "2". Each input holds the file, the entry's shift as stored by
     * ShiftCheckService.init, the plan and the belong date. If no entry qualifies, the engine is
     * not called and an empty list is returned.
     */
    private List<PlanRuleEngineOutParam> requestRuleEngine(List<AdCheckVo> remainAdCheckVoList) {
        List<PlanRuleEngineInParam> planRuleEngineParamList = new ArrayList<>(remainAdCheckVoList.size());
        for (AdCheckVo adCheckVo : remainAdCheckVoList) {
            DynamicObject planDy = adCheckVo.getAdPlanDy();
            DynamicObject attFileDy = adCheckVo.getAttFileVersion();
            if (Objects.nonNull(attFileDy) && "2".equals(adCheckVo.getAdPlanDy().getString("ruletype"))) {
                PlanRuleEngineInParam inParam = new PlanRuleEngineInParam();
                inParam.setAttFile(attFileDy);
                inParam.setShift(adCheckVo.getShift());
                inParam.setPlan(planDy);
                inParam.setDate(adCheckVo.getShiftBelongDate());
                planRuleEngineParamList.add(inParam);
            }
        }
        if (!CollectionUtils.isEmpty(planRuleEngineParamList)) {
            return planRuleEngineService.batchCallRuleEngine(PlanSceneEnum.AD, planRuleEngineParamList);
        }
        return Collections.emptyList();
    }
}
