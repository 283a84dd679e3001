/*
 * Unsubmit logs its start, then runs the shared SupSignApplyOp update of detail records to the
 * bills' status.
 */
package kd.wtc.wtpm.opplugin.web.suppleapply.bill;

import kd.bos.entity.plugin.args.EndOperationTransactionArgs;

/**
 * <p>
 * 补签申请反提交操作插件
 * </p>
 *
 */
public class SupSignUnSubmitOp extends SupSignApplyOp {

    @Override
    public void endOperationTransaction(EndOperationTransactionArgs args) {
        LOG.info("SupSignUnSubmitOp.endOperationTransaction.begin");
        super.endOperationTransaction(args);
    }
}
