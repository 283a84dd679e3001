// Stand-in for the host platform: written from this project's call sites.
package kd.wtc.wtbs.common.model.bill;

import kd.bos.dataentity.entity.DynamicObject;

public class PlanRuleEngineOutParam {

    private DynamicObject plan;
    private DynamicObject rule;

    public DynamicObject getPlan() {
        return plan;
    }

    public void setPlan(DynamicObject plan) {
        this.plan = plan;
    }

    public DynamicObject getRule() {
        return rule;
    }

    public void setRule(DynamicObject rule) {
        this.rule = rule;
    }
}
