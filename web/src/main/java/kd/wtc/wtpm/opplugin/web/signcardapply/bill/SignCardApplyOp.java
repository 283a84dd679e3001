/*
 * Base plugin for sign-card bill operations. After the transaction it collects the bill ids and a
 * bill status into protected fields for subclasses. It then asks SignCardApplyHelper to update the
 * sign-card list records of those bills to that status.
 */
package kd.wtc.wtpm.opplugin.web.signcardapply.bill;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.args.EndOperationTransactionArgs;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.opplugin.web.HRCoreBaseBillOp;
import kd.wtc.wtpm.business.signcard.signcardapply.helper.SignCardApplyHelper;

/**
 * <p>
 * 签卡申请提交操作插件
 * </p>
 *
 */
public class SignCardApplyOp extends HRCoreBaseBillOp {

    protected static final Log LOG = LogFactory.getLog(SignCardApplyOp.class);

    /**
     * Set only once endOperationTransaction has run; read by subclasses after their super call.
     */
    protected String billStatus;
    /**
     * 申请单ID集合
     */
    protected List<Long> billIdList;

    @Override
    public void endOperationTransaction(EndOperationTransactionArgs e) {
        super.endOperationTransaction(e);
        LOG.info("SignCardApplyOp.endOperationTransaction.begin");
        // Only the first entity's status is read, and it is applied to every id in the batch; an
        // empty array makes that read throw.
        DynamicObject[] dataEntities = e.getDataEntities();
        // 申请单ID集合
        billIdList = Arrays.stream(dataEntities).map(item -> item.getLong("id"))
                .collect(Collectors.toList());
        // 申请单状态
        billStatus = dataEntities[0].getString("billstatus");
        // 1、根据申请单状态状态修改考勤签卡列表状态
        SignCardApplyHelper.updateSignCardListByBill(billIdList, billStatus, true);

    }
}
