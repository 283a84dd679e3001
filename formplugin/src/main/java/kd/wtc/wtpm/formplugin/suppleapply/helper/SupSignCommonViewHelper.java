/*
 * Shared helpers for the single and batch supplementary-sign forms. They check the org and person
 * entries before data is built, show a supplemental duration in seconds as HH:mm:ss in a list
 * column, build parameters that open a bill in a new main tab, and refuse an action while a bill
 * has an in-process task. The methods are independent of each other, and the only shared state is
 * the column-key constant.
 */
package kd.wtc.wtpm.formplugin.suppleapply.helper;

import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.Locale;
import java.util.Objects;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.PackageDataEvent;
import kd.bos.entity.list.column.AbstractColumnDesc;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.wtc.wtpm.business.signcard.supplyapply.helper.SupSignTaskHelper;
import kd.wtc.wtpm.business.signcard.task.BillApplyTaskFactoryService;
import kd.wtc.wtpm.constants.suppleapply.SupSignKDString;

/**
 * 补签异动(单据/批量异动) 界面辅助类
 *
 */
public class SupSignCommonViewHelper {

    /**
     * The list column whose display text packageSuppleWorkTime replaces.
     */
    private static final String FIELD_SUPPLEWORKTIMESHOW = "suppleworktimeshow";

    private SupSignCommonViewHelper() {
    }

    /**
     * 构建表格数据准备的check函数
     *
     * @param view 界面视图
     * @return 校验结果
     */
    public static boolean checkSelectData(IFormView view) {
        // When "withorg" is set, only a row whose type is "haos_adminorghr" and whose org class is
        // empty fails; an empty org class with another type passes. The person check runs only if
        // the org check passed, so at most one tip is shown.
        IDataModel dataModel = view.getModel();
        DynamicObject dataEntity = dataModel.getDataEntity();
        boolean withOrg = dataEntity.getBoolean("withorg");
        boolean withPerson = dataEntity.getBoolean("withperson");
        // 校验必录操作 (按照组织时, 行政组织必录，人员时人员必录)
        boolean isSuccess = true;
        if (withOrg) {
            DynamicObjectCollection orgEntryColl = dataModel.getEntryEntity("entryentityorg");
            for (int index = 0; index < orgEntryColl.size(); index++) {
                DynamicObject orgEntryDy = orgEntryColl.get(index);
                String orgType = orgEntryDy.getString("orgtype");
                DynamicObject orgClass = orgEntryDy.getDynamicObject("orgclass");
                if (Objects.isNull(orgClass) && "haos_adminorghr".equals(orgType)) {
                    view.showTipNotification(SupSignKDString.inputAdminOrg());
                    isSuccess = false;
                    break;
                }
            }
        }
        if (withPerson && isSuccess) {
            DynamicObjectCollection personEntryColl = dataModel.getEntryEntity("entryentityperson");
            if (CollectionUtils.isEmpty(personEntryColl)) {
                view.showTipNotification(SupSignKDString.inputAttPerson());
                isSuccess = false;
            }
        }
        return isSuccess;
    }

    /**
     * 将number类型的补签时长time化
     *
     * @param args 封装数据参数
     */
    public static void packageSuppleWorkTime(PackageDataEvent args) {
        DynamicObject rowData = args.getRowData();
        AbstractColumnDesc source = (AbstractColumnDesc) args.getSource();
        String fieldKey = source.getFieldKey();
        // Other columns keep their default formatting.
        if (HRStringUtils.equals(FIELD_SUPPLEWORKTIMESHOW, fieldKey)) {
            // The stored value is seconds of the day and must lie in 0 to 86399, or LocalTime
            // throws. For example, 5400 shows as "01:30:00".
            int suppleWorkTime = rowData.getInt("supsigninfo.suppleworktime");
            args.setFormatValue(LocalTime.ofSecondOfDay(suppleWorkTime).format(DateTimeFormatter.ofPattern("HH:mm:ss")));
        }
    }

    /**
     * 展示表单
     *
     * @param formId  表单标识
     * @param caption 标题
     * @param pkId    主键ID(有查看, 无则新增)
     * @return 表单打开参数
     */
    public static FormShowParameter showFrom(String formId, String caption, long pkId) {
        // The bill opens with a title in a new main tab. A pkId of 0 opens a new bill in the
        // default status, and any other pkId opens that bill in VIEW status.
        BillShowParameter formShowParameter = new BillShowParameter();
        formShowParameter.setFormId(formId);
        formShowParameter.setShowTitle(true);
        formShowParameter.setCaption(caption);
        formShowParameter.getOpenStyle()
                .setShowType(ShowType.MainNewTabPage);
        if (pkId != 0L) {
            formShowParameter.setPkId(pkId);
            formShowParameter.setStatus(OperationStatus.VIEW);
        }
        return formShowParameter;
    }

    /**
     * 判断单据是否存在进行中的任务，不存在返回true
     *
     * @param billId         业务对象id
     * @param view           界面
     * @param taskCategory   业务类型
     * @return boolean
     */
    public static boolean checkBillTaskIsFinished(long billId, IFormView view, String taskCategory) {
        // A bill id of 0 has no tasks to query, so it counts as finished.
        if (billId == 0L) {
            return true;
        }
        // The task-log entity depends on the category. If a log for this bill is still in process,
        // its bill number goes into the tip and the method returns false.
        String taskLogEntityId = BillApplyTaskFactoryService.getTaskLogEntityId(taskCategory);
        DynamicObject taskLog = SupSignTaskHelper.getTaskLogByBillIdInProcess(billId, taskLogEntityId);
        if (taskLog != null) {
            String billNo = taskLog.getString("billno");
            String msg = String.format(Locale.ROOT, SupSignKDString.billIsInTask(), billNo);
            view.showTipNotification(msg);
            return false;
        }
        return true;
    }

}
