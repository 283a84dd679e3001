// Stand-in for the host platform: written from this project's call sites.
package kd.wtc.wtbs.business.web.applybill.ruleengine;

import java.util.List;
import java.util.Optional;
import kd.bos.dataentity.entity.DynamicObject;
import kd.wtc.wtbs.common.enums.bill.PlanSceneEnum;
import kd.wtc.wtbs.common.model.bill.PlanRuleEngineInParam;
import kd.wtc.wtbs.common.model.bill.PlanRuleEngineOutParam;

public class PlanRuleEngineService implements IPlanRuleEngineService {

    private static final PlanRuleEngineService INSTANCE = new PlanRuleEngineService();

    public static PlanRuleEngineService getInstance() {
        return INSTANCE;
    }

    @Override
    public List<PlanRuleEngineOutParam> batchCallRuleEngine(PlanSceneEnum scene, List<PlanRuleEngineInParam> inParams) {
        throw new UnsupportedOperationException("PlanRuleEngineService.batchCallRuleEngine");
    }

    @Override
    public Optional<DynamicObject> getRuleFromRuleEngineParam(List<PlanRuleEngineOutParam> outParams, DynamicObject planDy) {
        throw new UnsupportedOperationException("PlanRuleEngineService.getRuleFromRuleEngineParam");
    }
}
