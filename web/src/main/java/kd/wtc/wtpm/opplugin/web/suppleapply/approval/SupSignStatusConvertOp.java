/*
 * Keeps supplementary sign-in bills, their details and punch-card data in step with a bill status
 * change. Before the transaction it gathers the distinct bill ids and, from the bills loaded by
 * SupSignHelper, the bill numbers whose status is "C". After the transaction it pushes the
 * entities' status to the bills and their details, and updates punch-card data only for the
 * numbers gathered. The two fields carry state between the hooks, so both must run on the same
 * instance in that order.
 */
package kd.wtc.wtpm.opplugin.web.suppleapply.approval;

import com.google.common.collect.Sets;

import java.util.Arrays;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.bos.entity.plugin.args.EndOperationTransactionArgs;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.opplugin.web.HRCoreBaseBillOp;
import kd.wtc.wtpm.business.signcard.SignCardCommonService;
import kd.wtc.wtpm.business.signcard.supplyapply.helper.SupSignHelper;

/**
 * 补签提交操作插件
 * <p>
 */
public class SupSignStatusConvertOp extends HRCoreBaseBillOp {

    private Set<Long> billIds;
    private Set<String> auditPassBillNos;

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs args) {
        // Field selection is delegated to SignCardCommonService, so the fields loaded here decide
        // what the hooks below can read.
        SignCardCommonService.onPreparePropertys(args);
    }

    @Override
    public void beforeExecuteOperationTransaction(BeforeOperationArgs args) {
        super.beforeExecuteOperationTransaction(args);

        // 获取补签申请单ID集合
        DynamicObject[] dataEntities = args.getDataEntities();
        billIds = Arrays.stream(dataEntities).mapToLong(dataEntity -> dataEntity.getLong("id")).distinct().boxed()
                .collect(Collectors.toSet());

        // 获取补签申请单列表
        DynamicObject[] billList = SupSignHelper.querySupSignBill(billIds);

        auditPassBillNos = Sets.newHashSetWithExpectedSize(billList.length);
        for (DynamicObject billDy : billList) {
            // The status check uses the loaded bills rather than the operation's entities.
            if ("C".equals(billDy.getString("billstatus"))) {
                auditPassBillNos.add(billDy.getString("billno"));
            }
        }
    }

    @Override
    public void endOperationTransaction(EndOperationTransactionArgs args) {
        // The first entity is passed as the status source for every id in billIds.
        DynamicObject[] dataEntities = args.getDataEntities();
        // 补签申请单状态同步
        SupSignHelper.updateSupSignBill(dataEntities[0], billIds);
        // 补签申请详情状态同步
        SupSignHelper.updateSupSignDetailSameBill(dataEntities[0], billIds);
        // 点卡数据已产生，则更新点卡单据状态
        if (!CollectionUtils.isEmpty(auditPassBillNos)) {
            // Skipped when no loaded bill had status "C", so punch-card data is touched only for
            // those bill numbers.
            SupSignHelper.updatePunchCard(auditPassBillNos);
        }
    }

}
