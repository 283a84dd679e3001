/*
 * Runs checking and saving for a single sign-card bill inside the inherited form task lifecycle,
 * with state shared through taskProcessVo. initProcess loads the bill and stores it before the
 * inherited initialization runs. beginProcess runs the sign-card apply check over the AdCheckVo
 * items already on taskProcessVo, then calls the inherited begin step. endProcess writes the
 * generated card records and list rows in one transaction.
 */
package kd.wtc.wtpm.business.signcard.task;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.wtc.wtbs.business.task.dispatch.WTCTaskDispatchRequest;
import kd.wtc.wtpm.business.signcard.SignCardBatchService;
import kd.wtc.wtpm.business.signcard.signcardapply.helper.SignCardApplyHelper;
import kd.wtc.wtpm.business.signcard.validator.SupSignCheckServiceHandler;
import kd.wtc.wtpm.vo.suppleapply.AdCheckContext;
import kd.wtc.wtpm.vo.suppleapply.AdCheckVo;

/**
 *
 * @Desc # 补签卡单据 生成补签卡校验逻辑
 */
public class SignCardTaskHandleService extends BillApplyFormTaskHandleService {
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
        DynamicObject billInfoDy = SignCardApplyHelper.querySignCardApply(taskProcessVo.getBillId());
        taskProcessVo.setBillDataEntity(billInfoDy);
        super.initProcess();
    }

    @Override
    public void beginProcess() {
        AdCheckContext context = new AdCheckContext();
        List<AdCheckVo> adCheckVoList = taskProcessVo.getAdCheckVoList();
        SupSignCheckServiceHandler serviceHandler = new SupSignCheckServiceHandler(context
                , adCheckVoList, taskProcessVo.getHisAttFileList());
        serviceHandler.signCardApplyCheck();

        super.beginProcess();
    }

    @Override
    public void errorProcess() {
        super.errorProcess();
    }

    @Override
    public void endProcess() {
        // A data-changed flag of "0" skips both the inherited end step and all writes, so the
        // stored records stay as they are.
        if ("0".equals(taskProcessVo.getDataChanged())) {
            return;
        }
        super.endProcess();

        // 获取单据信息
        try (TXHandle tx = TX.required()) {
            try {
                DynamicObject billDataEntity = taskProcessVo.getBillDataEntity();
                // 第一次执行,删除下面的信息
                if (taskProcessVo.getTaskIndex() == 1) {
                    SignCardBatchService.deleteSignCardApply(billDataEntity.getLong("id"));
                    LOG.info("SupSignBatchSaveOp.endOperationTransaction.deleteApplyBillInfos success");
                }

                //  保存
                List<DynamicObject> cardInfoList = taskProcessVo.getCardInfoList();
                SignCardApplyHelper.saveSignCardInfo(cardInfoList);
                List<DynamicObject> listDys = taskProcessVo.getBillListList();
                SignCardApplyHelper.saveSignCardList(listDys);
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
}
