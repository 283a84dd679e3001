// Stand-in for the host platform: written from this project's call sites.
package kd.wtc.wtbs.business.formtask;

import kd.bos.form.IFormView;

/** Handles a click on a finished background task; a task form names its class (WTCTaskForm.clickClassName). */
public interface WTCTaskClick {

    void click(IFormView view, long taskId, String taskCategory);
}
