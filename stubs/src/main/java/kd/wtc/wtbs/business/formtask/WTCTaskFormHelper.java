// Stand-in for the host platform: written from this project's call sites.
package kd.wtc.wtbs.business.formtask;

import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.stub.FormView;
import kd.wtc.wtbs.business.caltask.common.WTCTaskRequestStd;
import kd.wtc.wtbs.business.helper.WTCTaskServiceHelper;

/**
 * Runs a task from a form: the task runs to its end in process (WTCTaskServiceHelper.dispatch), then the
 * progress form wtbs_taskform opens as a modal child of the view with the task form's caption and close
 * callback and the custom params taskId, taskCategory, clickClassName, canStop and canBackground. The task
 * being done, that form closes once the user's current action has ended (FormView.afterRequest), which raises
 * the opener's closedCallBack with the callback's action id. A click on the finished task is FormView.clickTask.
 */
public class WTCTaskFormHelper {

    public static void dispatch(WTCTaskForm taskForm, IFormView view) {
        WTCTaskRequestStd request = taskForm.getTaskRequest();
        WTCTaskServiceHelper.dispatch(request);
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId("wtbs_taskform");
        parameter.setCaption(taskForm.getCaption());
        parameter.getOpenStyle().setShowType(ShowType.Modal);
        parameter.setCustomParam("taskId", request.getTaskId());
        parameter.setCustomParam("taskCategory", request.getCategory());
        parameter.setCustomParam("clickClassName", taskForm.getClickClassName());
        parameter.setCustomParam("canStop", taskForm.isCanStop());
        parameter.setCustomParam("canBackground", taskForm.isCanBackground());
        parameter.setCloseCallBack(taskForm.getCloseCallBack());
        view.showForm(parameter);
        FormView taskView = ((FormView) view).getChildView("wtbs_taskform");
        FormView.afterRequest(taskView::close);
    }
}
