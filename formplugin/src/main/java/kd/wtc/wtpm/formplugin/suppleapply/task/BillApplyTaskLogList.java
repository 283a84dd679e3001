/*
 * List of bill-apply task log records. A click on any hyperlink reloads the clicked log row by id
 * from the log entity for "taskCategory". If its task exists and is not running, the log detail
 * form opens in a new main tab, with the clicked field name passed as the tab to open. packageData
 * renders the task's time cost, stored in milliseconds, as HH:mm:ss.
 */
package kd.wtc.wtpm.formplugin.suppleapply.task;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.events.PackageDataEvent;
import kd.bos.entity.list.column.AbstractColumnDesc;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.events.BillListHyperLinkClickEvent;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.list.events.ListHyperLinkClickEvent;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseList;
import kd.wtc.wtpm.business.signcard.task.BillApplyTaskFactoryService;

/**
 * <p>补签与签卡任务记录插件</p>
 *
 */
public class BillApplyTaskLogList extends HRDataBaseList {
    @Override
    public void hyperLinkClick(ListHyperLinkClickEvent args) {
        super.hyperLinkClick(args);

    }

    @Override
    public void billListHyperLinkClick(HyperLinkClickArgs args) {
        super.billListHyperLinkClick(args);
        // The default hyperlink action is cancelled, so each linked column opens the log detail
        // form instead.
        args.setCancel(true);
        String fieldName = args.getFieldName();
        BillListHyperLinkClickEvent clickEvent = (BillListHyperLinkClickEvent) args.getHyperLinkClickEvent();
        Long rowId = (Long) clickEvent.getCurrentRow().getPrimaryKeyValue();
        // 根据结果界面传入的任务子类型，获取不同的流水明细实体
        String taskCategory = (String) this.getView().getFormShowParameter().getCustomParam("taskCategory");
        HRBaseServiceHelper helper = new HRBaseServiceHelper(BillApplyTaskFactoryService.getTaskLogEntityId(taskCategory));
        DynamicObject data = helper.loadDynamicObject(new QFilter[]{new QFilter("id", "=", rowId)});
        // The clicked field name becomes "tabkey" in showTaskDetail, and
        // BillApplyTaskLogDetailPlugin maps it to a tab, for example "task_failedattfile" to
        // "failtab".
        showTaskDetail(data, fieldName);
    }

    @Override
    public void packageData(PackageDataEvent args) {
        super.packageData(args);
        DynamicObject rowData = args.getRowData();
        AbstractColumnDesc source = (AbstractColumnDesc) args.getSource();
        String fieldKey = source.getFieldKey();
        if (HRStringUtils.equals("task.timecost", fieldKey)) {
            // The value is read as an int of milliseconds; 3725000 is shown as 01:02:05.
            int timeCost = rowData.getInt("task.timecost");
            args.setFormatValue(msFormat(timeCost));
        }
    }

    /**
     * <p>打开任务明细界面</p>
     *
     * @param data      当前行数据
     * @param fieldName 点击字段名
     */
    private void showTaskDetail(DynamicObject data, String fieldName) {
        long taskId = data.getLong("task.id");
        // getLong gives 0 when the log has no task reference, so a log without a task shows a
        // "task not created" tip for 3000 ms.
        if (HRObjectUtils.isEmpty(taskId) || taskId == 0) {
            this.getView().showTipNotification(ResManager.loadKDString("任务未创建", "BillApplyTaskLogList_0", "wtc-wtpm-formplugin"), 3000);
            return;
        }
        String status = data.getString("task.matchstatus");
        // The status is compared ignoring case, so "running" also blocks opening the details.
        if (HRStringUtils.equalsIgnoreCase("RUNNING", status)) {
            this.getView().showTipNotification(ResManager.loadKDString("任务未完成", "BillApplyTaskLogList_1", "wtc-wtpm-formplugin"), 3000);
            return;
        }
        String billNo = data.getString("billno");
        String caption = ResManager.loadKDString("查看详情-", "BillApplyTaskLogList_2", "wtc-wtpm-formplugin");
        caption += billNo;
        FormShowParameter parameter = new FormShowParameter();
        parameter.setCaption(caption);
        parameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        // 根据传输的taskCategory参数决定打开任务明细对应的实体和列表
        String taskCategory = (String) this.getView().getFormShowParameter().getCustomParam("taskCategory");
        parameter.setFormId(BillApplyTaskFactoryService.getTaskLogDetailEntityId(taskCategory));
        parameter.setCustomParam("taskCategory", taskCategory);
        parameter.setCustomParam("tabkey", fieldName);
        // Both ids are sent as strings, because BillApplyTaskLogDetailPlugin reads them back with
        // Long.parseLong.
        parameter.setCustomParam("tasklogid", String.valueOf(data.getLong("id")));
        parameter.setCustomParam("taskid", String.valueOf(taskId));
        this.getView().showForm(parameter);
    }

    /**
     * 毫秒数格式化成HH:mm:ss
     *
     * @param ms 毫秒数
     * @return 格式化的字符串
     */
    private static String msFormat(long ms) {
        // The milliseconds are formatted as a time of day in GMT, so no local offset is added;
        // costs of 24 hours or more wrap, and 90000000 ms (25 h) shows as 01:00:00.
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
        formatter.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        return formatter.format(ms);
    }
}
