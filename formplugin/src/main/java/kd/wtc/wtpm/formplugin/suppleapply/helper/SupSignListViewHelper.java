/*
 * Opens the supplementary sign-card forms from a bill list. One overload opens a blank batch form
 * for a new bill; the other opens an existing bill in the batch form or the single-person form.
 * Both take the target form's configured caption, prefix it with a localized new or view label,
 * get show parameters from SupSignCommonViewHelper.showFrom, and register a close callback on the
 * calling plugin under "bill_list_closeactionid", so the list plugin handles every close the same
 * way.
 */
package kd.wtc.wtpm.formplugin.suppleapply.helper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormMetadataCache;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.plugin.IFormPlugin;
import kd.wtc.wtpm.business.signcard.SignCardCommonService;
import kd.wtc.wtpm.business.signcard.supplyapply.helper.SupSignHelper;
import kd.wtc.wtpm.constants.suppleapply.SupSignKDString;

public class SupSignListViewHelper {

    private SupSignListViewHelper() {
    }

    /**
     * 打开补签卡表单页面
     *
     * @param view
     * @param plugin
     */
    public static void openSignForm(IFormView view, IFormPlugin plugin) {
        String formId = "wtpm_supsignbatch";
        String caption = FormMetadataCache.getFormConfig(formId).getCaption().getLocaleValue();
        caption = SupSignKDString.newBill() + caption;
        // Bill id 0 is passed because no bill exists yet for a new batch form.
        FormShowParameter showParameter = SupSignCommonViewHelper.showFrom(formId, caption, 0L);
        showParameter.setCloseCallBack(new CloseCallBack(plugin, "bill_list_closeactionid"));
        view.showForm(showParameter);
    }

    /**
     * 展示补签卡表单
     *
     * @param billId
     * @param isBatch
     * @param view
     * @param plugin
     */
    public static void openSignForm(long billId, boolean isBatch, IFormView view, IFormPlugin plugin) {
        String formId = "wtpm_supsignpc";
        // The caption comes from the batch form's configuration when isBatch is set, and from the
        // single form otherwise.
        String caption = FormMetadataCache.getFormConfig(isBatch ? "wtpm_supsignbatch" : formId).getCaption().getLocaleValue();
        caption = SupSignKDString.viewBill() + caption;
        if (isBatch) {
            formId = "wtpm_supsignbatch";
        } else {
            // Only single-person bills are loaded, so that the person's name can be appended to
            // the caption, as in caption + "-" + name.
            DynamicObject billDy = SupSignHelper.querySupSignBill(billId);
            String personName = SignCardCommonService.getObjectName(billDy, "personid");
            caption = caption + "-" + personName;
        }
        FormShowParameter showParameter = SupSignCommonViewHelper.showFrom(formId, caption, billId);
        showParameter.setCloseCallBack(new CloseCallBack(plugin, "bill_list_closeactionid"));
        // The page id is the list's page id followed by the bill id, so two bills opened from the
        // same list get different page ids.
        showParameter.setPageId(view.getPageId() + billId);
        view.showForm(showParameter);
    }

}
