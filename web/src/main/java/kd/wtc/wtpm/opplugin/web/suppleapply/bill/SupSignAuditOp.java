/*
 * Extends the shared status update with punch-card generation from the supplementary sign-in list
 * rows of the audited bills.
 */
package kd.wtc.wtpm.opplugin.web.suppleapply.bill;

import com.google.common.collect.Lists;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.args.EndOperationTransactionArgs;
import kd.wtc.wtpm.business.signcard.SignCardBatchService;
import kd.wtc.wtpm.business.signcard.supplyapply.helper.SupSignHelper;

/**
 * <p>
 * 补签单申请审核操作插件
 * </p>
 *
 */
public class SupSignAuditOp extends SupSignApplyOp {

    @Override
    public void endOperationTransaction(EndOperationTransactionArgs args) {
        // Runs first so that billIdList is filled before the list query.
        super.endOperationTransaction(args);
        // The query result is copied into a new list before it goes to the batch service.
        List<DynamicObject> listDataList = Lists.newArrayList(SupSignHelper.querySupSignListByBillIds(billIdList));
        // 1、生成点卡数据
        SignCardBatchService.genPunchCardByListDataList(listDataList);
        LOG.info("SupSignAuditOp.endOperationTransaction.genPunchCardByListDataList");
    }

}
