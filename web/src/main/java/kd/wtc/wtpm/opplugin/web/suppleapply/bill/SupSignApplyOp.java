/*
 * Base plugin for supplementary sign-in bill operations. After the transaction it records the bill
 * ids and the first bill's status in protected fields. It then has SupSignHelper update the detail
 * records of those bills to that status. Subclasses call it first and read billIdList afterwards.
 */
package kd.wtc.wtpm.opplugin.web.suppleapply.bill;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.args.EndOperationTransactionArgs;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.opplugin.web.HRCoreBaseBillOp;
import kd.wtc.wtpm.business.signcard.supplyapply.helper.SupSignHelper;

/**
 * <p>
 * 补签申请提交操作插件
 * </p>
 *
 */
public class SupSignApplyOp extends HRCoreBaseBillOp {

    protected static final Log LOG = LogFactory.getLog(SupSignAuditOp.class);
    /**
     * 申请单ID集合
     */
    protected List<Long> billIdList;

    protected String billStatus;

    @Override
    public void endOperationTransaction(EndOperationTransactionArgs args) {
        super.endOperationTransaction(args);
        LOG.info("SupSignApplyOp.endOperationTransaction.begin");
        DynamicObject[] dataEntities = args.getDataEntities();
        // 申请单ID集合
        billIdList = Arrays.stream(dataEntities).map(item -> item.getLong("id"))
                .collect(Collectors.toList());
        LOG.info("SupSignApplyOp.endOperationTransaction.billIdSet={}", billIdList);
        // The first entity's status stands for the whole batch; an empty array throws here.
        DynamicObject dataEntity = dataEntities[0];
        // 申请单状态
        billStatus = dataEntity.getString("billstatus");
        // 1、根据申请单状态状态修改考勤补签列表状态
        SupSignHelper.updateSupSignDetailByBill(billIdList, billStatus);
    }
}
