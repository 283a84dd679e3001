/*
 * Discard reuses SignCardApplyOp unchanged, so list records are updated to the status of the
 * discarded bills.
 */
package kd.wtc.wtpm.opplugin.web.signcardapply.bill;

import kd.bos.entity.plugin.args.EndOperationTransactionArgs;

/**
 * <p>
 * 签卡申请废弃操作插件
 * </p>
 *
 */
public class SignCardApplyDiscardOp extends SignCardApplyOp {

    @Override
    public void endOperationTransaction(EndOperationTransactionArgs args) {
        super.endOperationTransaction(args);
    }
}
