/*
 * Packs a sign-card list record's audit state into a parameter array for a status update.
 */
package kd.wtc.wtpm.business.signcard;

import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * @description: 补签/审批通过后,更新补签资料、审批中心状态
 */
public class SignCardHelperService {


    /**
     * description: 在产生结果时根据补签卡的结果来更新补签
     *
     * @param signCardListDy:
     * @return: java.lang.Object[]
     */
    public static Object[] getUpdateAuditStatusParams(DynamicObject signCardListDy) {
        String billStatus = signCardListDy.getString("billstatus");
        Date modifyTime = signCardListDy.getDate("modifytime");
        long modifier = SignCardCommonService.getObjectId(signCardListDy, "modifier");
        Date auditDate = signCardListDy.getDate("auditdate");
        long auditor = SignCardCommonService.getObjectId(signCardListDy, "auditor");
        boolean isExistProc = signCardListDy.getBoolean("isexistsworkflow");
        // The order is fixed as status, auditor id, audit date, modifier id, modify time and
        // workflow flag. An absent or empty auditor or modifier becomes 0 through getObjectId.
        return new Object[]{billStatus, auditor, auditDate, modifier, modifyTime,isExistProc};
    }

}
