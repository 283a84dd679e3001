/*
 * Deletes supplementary sign-in bills through SupSignHelper for the distinct ids of the entities
 * in the operation. It shares no state with SupSignApplyOp.
 */
package kd.wtc.wtpm.opplugin.web.suppleapply.bill;

import java.util.Arrays;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.args.EndOperationTransactionArgs;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.opplugin.web.HRCoreBaseBillOp;
import kd.wtc.wtpm.business.signcard.supplyapply.helper.SupSignHelper;

/**
 * <p>
 * 补签申请删除操作插件
 * </p>
 *
 */
public class SupSignDeleteOp extends HRCoreBaseBillOp {


    @Override
    public void endOperationTransaction(EndOperationTransactionArgs args) {
        DynamicObject[] dataEntities = args.getDataEntities();
        Set<Long> billIdSet = Arrays.stream(dataEntities).map(item -> item.getLong("id"))
                .collect(Collectors.toSet());
        // An operation with no entities yields an empty set, and no delete is attempted.
        if (!CollectionUtils.isEmpty(billIdSet)) {
            // 删除申请单
            SupSignHelper.deleteSupSign(billIdSet);
        }
    }

}
