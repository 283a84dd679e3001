/*
 * Sets up a card-matching task detail form with three tabs that show the total, succeeded and
 * failed attendance-file counts. When new data is created, it loads the task and labels the tabs
 * with its counts. It then activates the requested tab, or totaltab by default, and copies the
 * matching result's org, id and desc onto the model. Once registered on the "tabap" tab control,
 * each tab switch embeds the wtpm_matchresultdetail list in the container whose key equals the tab
 * key. Both paths read the task id from "task", falling back to parsing "taskStr".
 */
package kd.wtc.wtpm.formplugin.cardmatch;

import java.util.EventObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.container.Tab;
import kd.bos.form.container.TabPage;
import kd.bos.form.control.events.TabSelectEvent;
import kd.bos.form.control.events.TabSelectListener;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;
import kd.wtc.wtpm.constants.sign.CardMatchConstants;

/**
 * 卡片匹配任务明细
 */

public class CardMatchDetailPlugin extends HRDataBaseEdit implements TabSelectListener, CardMatchConstants {

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        // The form listens to its own "tabap" tab control so that every tab switch reloads the
        // embedded list.
        Tab tab = this.getView().getControl("tabap");
        tab.addTabSelectListener(this);
    }


    @Override
    public void afterCreateNewData(EventObject e) {
        super.afterCreateNewData(e);
        // Tab labels, the active tab and the model fields are filled once, after the form's new
        // data exists.
        this.initPageData();

    }

    @Override
    public void tabSelected(TabSelectEvent tabSelectEvent) {
        String tabKey = tabSelectEvent.getTabKey();

        // The task id arrives as a Long under "task" or, failing that, as text under "taskStr"; if
        // neither is set, Long.valueOf(null) throws NumberFormatException.
        Long taskId = (Long) this.getView().getFormShowParameter().getCustomParam("task");
        if (null == taskId) {
            taskId = Long.valueOf((String) this.getView().getFormShowParameter().getCustomParam("taskStr"));
        }


        // The detail list opens inside the container named by the tab key and receives task and
        // tabKey, which CardMatchDetailList reads to pick its row filter.
        ListShowParameter param = new ListShowParameter();
        // The tab key doubles as the target container key, so each tab page must hold a container
        // with that same key for the list to appear there.
        param.getOpenStyle().setShowType(ShowType.InContainer);
        param.getOpenStyle().setTargetKey(tabKey);
        param.setCustomParam("task", taskId);
        param.setCustomParam("tabKey", tabKey);
        param.setShowTitle(false);
        param.setBillFormId("wtpm_matchresultdetail");
        param.setFormId("wtbs_rimlesslist");
        this.getView().showForm(param);

        this.getView().updateView();

    }

    /**
     * 设置页面数据
     */
    private void initPageData() {
        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        String tabKey = (String) formShowParameter.getCustomParam("tabKey");
        // tab控件
        Tab tab = this.getView().getControl("tabap");
        // Same task id fallback as tabSelected, with the same exception when both parameters are
        // absent.
        Long taskId = (Long) formShowParameter.getCustomParam("task");
        if (null == taskId) {
            taskId = Long.valueOf((String) formShowParameter.getCustomParam("taskStr"));
        }

        HRBaseServiceHelper taskHelper = new HRBaseServiceHelper("wtpm_matchtask");
        // The tab labels come from the totalattfile, succeedattfile and failedattfile values of
        // this task record.
        DynamicObject task = taskHelper.loadDynamicObject(new QFilter[]{new QFilter("id", "=", taskId)});
        // 页签名称显示总执行档案数，成功数，失败数
        TabPage taskPage = (TabPage) tab.getItems().get(0);
        String title = ResManager.loadKDString("执行档案数", "CardMatchDetailPlugin_0", "wtc-wtpm-formplugin",
                new Object[0]);
        taskPage.setText(new LocaleString(title + "（" + task.getLong("totalattfile") + "）"));
        TabPage successPage = (TabPage) tab.getItems().get(1);
        String successTitle = ResManager.loadKDString("成功", "CardMatchDetailPlugin_1", "wtc-wtpm-formplugin",
                new Object[0]);
        successPage.setText(new LocaleString(successTitle + "（" + task.getLong("succeedattfile") + "）"));
        TabPage failedPage = (TabPage) tab.getItems().get(2);
        String failedTitle = ResManager.loadKDString("失败", "CardMatchDetailPlugin_2", "wtc-wtpm-formplugin",
                new Object[0]);
        failedPage.setText(new LocaleString(failedTitle + "（" + task.getLong("failedattfile") + "）"));

        // 选择点击的页签
        if (HRStringUtils.isNotEmpty(tabKey)) {
            tab.activeTab(tabKey);
        } else {
            tab.activeTab("totaltab");
        }


        HRBaseServiceHelper matchResultHelper = new HRBaseServiceHelper("wtpm_matchresult");
        // The match result is found through its task reference rather than its own id, and its id
        // is stored as matchresult.
        DynamicObject matchResult = matchResultHelper.loadDynamicObject(new QFilter[]{new QFilter("task.id", "=", taskId)});
        // 将匹配结果信息带入当前页面
        this.getModel().getDataEntity().set("org", matchResult.getDynamicObject("org"));
        this.getModel().setValue("matchresult", matchResult.get("id"));
        this.getModel().setValue("task", taskId);
        this.getModel().setValue("desc", matchResult.get("desc"));

    }

}
