// Stand-in for the host platform: written from this project's call sites.
package kd.wtc.wtbs.business.util;

import kd.bos.form.FormMetadataCache;

/** Display names from the plain metadata: a form's main entity is shown by the form's caption. */
public class WtbsBusinessUtils {

    public static String getMainEntityDisplayName(String formId) {
        return FormMetadataCache.getFormConfig(formId).getCaption().getLocaleValue();
    }
}
