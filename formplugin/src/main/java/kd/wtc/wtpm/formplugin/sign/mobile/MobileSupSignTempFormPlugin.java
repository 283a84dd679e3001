/*
 * Drives a mobile補签 (sign-card supplement) bill page that always opens read-only and serves as a
 * landing view for a saved or submitted bill. When data is bound, it shows the history and
 * attachment blocks according to whether the "flagWorkFlow" custom parameter is present, numbers
 * the detail cards and hides empty tag fields. The panelup and paneldown clicks collapse or expand
 * the detail cards. The btnmodify click re-reads the bill and opens a separate edit form only
 * while its status is still A or G. After a successful delete or submit, the page closes and opens
 * the next page.
 */
package kd.wtc.wtpm.formplugin.sign.mobile;

import java.util.EventObject;

import kd.bos.bill.BillOperationStatus;
import kd.bos.bill.MobileBillShowParameter;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.MobileFormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.cardentry.CardEntry;
import kd.bos.form.control.Control;
import kd.bos.form.control.Label;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.plugin.AbstractMobFormPlugin;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.wtc.wtbs.business.mobile.MobileCommonServiceHelper;
import kd.wtc.wtpm.business.sign.mobile.MobSupSignBusiness;
import kd.wtc.wtpm.business.signcard.supplyapply.helper.SupSignHelper;

public class MobileSupSignTempFormPlugin extends AbstractMobFormPlugin {

    @Override
    public void preOpenForm(PreOpenFormEventArgs preOpenFormEventArgs) {
        super.preOpenForm(preOpenFormEventArgs);
        // The cast assumes the page is always launched with a bill show parameter. Forcing VIEW
        // here means edits never happen on this page; they go through the btnmodify flow instead.
        MobileBillShowParameter formShowParameter = (MobileBillShowParameter) preOpenFormEventArgs.getFormShowParameter();
        formShowParameter.setBillStatus(BillOperationStatus.VIEW);
    }

    @Override
    public void registerListener(EventObject eventObject) {
        super.registerListener(eventObject);
        // 点击 补签明细
        addClickListeners("panelup", "paneldown", "btnmodify");
    }


    @Override
    public void beforeBindData(EventObject evt) {
        // The flag is true only when the caller put any value under "flagWorkFlow". Its value is
        // ignored, so even FALSE counts. The same flag is cached under "cacheIsTemp" for later
        // reads of the page cache.
        boolean notWorkFlow = getView().getFormShowParameter() != null && getView().getFormShowParameter().getCustomParam("flagWorkFlow") != null ? Boolean.TRUE : Boolean.FALSE;
        boolean isTemp = StringUtils.equals((String) this.getModel().getValue("billstatus"), "A");
        getPageCache().put("cacheIsTemp", Boolean.toString(notWorkFlow));
        // 添加附件
        getView().setVisible(notWorkFlow && MobileCommonServiceHelper.getInstance().isEditable(this.getModel()), "mtoolbarap");
        // 履历 补签状态
        getView().setVisible(notWorkFlow, "flexsupstate");
        // 履历 左右分割线
        getView().setVisible(notWorkFlow, "flexdivision");
        // 履历 占位符
        getView().setVisible(notWorkFlow, "flexplacehold");
        // 履历审核
        getView().setVisible(notWorkFlow && !isTemp, "approvalflex");
        // 履历左
        getView().setVisible(notWorkFlow, "flexleft");
        // 履历右
        getView().setVisible(notWorkFlow, "flexright");
        // The page starts expanded, with all cards shown, so only the collapse trigger (panelup)
        // is offered at first.
        getView().setVisible(Boolean.FALSE, "paneldown");
        getView().setVisible(Boolean.TRUE, "panelup");
        // 补签明细
        DynamicObject person = (DynamicObject) this.getModel().getValue("personid");
        Label signMan = this.getView().getControl("labelap");
        signMan.setText(person.getString("name"));
        CardEntry entryGrid = this.getView().getControl("entryentity");
        DynamicObject[] items = entryGrid.getEntryData().getDataEntitys();
        // Gives each card a one-based sequence label. With three entries, rows 0, 1 and 2 show 1,
        // 2 and 3.
        for (int index = 0; index < items.length; index++) {
            this.getModel().setValue("billentryname", index + 1, index);
        }
        // With zero or one card there is nothing to collapse, so the collapse trigger is hidden as
        // well.
        if (items.length < 2) {
            this.getView().setVisible(Boolean.FALSE, "panelup");
        }
        showInitEntryCard();
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        super.afterDoOperation(afterDoOperationEventArgs);
        String operateKey = ((FormOperate) afterDoOperationEventArgs.getSource()).getOperateKey();
        // Both a non-null successful result and the delete key are required. A failed delete falls
        // through to the submit check below.
        boolean isDeleteSuccess = afterDoOperationEventArgs.getOperationResult() != null && afterDoOperationEventArgs.getOperationResult().isSuccess() && StringUtils.equals(operateKey, "delete");
        if (isDeleteSuccess) {
            boolean flagFromMyBill = this.getView().getFormShowParameter() != null && this.getView().getFormShowParameter().getCustomParam("flagFromMyBill") != null ? Boolean.TRUE : Boolean.FALSE;
            // Without "flagFromMyBill", the attendance home page opens before this page closes, so
            // the user does not end on an empty view.
            if (!flagFromMyBill) {
                // 展示考勤主页
                openHomePage();
            }
            getView().close();
        } else if (HRStringUtils.equals(operateKey, "submit") && afterDoOperationEventArgs.getOperationResult().isSuccess()) {
            // 跳转至提交完成页面
            MobileCommonServiceHelper.getInstance().toSubmitFeedbackPage(this.getView(),
                    ResManager.loadKDString("补签申请", "MobileSupSignTempFormPlugin_0", "wtc-wtpm-formplugin", new Object[0]),
                    "wtpm_supsignpc_tempm", getModel().getDataEntity().getLong("id"));
            // The feedback page has already been shown with this bill's id. Closing removes the
            // stale read-only view.
            this.getView().close();
        }
    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);
        Control source = (Control) evt.getSource();
        String key = source.getKey();
        DynamicObjectCollection entryEntity = this.getModel().getDataEntity(true).getDynamicObjectCollection("entryentity");
        CardEntry cardEntry = this.getView().getControl("entryentity");
        if ("panelup".equals(key)) {
            for (int index = 0; index < entryEntity.size(); index++) {
                // Card 0 is never touched, so collapsing always leaves the first detail visible.
                // Entries 1 to n-1 are hidden, along with the attachment block.
                if (index != 0) {
                    cardEntry.setChildVisible(false, index, "cardviewpanel");
                }
            }
            this.getView().setVisible(Boolean.FALSE, "attachmentflex");
            this.getView().setVisible(Boolean.TRUE, "paneldown");
            this.getView().setVisible(Boolean.FALSE, "panelup");

        } else if ("paneldown".equals(key)) {
            for (int index = 0; index < entryEntity.size(); index++) {
                if (index != 0) {
                    cardEntry.setChildVisible(true, index, "cardviewpanel");
                }
            }
            this.getView().setVisible(Boolean.TRUE, "attachmentflex");
            this.getView().setVisible(Boolean.FALSE, "paneldown");
            this.getView().setVisible(Boolean.TRUE, "panelup");
        } else if ("btnmodify".equals(key)) {
            MobileBillShowParameter formShowParameter = (MobileBillShowParameter) this.getView().getFormShowParameter();
            // The status is re-read from storage rather than from the page model, because the bill
            // may have changed or been deleted since this view opened.
            DynamicObject billDy = SupSignHelper.querySupSignBill((Long) formShowParameter.getPkId());
            if (billDy == null) {
                this.getView().showMessage(ResManager.loadKDString("当前单据状态已不存在，不能修改。", "MobileSupSignTempFormPlugin_1", "wtc-wtpm-formplugin", new Object[0]));
                return;
            } else {
                String billStatus = billDy.getString("billstatus");
                // Editing is allowed only for status A or G. Any other status shows a message
                // asking the user to reopen the page.
                if (!StringUtils.equals(billStatus, "A") && !StringUtils.equals(billStatus, "G")) {
                    this.getView().showMessage(ResManager.loadKDString("当前单据状态已变化，不允许修改，请重新打开。", "MobileSupSignTempFormPlugin_2", "wtc-wtpm-formplugin", new Object[0]));
                } else {
                    // The lock is released before the edit form opens, so that form can take it
                    // for the current user.
                    MobSupSignBusiness.getInstance().releaseMutexIfIsCurrentUser((Long) formShowParameter.getPkId());
                    // 补签暂存页面
                    MobileBillShowParameter showParameter = new MobileBillShowParameter();
                    showParameter.getOpenStyle().setShowType(ShowType.Floating);
                    showParameter.setFormId("wtpm_supsignpc_addm");
                    showParameter.setPkId(formShowParameter.getPkId());
                    showParameter.setBillStatus(BillOperationStatus.EDIT);
                    // The edit form is told this is not an abnormal-record supplement.
                    showParameter.setCustomParam("isAbnormal", Boolean.FALSE);
                    getView().showForm(showParameter);
                }
            }
        }
    }

    private void showInitEntryCard() {
        CardEntry entryGrid = this.getView().getControl("entryentity");
        DynamicObject[] items = entryGrid.getEntryData().getDataEntitys();
        IDataModel model = this.getView().getModel();
        for (int index = 0; index < items.length; index++) {
            // The card fields are read per row by index. Each tag control is hidden on its own
            // card when its value is null or empty, so blank labels never show.
            String accessTag = (String) model.getValue("accesstag", index);
            String pointTag = (String) model.getValue("pointtag", index);
            if (StringUtils.isEmpty(accessTag)) {
                entryGrid.setChildVisible(false, index, "accesstag");
            }
            if (StringUtils.isEmpty(pointTag)) {
                entryGrid.setChildVisible(false, index, "pointtag");
            }
        }
    }

    /**
     * 展示考勤主页
     */
    private void openHomePage() {
        MobileFormShowParameter showParameter = new MobileFormShowParameter();
        showParameter.getOpenStyle().setShowType(ShowType.Floating);
        showParameter.setFormId("wtss_mobilehomepage");
        getView().showForm(showParameter);
    }
}
