/*
 * Batch save logs its start, then applies the shared SupSignApplyOp status update to the detail
 * records.
 */
package kd.wtc.wtpm.opplugin.web.suppleapply.bill;

import kd.bos.entity.plugin.args.EndOperationTransactionArgs;

/**
 * <p>
 * 补签单保存操作插件
 * </p>
 *
 */
public class SupSignBatchSaveOp extends SupSignApplyOp {

    @Override
    public void endOperationTransaction(EndOperationTransactionArgs args) {
        LOG.info("SupSignBatchSaveOp.endOperationTransaction.begin");
        super.endOperationTransaction(args);
    }

}
