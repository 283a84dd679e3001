// Stand-in for the host platform: written from this project's call sites.
package kd.wtc.wtbs.business.web;

import kd.bos.form.IFormView;

public class SummaryServiceHelper {

    public static void showAddSummary(IFormView view, String name) {
        throw new UnsupportedOperationException("SummaryServiceHelper.showAddSummary");
    }
}
