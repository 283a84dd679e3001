// Stand-in for the host platform: written from this project's call sites.
package kd.wtc.wtbs.business.web.applybill.ruleengine;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Optional;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.business.history.service.WTCHisServiceHelper;
import kd.wtc.wtbs.common.enums.bill.PlanSceneEnum;
import kd.wtc.wtbs.common.model.bill.PlanRuleEngineInParam;
import kd.wtc.wtbs.common.model.bill.PlanRuleEngineOutParam;

/**
 * The plan rule engine, answered from stored rule choices, entity wtbs_planruleengine: scene (a
 * PlanSceneEnum name, e.g. "AD"), planid (the plan's boid), ruleid (the boid of the chosen rule in
 * wtp_supplerule), shiftid and orgid (conditions: the day's shift and the file's org; 0 = any), priority
 * (lowest first). The rule returned is the valid version of that rule on the in-param's date (dated version
 * rows, iscurrentversion false, bsed &lt;= date &lt;= bsled), else its current row; none when no choice
 * matches.
 */
public class PlanRuleEngineService implements IPlanRuleEngineService {

    private static final PlanRuleEngineService INSTANCE = new PlanRuleEngineService();

    public static PlanRuleEngineService getInstance() {
        return INSTANCE;
    }

    @Override
    public List<PlanRuleEngineOutParam> batchCallRuleEngine(PlanSceneEnum scene, List<PlanRuleEngineInParam> inParams) {
        List<PlanRuleEngineOutParam> outParams = new ArrayList<>(inParams.size());
        for (PlanRuleEngineInParam inParam : inParams) {
            PlanRuleEngineOutParam outParam = new PlanRuleEngineOutParam();
            outParam.setPlan(inParam.getPlan());
            outParam.setRule(chooseRule(scene, inParam));
            outParams.add(outParam);
        }
        return outParams;
    }

    @Override
    public Optional<DynamicObject> getRuleFromRuleEngineParam(List<PlanRuleEngineOutParam> outParams, DynamicObject planDy) {
        if (outParams == null || planDy == null) {
            return Optional.empty();
        }
        for (PlanRuleEngineOutParam outParam : outParams) {
            DynamicObject plan = outParam.getPlan();
            if (plan != null && outParam.getRule() != null
                    && (plan == planDy || plan.getLong("id") == planDy.getLong("id"))) {
                return Optional.of(outParam.getRule());
            }
        }
        return Optional.empty();
    }

    private DynamicObject chooseRule(PlanSceneEnum scene, PlanRuleEngineInParam inParam) {
        DynamicObject plan = inParam.getPlan();
        if (plan == null) {
            return null;
        }
        long planBoId = plan.getLong("boid") != 0L ? plan.getLong("boid") : plan.getLong("id");
        QFilter filter = new QFilter("planid", "=", planBoId);
        filter.and(new QFilter("scene", "=", scene.name()));
        List<DynamicObject> choices = new ArrayList<>(Arrays.asList(new HRBaseServiceHelper("wtbs_planruleengine")
                .loadDynamicObjectArray(new QFilter[]{filter})));
        choices.sort(Comparator.comparingInt(row -> row.getInt("priority")));
        long shiftId = inParam.getShift() == null ? 0L : inParam.getShift().getId();
        long orgId = inParam.getAttFile() == null ? 0L : inParam.getAttFile().getLong("org.id");
        for (DynamicObject choice : choices) {
            long wantShift = choice.getLong("shiftid");
            long wantOrg = choice.getLong("orgid");
            if ((wantShift == 0L || wantShift == shiftId) && (wantOrg == 0L || wantOrg == orgId)) {
                return ruleOn(choice.getLong("ruleid"), inParam.getDate());
            }
        }
        return null;
    }

    private DynamicObject ruleOn(long ruleBoId, Date date) {
        HRBaseServiceHelper ruleHelper = new HRBaseServiceHelper("wtp_supplerule");
        QFilter filter = WTCHisServiceHelper.dataStatusValidQFilter();
        filter.and(new QFilter("boid", "=", ruleBoId));
        filter.and(WTCHisServiceHelper.isCurrentVersion(false));
        if (date != null) {
            filter.and(new QFilter("bsed", "<=", date));
            filter.and(new QFilter("bsled", ">=", date));
        }
        DynamicObject[] versions = ruleHelper.loadDynamicObjectArray(new QFilter[]{filter});
        if (versions.length > 0) {
            return versions[0];
        }
        QFilter current = WTCHisServiceHelper.dataStatusValidQFilter();
        current.and(new QFilter("boid", "=", ruleBoId));
        current.and(WTCHisServiceHelper.isCurrentVersion(true));
        return ruleHelper.loadDynamicObject(new QFilter[]{current});
    }
}
