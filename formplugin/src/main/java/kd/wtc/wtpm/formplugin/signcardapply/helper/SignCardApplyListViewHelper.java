/*
 * Opens the sign-card application form from a list view, either blank as a new bill or showing an
 * existing bill. Both methods read the form's localized caption from metadata, prefix it with a
 * new-bill or view-bill label, and let SupSignCommonViewHelper.showFrom build the show parameters.
 */
package kd.wtc.wtpm.formplugin.signcardapply.helper;

import kd.bos.form.FormMetadataCache;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.wtc.wtpm.constants.suppleapply.SupSignKDString;
import kd.wtc.wtpm.formplugin.suppleapply.helper.SupSignCommonViewHelper;

public class SignCardApplyListViewHelper {
    private SignCardApplyListViewHelper() {
    }

    public static void openSignCardApplyForm(IFormView view) {
        String formId = "wtpm_signcardapply";
        String caption = FormMetadataCache.getFormConfig(formId).getCaption().getLocaleValue();
        caption = SupSignKDString.newBill() + caption;
        // The bill id passed is 0L here, while openSignForm passes the real bill id.
        FormShowParameter showParameter = SupSignCommonViewHelper.showFrom(formId, caption, 0L);
        view.showForm(showParameter);
    }

    public static void openSignForm(long billId, IFormView view) {
        String formId = "wtpm_signcardapply";
        String caption = FormMetadataCache.getFormConfig(formId).getCaption().getLocaleValue();
        caption = SupSignKDString.viewBill() + caption;
        FormShowParameter showParameter = SupSignCommonViewHelper.showFrom(formId, caption, billId);
        // The page id is the caller's page id with the bill id appended as text, so bill 42 opened
        // from page "p1" gets page id "p142".
        showParameter.setPageId(view.getPageId() + billId);
        view.showForm(showParameter);
    }

}
