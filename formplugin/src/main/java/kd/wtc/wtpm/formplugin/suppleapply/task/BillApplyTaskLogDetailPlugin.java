/*
 * Drill-down form for one task log, with three tabs for all, successful and failed attendance
 * files. On creation it parses the "tasklogid" and "taskid" string params into the model, copies
 * the task's calculation dates, labels each tab with its count and activates the tab mapped from
 * the "tabkey" param. Selecting a tab opens the task detail list inside that tab, passing taskid,
 * tabkey and taskCategory so that BillApplyTaskDetailList can filter its rows. A "refresh"
 * operation re-renders the view.
 */
package kd.wtc.wtpm.formplugin.suppleapply.task;

import com.google.common.collect.Maps;

import java.util.EventObject;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.container.Tab;
import kd.bos.form.container.TabPage;
import kd.bos.form.control.events.TabSelectEvent;
import kd.bos.form.control.events.TabSelectListener;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.list.ListShowParameter;
import kd.hr.hbp.formplugin.web.HRDynamicFormBasePlugin;
import kd.wtc.wtpm.business.signcard.task.BillApplyTaskFactoryService;

/**
 * <p>补签与签卡任务流水下钻界面</p>
 *
 */
public class BillApplyTaskLogDetailPlugin extends HRDynamicFormBasePlugin implements TabSelectListener {
    /**
     * Maps the field key clicked on the log list, or "billno" sent by the result page, to the tab
     * to activate; "billno" and the run-count column both open the total tab.
     */
    private static final Map<String, String> TABKEYMAP = Maps.newHashMapWithExpectedSize(4);

    static {
        TABKEYMAP.put("billno", "totaltab");
        TABKEYMAP.put("task_runattfile", "totaltab");
        TABKEYMAP.put("task_succeedattfile", "successtab");
        TABKEYMAP.put("task_failedattfile", "failtab");
    }

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        Tab tabAp = this.getView().getControl("tabap");
        // Without this registration tabSelected is never called, and no detail list is loaded into
        // a tab.
        tabAp.addTabSelectListener(this);
    }

    @Override
    public void afterCreateNewData(EventObject e) {
        super.afterCreateNewData(e);
        FormShowParameter formShowParameter = getView().getFormShowParameter();
        // Both callers pass the ids as strings through String.valueOf; Long.parseLong throws
        // NumberFormatException if a param is missing.
        long taskLogId = Long.parseLong((String) formShowParameter.getCustomParam("tasklogid"));
        long taskId = Long.parseLong((String) formShowParameter.getCustomParam("taskid"));
        this.getModel().setValue("tasklog", taskLogId);
        this.getModel().setValue("task", taskId);
        // 从任务中取出对应的计算开始日期和计算结束日期
        DynamicObject task = this.getModel().getDataEntity().getDynamicObject("task");
        this.getModel().setValue("startdate", task.get("calstartdate"));
        this.getModel().setValue("enddate", task.get("calenddate"));
        Tab tab = this.getView().getControl("tabap");
        // The tabs are expected in the order total, success, fail at indexes 0 to 2; a
        // totalattfile of 25 makes a caption like "执行档案数（25）".
        TabPage joinPage = (TabPage) tab.getItems().get(0);
        String text = ResManager.loadKDString("执行档案数", "BillApplyTaskLogDetailPlugin_0", "wtc-wtpm-formplugin");
        joinPage.setText(new LocaleString(text + "（" + task.getLong("totalattfile") + "）"));

        TabPage successPage = (TabPage) tab.getItems().get(1);
        String sucessText = ResManager.loadKDString("成功", "BillApplyTaskLogDetailPlugin_1", "wtc-wtpm-formplugin");
        successPage.setText(new LocaleString(sucessText + "（" + task.getLong("succeedattfile") + "）"));

        TabPage failPage = (TabPage) tab.getItems().get(2);
        String failText = ResManager.loadKDString("失败", "BillApplyTaskLogDetailPlugin_2", "wtc-wtpm-formplugin");
        failPage.setText(new LocaleString(failText + "（" + task.getLong("failedattfile") + "）"));
        String tabKey = (String) formShowParameter.getCustomParam("tabkey");
        tab.activeTab(TABKEYMAP.get(tabKey));
    }

    @Override
    public void tabSelected(TabSelectEvent tabSelectEvent) {
        String tabKey = tabSelectEvent.getTabKey();
        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        // The id is parsed back to a number and passed as a Long, because BillApplyTaskDetailList
        // casts "taskid" directly to Long.
        Long taskId = Long.parseLong((String) formShowParameter.getCustomParam("taskid"));
        ListShowParameter param = new ListShowParameter();
        // The list opens inside the container whose key equals the tab key, and the same key
        // becomes the "tabkey" that selects the detail list's status filter.
        param.getOpenStyle().setShowType(ShowType.InContainer);
        param.getOpenStyle().setTargetKey(tabKey);
        String taskCategory = (String) formShowParameter.getCustomParam("taskCategory");
        // 根据传输的taskCategory参数决定打开任务明细对应的实体和列表
        param.setBillFormId(BillApplyTaskFactoryService.getTaskDetailEntityId(taskCategory));
        param.setFormId("wtbs_rimlesslist");
        param.setCustomParam("taskid", taskId);
        param.setCustomParam("tabkey", tabKey);
        param.setCustomParam("taskCategory", taskCategory);
        param.setShowTitle(false);
        this.getView().showForm(param);
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        super.afterDoOperation(afterDoOperationEventArgs);
        String operateKey = afterDoOperationEventArgs.getOperateKey();
        if ("refresh".equals(operateKey)) {
            this.getView().updateView();
        }
    }
}
