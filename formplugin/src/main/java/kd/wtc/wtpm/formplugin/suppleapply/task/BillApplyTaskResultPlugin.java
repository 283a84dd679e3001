/*
 * Result summary form for one task run. Before binding, it builds a BillTaskResultVo through
 * SupSignTaskHelper from the detail entity for "taskCategory" and writes each count into its
 * label. Clicking the "viewdetail" label finds the task's log record and opens the log drill-down
 * form on its total tab. When the form closes and a "parentViewPageId" was passed, it refreshes
 * that parent page and sends the parent's actions to the client.
 */
package kd.wtc.wtpm.formplugin.suppleapply.task;

import java.util.EventObject;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.control.Label;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.list.IListView;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDynamicFormBasePlugin;
import kd.wtc.wtpm.business.signcard.supplyapply.helper.SupSignTaskHelper;
import kd.wtc.wtpm.business.signcard.task.BillApplyTaskFactoryService;
import kd.wtc.wtpm.vo.suppleapply.BillTaskResultVo;

/**
 * <p>补签与签卡任务结果界面插件</p>
 *
 */
public class BillApplyTaskResultPlugin extends HRDynamicFormBasePlugin {
    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        Label label = this.getControl("viewdetail");
        label.addClickListener(this);
    }

    @Override
    public void beforeBindData(EventObject e) {
        super.beforeBindData(e);
        // Unlike the log detail form, this form expects "taskid" as a Long object, so the cast
        // fails if the id is passed as a string.
        long taskId = (Long) this.getView().getFormShowParameter().getCustomParam("taskid");
        String taskCategory = (String) this.getView().getFormShowParameter().getCustomParam("taskCategory");
        // 获取不同的实体名
        String taskDetailEntityId = BillApplyTaskFactoryService.getTaskDetailEntityId(taskCategory);
        BillTaskResultVo billTaskResultVo = SupSignTaskHelper.getBillTaskResult(taskId, taskDetailEntityId);
        // The counts come in four groups: all files, fully successful files, partly successful
        // files (with their successful and failed cards), and fully failed files.
        setLabelText("total", billTaskResultVo.getTotalAttFile());
        setLabelText("totalcard", billTaskResultVo.getTotalCard());

        setLabelText("successtotal", billTaskResultVo.getSuccessAttFile());
        setLabelText("successcard", billTaskResultVo.getSuccessCard());

        setLabelText("parttotal", billTaskResultVo.getPartSuccessAttFile());
        setLabelText("partsuccesscard", billTaskResultVo.getPartSuccessCard());
        setLabelText("partfailcard", billTaskResultVo.getPartFailCard());

        setLabelText("failtotal", billTaskResultVo.getAllFailAttFile());
        setLabelText("failcard", billTaskResultVo.getAllFailCard());
    }

    /**
     * A label key missing from the form is skipped, so a layout can leave out any of these counts.
     */
    private void setLabelText(String labelKey, int value) {
        Label label = this.getControl(labelKey);
        if (label != null) {
            label.setText(String.valueOf(value));
        }
    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);
        // 获取任务id
        long taskId = (Long) this.getView().getFormShowParameter().getCustomParam("taskid");
        // 获取任务子类型
        String taskCategory = (String) this.getView().getFormShowParameter().getCustomParam("taskCategory");
        // 增加根据任务子类型分别获取不同的实体名
        String entityId = BillApplyTaskFactoryService.getTaskLogEntityId(taskCategory);
        // 根据任务id查询对应的任务记录
        DynamicObject taskLog = SupSignTaskHelper.getTaskLogByTaskId(taskId, entityId);
        // With no log record for the task the click does nothing.
        if (taskLog == null) {
            return;
        }

        String billNo = taskLog.getString("billno");
        // 弹出新Tab页,加载对应的任务记录下钻界面
        String caption = ResManager.loadKDString("查看详情-", "BillApplyTaskResultPlugin_0", "wtc-wtpm-formplugin");
        caption += billNo;
        FormShowParameter parameter = new FormShowParameter();
        parameter.setCaption(caption);
        parameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        parameter.setFormId(BillApplyTaskFactoryService.getTaskLogDetailEntityId(taskCategory));
        parameter.setCustomParam("taskCategory", taskCategory);
        // "billno" is mapped to the total tab by BillApplyTaskLogDetailPlugin.
        parameter.setCustomParam("tabkey", "billno");
        // The ids are sent as strings, because the drill-down form parses them with
        // Long.parseLong.
        parameter.setCustomParam("tasklogid", String.valueOf(taskLog.getLong("id")));
        parameter.setCustomParam("taskid", String.valueOf(taskId));
        this.getView().showForm(parameter);
    }

    /**
     * 实现关闭后调用根据父页面刷新列表功能
     *
     * @param afterDoOperationEventArgs
     */
    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        super.afterDoOperation(afterDoOperationEventArgs);
        String operateKey = afterDoOperationEventArgs.getOperateKey();
        // The "close" operation closes the view, which in turn runs beforeClosed to refresh the
        // parent.
        if (operateKey.equals("close")) {
            this.getView().close();
        }
    }

    /**
     * 实现关闭结果界面时，若父页面中执行任务后未焦点至刷新页面的问题
     *
     * @param e
     */
    @Override
    public void beforeClosed(BeforeClosedEvent e) {
        super.beforeClosed(e);
        // 在父页面中执行任务后，会把父页面的标识传递到结果页面，关闭时根据该标识判断是否需要刷新界面
        String parentViewPageId = (String) this.getView().getFormShowParameter().getCustomParam("parentViewPageId");
        // Without a parent page id there is no page to refresh, for example when the result form
        // was opened on its own.
        if (HRStringUtils.isEmpty(parentViewPageId)) {
            return;
        }
        // The parent view is looked up by its page id and may already be gone, in which case
        // nothing is refreshed.
        IFormView parentView = this.getView().getView(parentViewPageId);
        if (parentView == null) {
            return;
        }
        // 在父页面上欲设置页面状态为查看,但若父页面为列表页面,则不能修改其状态
        if (!(parentView instanceof IListView)) {
            parentView.setStatus(OperationStatus.VIEW);
        }
        // 调用根据父页面刷新列表的操作
        parentView.invokeOperation("refresh");
        this.getView().sendFormAction(parentView);
    }
}
