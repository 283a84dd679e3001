/*
 * Unsubmit reuses SignCardApplyOp unchanged, so list records follow the status the bills hold
 * after the operation.
 */
package kd.wtc.wtpm.opplugin.web.signcardapply.bill;

import kd.bos.entity.plugin.args.EndOperationTransactionArgs;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

/**
 * <p>
 * 签卡申请反提交操作插件
 * </p>
 *
 */
public class SignCardApplyUnSubmitOp extends SignCardApplyOp {

    private static final Log LOG = LogFactory.getLog(SignCardApplyUnSubmitOp.class);

    @Override
    public void endOperationTransaction(EndOperationTransactionArgs args) {
        super.endOperationTransaction(args);
    }

}
