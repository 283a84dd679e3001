/*
 * Checks that the reason chosen on each entry appears among the reasons listed in the entry's
 * matched rule. init only loads the remaining entries. check reads the rule that RuleCheckService
 * stored on each entry, so that check's init must run first. When no rule line matches the chosen
 * reason, it records an error naming that reason.
 */
package kd.wtc.wtpm.business.signcard.validator;

import java.util.Optional;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.util.CollectionUtils;
import kd.wtc.wtpm.business.signcard.SignCardCommonService;
import kd.wtc.wtpm.enums.SupSignCheckErrorMsgEnum;
import kd.wtc.wtpm.vo.suppleapply.AdCheckContext;
import kd.wtc.wtpm.vo.suppleapply.AdCheckVo;

/**
 * 补卡原因校验
 */
public class ReasonCheckService extends AbstractSupSignCheckService{
    public ReasonCheckService(AdCheckContext context) {
        super(context);
    }

    private boolean checkResult = true;

    @Override
    public void init() {
        if (remainAdCheckVoList != null) {
            return;
        }
        getRemainAdCheckVoList();
        if (CollectionUtils.isEmpty(remainAdCheckVoList)) {
            return;
        }
    }

    @Override
    public boolean check(int checkIndex) {
        // An empty or unset list passes.
        if (CollectionUtils.isEmpty(remainAdCheckVoList)) {
            return true;
        }
        // Every remaining entry is checked here, whatever the value of checkIndex.
        for (AdCheckVo adCheckVo : remainAdCheckVoList) {
            DynamicObject adRuleDy = adCheckVo.getAdRuleDy();
            DynamicObjectCollection reasonPolicyColl = adRuleDy.getDynamicObjectCollection("entryentity");
            DynamicObject applyReason = adCheckVo.getReason();
            if (applyReason == null) {
                // Entries without a chosen reason are not checked.
                continue;
            }
            long applyReasonId = applyReason.getLong("id");
            // Matches on the reason id held by each line of the rule's entry collection; one match
            // is enough.
            Optional<DynamicObject> any = reasonPolicyColl.stream()
                    .filter(item -> 	SignCardCommonService.getObjectId(item, "reason") == applyReasonId)
                    .findAny();
            if (!any.isPresent()) {
                setErrorMsg(adCheckVo, SupSignCheckErrorMsgEnum.MachReasonCheck, applyReason.getString("name"));
                checkResult = false;
            }
        }

        return checkResult;
    }
}
