/*
 * Runs checking and saving for a single SUPSIGN_CARD_BATCH bill inside the inherited form task
 * lifecycle, sharing state through taskProcessVo. initProcess loads the batch bill before the
 * inherited initialization runs. beginProcess runs the batch check on the AdCheckVo items already
 * present, then calls the inherited begin step. endProcess stores the generated supplementary sign
 * records and detail rows under one transaction.
 */
package kd.wtc.wtpm.business.signcard.task;

import com.google.common.collect.Lists;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.wtc.wtbs.business.task.dispatch.WTCTaskDispatchRequest;
import kd.wtc.wtpm.business.signcard.SignCardBatchService;
import kd.wtc.wtpm.business.signcard.supplyapply.helper.SupSignHelper;
import kd.wtc.wtpm.business.signcard.validator.SupSignCheckServiceHandler;
import kd.wtc.wtpm.vo.suppleapply.AdCheckContext;
import kd.wtc.wtpm.vo.suppleapply.AdCheckVo;

/**
 * SUPSIGN_CARD_BATCH 单据 生成补签卡校验逻辑
 */
public class SupSignTaskHandleService extends BillApplyFormTaskHandleService {
    @Override
    public void doTaskProcess(WTCTaskDispatchRequest request) {
        super.doTaskProcess(request);

    }

    @Override
    public void beforeProcess(WTCTaskDispatchRequest request) {
        super.beforeProcess(request);
    }

    @Override
    public void initProcess() {
        // 查询单据信息
        DynamicObject billInfoDy =SupSignHelper.querySupSignBatchBill(taskProcessVo.getBillId());
        taskProcessVo.setBillDataEntity(billInfoDy);
        super.initProcess();
    }

    @Override
    public void beginProcess() {
        AdCheckContext context = new AdCheckContext();
        List<AdCheckVo> adCheckVoList = taskProcessVo.getAdCheckVoList();
        SupSignCheckServiceHandler serviceHandler = new SupSignCheckServiceHandler(context
                , adCheckVoList, taskProcessVo.getHisAttFileList());
        serviceHandler.supSignBatchCheck();

        super.beginProcess();
    }

    @Override
    public void endProcess() {
        // When the data-changed flag is "0", the method returns before the inherited end step and
        // before any delete or save.
        if ("0".equals(taskProcessVo.getDataChanged())) {
            return;
        }
        super.endProcess();

        // 获取单据信息
        try (TXHandle tx = TX.required()) {
            try {
                DynamicObject billDataEntity = taskProcessVo.getBillDataEntity();
                // The bill id is read once here and used for the first-run delete.
                long billId = billDataEntity.getLong("id");

                // 第一次执行,删除下面的信息
                if (taskProcessVo.getTaskIndex() == 1) {
                    SignCardBatchService.deleteSupSign(Lists.newArrayList(billId),true);
                    LOG.info("SupSignTaskHandleService.afterProcess.deleteSupSign success");
                }

                //  保存
                List<DynamicObject> cardInfoList = taskProcessVo.getCardInfoList();
                SupSignHelper.saveSupSignInfo(cardInfoList);
                List<DynamicObject> listDys = taskProcessVo.getBillListList();
                SupSignHelper.saveSupSignDetail(listDys);
                LOG.info("SupSignBatchSaveOp.endOperationTransaction.genSignCardListData.size:{}", listDys.size());
            } catch (Throwable throwable) {
                tx.markRollback();
                throw throwable;
            }
        }

    }


    @Override
    public void afterProcess() {
        super.afterProcess();
    }

    @Override
    public void errorProcess() {
        super.errorProcess();
    }
}
