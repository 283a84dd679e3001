/*
 * Deletes sign-card application bills with their sign-card info and sign-card list records, keyed
 * by the ids of the entities in the operation. It extends HRCoreBaseBillOp directly and does not
 * go through the SignCardApplyOp status update.
 */
package kd.wtc.wtpm.opplugin.web.signcardapply.bill;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.args.EndOperationTransactionArgs;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.opplugin.web.HRCoreBaseBillOp;
import kd.wtc.wtpm.business.signcard.signcardapply.helper.SignCardApplyHelper;

/**
 * <p>
 * 签卡申请删除操作插件
 * </p>
 *
 */
public class SignCardApplyDeleteOp extends HRCoreBaseBillOp {

    @Override
    public void endOperationTransaction(EndOperationTransactionArgs args) {
        DynamicObject[] dataEntities = args.getDataEntities();
        List<Long> billIdList = Arrays.stream(dataEntities).map(item -> item.getLong("id"))
                .collect(Collectors.toList());
        // An operation with no entities gives an empty list, and then none of the three deletes is
        // attempted.
        if (!CollectionUtils.isEmpty(billIdList)) {
            // 删除申请单
            SignCardApplyHelper.deleteSignCardApply(billIdList);
            // 删除签卡信息
            SignCardApplyHelper.deleteSignCardInfo(billIdList);
            // 删除签卡列表
            SignCardApplyHelper.deleteSignCardList(billIdList);
        }
    }

}
