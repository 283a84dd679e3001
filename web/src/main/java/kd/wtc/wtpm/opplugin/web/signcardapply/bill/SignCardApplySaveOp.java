/*
 * Save reuses SignCardApplyOp as is, updating list records to the status of the saved bills.
 */
package kd.wtc.wtpm.opplugin.web.signcardapply.bill;

import kd.bos.entity.plugin.args.EndOperationTransactionArgs;

/**
 * <p>
 * 签卡申请保存操作插件
 * </p>
 *
 */
public class SignCardApplySaveOp extends SignCardApplyOp {

    @Override
    public void endOperationTransaction(EndOperationTransactionArgs args) {
        super.endOperationTransaction(args);
    }

}
