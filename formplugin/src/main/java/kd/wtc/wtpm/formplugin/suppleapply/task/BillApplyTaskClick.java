package kd.wtc.wtpm.formplugin.suppleapply.task;

import kd.bos.form.IFormView;
import kd.wtc.wtbs.business.formtask.WTCTaskClick;
import kd.wtc.wtpm.business.signcard.supplyapply.helper.SupSignTaskHelper;

/**
 * <p>补签与签卡后台任务点击处理</p>
 * <p>
 * Named by SignCardBatchBillEdit and BillApplyDetailBillList as the click class of their task
 * forms. A click on the finished task opens the task result form the same way the "taskfinished"
 * close callback does; the task category picks the task entity. There is no opening form to
 * refresh afterwards, so no parent view is passed.
 */
public class BillApplyTaskClick implements WTCTaskClick {

    @Override
    public void click(IFormView view, long taskId, String taskCategory) {
        SupSignTaskHelper.showTaskResultForm(view, null, taskId, taskCategory);
    }
}
