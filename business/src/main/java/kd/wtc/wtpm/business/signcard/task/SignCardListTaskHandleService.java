/*
 * Runs the check step for a sign-card bill's list rows inside the inherited task lifecycle,
 * sharing state through taskProcessVo. initProcess loads the bill and stores it, then runs the
 * inherited initialization, and then turns the bill's list rows into AdCheckVo items. beginProcess
 * hands those items and the historical attendance files to SupSignCheckServiceHandler for the list
 * check, and only then calls the inherited begin step. The other hooks only delegate to the
 * parent.
 */
package kd.wtc.wtpm.business.signcard.task;

import com.google.common.collect.Lists;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.wtc.wtbs.business.task.dispatch.WTCTaskDispatchRequest;
import kd.wtc.wtpm.business.signcard.AdCheckService;
import kd.wtc.wtpm.business.signcard.signcardapply.helper.SignCardApplyHelper;
import kd.wtc.wtpm.business.signcard.validator.SupSignCheckServiceHandler;
import kd.wtc.wtpm.vo.suppleapply.AdCheckContext;
import kd.wtc.wtpm.vo.suppleapply.AdCheckVo;

/**
 * @Desc # 补签卡单据列表 生成补签卡校验逻辑
 */
public class SignCardListTaskHandleService extends BillApplyTaskHandleService {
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
        // The single bill id is wrapped in a list because the query takes many ids. The check
        // items are built against the same bill record and replace any list the inherited step may
        // have set.
        List<DynamicObject> listDataArr = SignCardApplyHelper.querySignCardListByBillId(Lists.newArrayList(taskProcessVo.getBillId()));
        List<AdCheckVo> adCheckVoList = AdCheckService.genAdCheckVoList(listDataArr, billInfoDy);
        taskProcessVo.setAdCheckVoList(adCheckVoList);
    }

    @Override
    public void beginProcess() {
        AdCheckContext context = new AdCheckContext();
        List<AdCheckVo> adCheckVoList = taskProcessVo.getAdCheckVoList();
        SupSignCheckServiceHandler serviceHandler = new SupSignCheckServiceHandler(context
                , adCheckVoList, taskProcessVo.getHisAttFileList());
        serviceHandler.signCardListCheck();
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
