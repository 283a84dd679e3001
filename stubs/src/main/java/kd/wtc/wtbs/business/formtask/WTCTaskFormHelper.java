// Stand-in for the host platform: written from this project's call sites.
package kd.wtc.wtbs.business.formtask;

import kd.bos.form.IFormView;

public class WTCTaskFormHelper {

    public static void dispatch(WTCTaskForm taskForm, IFormView view) {
        throw new UnsupportedOperationException("WTCTaskFormHelper.dispatch");
    }
}
