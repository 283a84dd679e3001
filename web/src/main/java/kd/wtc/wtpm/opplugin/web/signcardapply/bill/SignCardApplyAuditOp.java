/*
 * Extends the shared sign-card status update with punch-card generation from the sign-card list
 * rows of the same bills.
 */
package kd.wtc.wtpm.opplugin.web.signcardapply.bill;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.args.EndOperationTransactionArgs;
import kd.wtc.wtpm.business.signcard.SignCardBatchService;
import kd.wtc.wtpm.business.signcard.signcardapply.helper.SignCardApplyHelper;

/**
 * <p>
 * 签卡申请审核操作插件
 * </p>
 *
 */
public class SignCardApplyAuditOp extends SignCardApplyOp {

    @Override
    public void endOperationTransaction(EndOperationTransactionArgs args) {
        // Must run first, because the parent fills the inherited billIdList that the query below
        // reads.
        super.endOperationTransaction(args);
        // 根据签卡列表生成点卡数据
        List<DynamicObject> signCardDataList = SignCardApplyHelper.querySignCardListByBillId(billIdList);
        SignCardBatchService.genPunchCardByListDataList(signCardDataList);
    }

}
