/*
 * Runs the check step for a SUPSIGN_CARD_BATCH bill's list rows inside the inherited task
 * lifecycle, sharing state through taskProcessVo. initProcess loads the batch bill and stores it,
 * then runs the inherited initialization, and then converts the bill's supplementary sign rows
 * into AdCheckVo items. beginProcess passes those items and the historical attendance files to
 * SupSignCheckServiceHandler for the list check, then calls the inherited begin step. The
 * remaining hooks only delegate.
 */
package kd.wtc.wtpm.business.signcard.task;

import com.google.common.collect.Lists;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.wtc.wtbs.business.task.dispatch.WTCTaskDispatchRequest;
import kd.wtc.wtpm.business.signcard.AdCheckService;
import kd.wtc.wtpm.business.signcard.supplyapply.helper.SupSignHelper;
import kd.wtc.wtpm.business.signcard.validator.SupSignCheckServiceHandler;
import kd.wtc.wtpm.vo.suppleapply.AdCheckContext;
import kd.wtc.wtpm.vo.suppleapply.AdCheckVo;

/**
 * SUPSIGN_CARD_BATCH 单据列表 生成补签卡校验逻辑
 */
public class SupSignListTaskHandleService extends BillApplyTaskHandleService {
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
        // The query takes a list of bill ids, so the one id is wrapped in a list. The check items
        // built from these rows replace whatever list the inherited initialization left on
        // taskProcessVo.
        List<DynamicObject> supSignList = SupSignHelper.querySupSignListByBillIds(Lists.newArrayList(taskProcessVo.getBillId()));
        List<AdCheckVo> adCheckVoList = AdCheckService.genAdCheckVoList(supSignList, billInfoDy);
        taskProcessVo.setAdCheckVoList(adCheckVoList);
    }

    @Override
    public void beginProcess() {
        AdCheckContext context = new AdCheckContext();
        List<AdCheckVo> adCheckVoList = taskProcessVo.getAdCheckVoList();
        SupSignCheckServiceHandler serviceHandler = new SupSignCheckServiceHandler(context
                , adCheckVoList, taskProcessVo.getHisAttFileList());
        serviceHandler.supSignListCheck();
        super.beginProcess();
    }

    @Override
    public void endProcess() {
        super.endProcess();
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
