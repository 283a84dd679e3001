/*
 * Discard reuses SupSignApplyOp unchanged, updating detail records to the status of the discarded
 * bills.
 */
package kd.wtc.wtpm.opplugin.web.suppleapply.bill;

import kd.bos.entity.plugin.args.EndOperationTransactionArgs;

/**
 * <p>
 * 补签单申请废弃操作插件
 * </p>
 *
 */
public class SupSignDiscardOp extends SupSignApplyOp {

    @Override
    public void endOperationTransaction(EndOperationTransactionArgs args) {
        super.endOperationTransaction(args);
    }
}
