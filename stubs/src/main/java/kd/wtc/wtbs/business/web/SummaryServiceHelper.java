// Stand-in for the host platform: written from this project's call sites.
package kd.wtc.wtbs.business.web;

import kd.bos.form.IFormView;

/** The summary line at the top of a page: the stand-in shows it as the page caption. */
public class SummaryServiceHelper {

    public static void showAddSummary(IFormView view, String name) {
        view.getFormShowParameter().setCaption(name);
    }
}
