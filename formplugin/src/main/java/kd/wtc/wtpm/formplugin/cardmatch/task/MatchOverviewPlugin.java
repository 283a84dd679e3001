/*
 * Shows a modal summary of one card-matching task and lets the user jump to its detail page. The
 * task id arrives as the "taskId" custom parameter set by MatchTaskHelper.showTaskResultForm, and
 * each handler reads it again from there. Before binding, four labels are filled with the counts
 * from MatchTaskHelper.getTaskResult. Clicking "viewdetail" loads the task's match result and
 * opens the detail form in a new main tab from the parent view, then closes this modal. Closing
 * also closes the page whose id came in the "parentView" parameter, when there is one.
 */
package kd.wtc.wtpm.formplugin.cardmatch.task;

import java.util.EventObject;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.control.Label;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDynamicFormBasePlugin;

/**
 * @Description: 取卡匹配总概览页面
 */
public class MatchOverviewPlugin extends HRDynamicFormBasePlugin {
    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        Label viewDetail = this.getControl("viewdetail");
        viewDetail.addClickListener(this);
    }

    @Override
    public void beforeBindData(EventObject e) {
        super.beforeBindData(e);
        // The cast unboxes the parameter directly, so the opener must always set "taskId";
        // showTaskResultForm does.
        long taskId = (long) getView().getFormShowParameter().getCustomParam("taskId");
        Map<String, Integer> result = MatchTaskHelper.getTaskResult(taskId);
        Label allnum = getView().getControl("allnum");
        // getTaskResult always puts all four keys, so each label shows a number, 0 when the task
        // has no details.
        allnum.setText(String.valueOf(result.get("allnum")));
        Label oknum = getView().getControl("oknum");
        oknum.setText(String.valueOf(result.get("oknum")));
        Label halfnum = getView().getControl("halfnum");
        halfnum.setText(String.valueOf(result.get("halfnum")));
        Label failnum = getView().getControl("failnum");
        failnum.setText(String.valueOf(result.get("failnum")));
    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);
        long taskId = (long) getView().getFormShowParameter().getCustomParam("taskId");
        HRBaseServiceHelper helper = new HRBaseServiceHelper("wtpm_matchresult");
        // Loads the single match-result record linked to this task; its version goes into the tab
        // caption and its id goes to the detail form.
        DynamicObject resultDy = helper.loadDynamicObject(new QFilter[]{new QFilter("task.id", "=", taskId)});
        String version = resultDy.getString("version");
        String caption = ResManager.loadKDString("查看取卡匹配-", "MatchOverviewPlugin_0", "wtc-wtpm-formplugin",
                new Object[0]);
        // The caption is the localized prefix followed by the version.
        caption += version;
        FormShowParameter parameter = new FormShowParameter();
        parameter.setCaption(caption);
        parameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        parameter.setFormId("wtpm_cardmatchtaskdetail");
        parameter.setCustomParam("id", resultDy.getLong("id"));
        parameter.setCustomParam("task", taskId);
        // Opened from the parent view so the new tab outlives this modal, which closes right
        // after; sendFormAction pushes it to the client, because this request belongs to the modal.
        this.getView().getParentView().showForm(parameter);
        getView().sendFormAction(getView().getParentView());
        getView().close();
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        super.afterDoOperation(afterDoOperationEventArgs);
        String operateKey = afterDoOperationEventArgs.getOperateKey();
        // The "close" operation closes this view, which in turn runs beforeClosed below.
        if (operateKey.equals("close")) {
            getView().close();
        }
    }

    @Override
    public void beforeClosed(BeforeClosedEvent e) {
        super.beforeClosed(e);
        // The page id is present only when showTaskResultForm was given a non-null parent view.
        String parentViewPageId = (String) getView().getFormShowParameter().getCustomParam("parentView");
        if (HRStringUtils.isEmpty(parentViewPageId)) {
            return;
        }
        IFormView parentView = getView().getView(parentViewPageId);
        if (parentView == null) {
            return;
        }
        // The parent page is a different view in this request, so its close has to be pushed with
        // sendFormAction.
        parentView.invokeOperation("close");
        getView().sendFormAction(parentView);
    }
}
