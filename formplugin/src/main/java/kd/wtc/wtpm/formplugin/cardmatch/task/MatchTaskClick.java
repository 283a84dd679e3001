package kd.wtc.wtpm.formplugin.cardmatch.task;

import kd.bos.form.IFormView;
import kd.wtc.wtbs.business.formtask.WTCTaskClick;

/**
 * @Description: 取卡匹配后台任务点击处理
 * <p>
 * Named by CardMatchPlugin as the click class of its task form. A click on the finished task opens
 * the match overview the same way the task form's close callback does. There is no opening form to
 * close afterwards, so no parent view is passed.
 */
public class MatchTaskClick implements WTCTaskClick {

    @Override
    public void click(IFormView view, long taskId, String taskCategory) {
        MatchTaskHelper.showTaskResultForm(view, null, taskId);
    }
}
