/*
 * List plugin for batch operations on supplementary-sign detail records. It hides invalid rows and
 * cancels any operation when no row is selected. For the operations in CONFIRMOP_MAP it replaces
 * the usual result message with a confirmation box. Subclass helpers run the stored opKey directly
 * through tryOperation, or as a background distributed task through submitDistributeTask. In the
 * task path the task id and category go into the page cache, and closedCallBack reads them back
 * when the task form closes to show the result. The fields opKey, billEntityId, billId,
 * billDataEntity, listDatas, taskCategory and billNo are read but never assigned in this class, so
 * they must be set before those helpers run.
 */
package kd.wtc.wtpm.formplugin.suppleapply;

import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.db.DB;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.CloseCallBack;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.operate.FormOperate;
import kd.bos.id.IDService;
import kd.bos.list.IListView;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRCoreBaseBillList;
import kd.wtc.wtbs.business.caltask.common.WTCTaskRequestStd;
import kd.wtc.wtbs.business.formtask.WTCTaskForm;
import kd.wtc.wtbs.business.formtask.WTCTaskFormHelper;
import kd.wtc.wtpm.business.signcard.SignCardBatchService;
import kd.wtc.wtpm.business.signcard.supplyapply.helper.SupSignTaskHelper;
import kd.wtc.wtpm.business.signcard.task.BillApplyTaskHelper;
import kd.wtc.wtpm.business.signcard.task.BillApplyTaskService;
import kd.wtc.wtpm.constants.suppleapply.SupSignKDString;
import kd.wtc.wtpm.constants.suppleapply.SuppleApplyConstants;
import kd.wtc.wtpm.vo.suppleapply.ApplyReqVo;

/**
 * @see HRCoreBaseBillList
 * 描述：补登批量审单
 */
public class BillApplyDetailBillList extends HRCoreBaseBillList {

    protected final static Log LOG = LogFactory.getLog(BillApplyDetailBillList.class);
    /**
     * Only the keys are read in this class: an operate key listed here triggers the confirmation
     * in afterDoOperation. The values pair each key with a plain operation name.
     */
    protected static Map<String, String> CONFIRMOP_MAP = Maps.newHashMapWithExpectedSize(8);
    /**
     * Property read from each detail row as its attachment id in submitDistributeTask.
     */
    protected static final String queryProp = "attfile";
    //补登申请单据id
    protected Long billId;
    //补登申请单据dy
    protected DynamicObject billDataEntity;
    //单据操作
    protected String opKey;
    //单据实体id
    protected String billEntityId;
    //补登明细集合
    protected List<DynamicObject> listDatas;
    //任务类型
    protected String taskCategory;
    //单据编号
    protected String billNo;

    //批量操作结果（单批）
    protected OperationResult operationResult = new OperationResult();
    //所有操作单据
    protected List<DynamicObject> billLists;
    //批量操作的单据
    protected Set<Long> batchBillIds = Sets.newHashSetWithExpectedSize(16);
    //单数操作的单据
    protected Set<Long> singleBillIds = Sets.newHashSetWithExpectedSize(16);

    static {
        CONFIRMOP_MAP.put("saveofsubmit", "submit");
        CONFIRMOP_MAP.put("saveofsubmiteffect", "submiteffect");
        CONFIRMOP_MAP.put("dounsubmit", "unsubmit");
        CONFIRMOP_MAP.put("dodiscard", "discard");
        CONFIRMOP_MAP.put("dodelete", "delete");
        CONFIRMOP_MAP.put("doaudit", "audit");
    }

    @Override
    public void setFilter(SetFilterEvent setFilterEvent) {
        // Adds the isvalid = true condition on top of the base class filters, so rows marked
        // invalid never appear.
        super.setFilter(setFilterEvent);
        // 过滤掉无效数据
        setFilterEvent.addCustomQFilter(new QFilter("isvalid", "=", Boolean.TRUE));
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs beforeDoOperationEventArgs) {
        super.beforeDoOperation(beforeDoOperationEventArgs);

        List<Long> listSelectIds = this.getListSelectIds();
        // An empty selection cancels the operation before it executes and shows a tip instead.
        if (CollectionUtils.isEmpty(listSelectIds)) {
            this.getView().showTipNotification(SupSignKDString.pleaseSelectData());
            beforeDoOperationEventArgs.setCancel(true);
        }
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        super.afterDoOperation(afterDoOperationEventArgs);
        //校验是否显示二次确认提示框
        FormOperate operate = (FormOperate) afterDoOperationEventArgs.getSource();
        String operateKey = operate.getOperateKey();
        if (CONFIRMOP_MAP.containsKey(operateKey)) {
            // Suppresses the default result message so the confirmation box is the only prompt.
            // The callback's action id is the operate key itself, so confirming "doaudit" reports
            // back with action id "doaudit".
            afterDoOperationEventArgs.getOperationResult().setShowMessage(false);
            //生成二次确认提示框
            String opName = operate.getOperateName().getLocaleValue();
            String message = String.format(Locale.ROOT, SupSignKDString.confimMsg(), opName);
            this.getView().showConfirm(message, MessageBoxOptions.OKCancel, new ConfirmCallBackListener(operateKey, this));
        }
    }

    /**
     * 尝试批量操作
     *
     * @return true 操作成功
     */
    protected boolean tryOperation(DynamicObject[] batchBillArr) {
        OperateOption operateOption = OperateOption.create();
        // Runs the operation with the variable currbizappid set to "wtam".
        operateOption.setVariableValue("currbizappid", "wtam");
        // The result is kept in a field so validateOperationResult can inspect it later. Success
        // shows nothing here, and failure shows the result and returns false.
        this.operationResult = OperationServiceHelper.executeOperate(this.opKey, this.billEntityId, batchBillArr, operateOption);
        if (this.operationResult.isSuccess()) {
            return true;
        } else {
            this.getView().showOperationResult(this.operationResult);
            return false;
        }
    }

    /**
     * 构造请求入参vo
     * 设置参数并下发分布式事务
     */
    protected void submitDistributeTask() {
        // Maps opKey to a batch-sync operation type. When the map has no entry, or an empty one,
        // the check below falls back to opKey itself.
        String opType = SuppleApplyConstants.BATCH_SYNC_OP_MAP.get(this.opKey);
        // 获取附件id
        Set<Long> attFileIds = listDatas.stream().map(t -> t.getLong(queryProp)).collect(Collectors.toSet());
        // 获取处理日期范围
        Tuple<Date, Date> applyDateRange = SignCardBatchService.getBatchApplyDateRange(this.billDataEntity);
        if (HRStringUtils.isEmpty(opType)) {
            opType = this.opKey;
        }
        // The task id and the version below come from two separate id generators.
        Long taskId = DB.genGlobalLongId();
        // 创建本次任务的请求入参vo
        ApplyReqVo applyReqVo = new ApplyReqVo();
        applyReqVo.setBillId(this.billId);
        applyReqVo.setStartDate(applyDateRange.item1);
        applyReqVo.setEndDate(applyDateRange.item2);
        applyReqVo.setVersion(String.valueOf(IDService.get().genLongId()));
        applyReqVo.setTaskId(taskId);
        applyReqVo.setAttFileIds(attFileIds);
        // 记录当前的实体标识
        applyReqVo.setEntityId(this.getView().getEntityId());
        applyReqVo.setTaskCategory(this.taskCategory);
        // Map lookup by the resolved opType, so the target status is null for an opType missing
        // from the status map.
        applyReqVo.setTargetBillStatus(SuppleApplyConstants.BATCH_SYNC_OP_BILL_STATUS_MAP.get(opType));
        applyReqVo.setBillNo(billNo);
        applyReqVo.setOpType(opType);
        applyReqVo.setListOp(true);
        BillApplyTaskHelper.saveTaskLog(applyReqVo);

        WTCTaskRequestStd request = BillApplyTaskService.setDistributedTaskRequest(applyReqVo);
        // The action id "taskfinished" is the one closedCallBack matches on.
        CloseCallBack closeCallBack = new CloseCallBack(this, "taskfinished");
        WTCTaskForm taskForm = new WTCTaskForm();
        taskForm.setCaption(SupSignKDString.taskSpeedDesc());
        taskForm.setCloseCallBack(closeCallBack);
        // Users cannot stop the task but can send it to the background.
        taskForm.setCanStop(false);
        taskForm.setCanBackground(true);
        taskForm.setTaskRequest(request);
        taskForm.setClickClassName("kd.wtc.wtpm.formplugin.suppleapply.task.BillApplyTaskClick");
        WTCTaskFormHelper.dispatch(taskForm, getView());
        // closedCallBack reads the task id and category from the page cache, not from the fields,
        // so both are stored here.
        this.getPageCache().put("taskid", String.valueOf(taskId));
        this.getPageCache().put("taskCategory", this.taskCategory);
    }

    @Override
    public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
        super.closedCallBack(closedCallBackEvent);
        String actionId = closedCallBackEvent.getActionId();
        if ("taskfinished".equals(actionId)) {
            String taskIdStr = this.getPageCache().get("taskid");
            String taskCategory = this.getPageCache().get("taskCategory");
            // Long.parseLong throws if "taskid" is absent, which happens when no task was
            // dispatched from this page.
            long taskId = Long.parseLong(taskIdStr);
            SupSignTaskHelper.showTaskResultForm(this.getView(), this.getView(), taskId, taskCategory);
        }
    }

    /**
     * 校验操作结果
     */
    protected void validateOperationResult() {
        // Fetches the operation's metadata from the list's bill form and converts its "name" map
        // into a localized display name for the success message.
        Map<String, Object> operateMap = EntityMetadataCache.getDataEntityOperate(((IListView) this.getView()).getBillFormId(), opKey);
        LocaleString opNameLS = LocaleString.fromMap((Map) operateMap.get("name"));
        String opName = opNameLS.getLocaleValue();
        if (!operationResult.isSuccess()) {
            this.getView().showOperationResult(operationResult);
            //刷新list界面
            if (!CollectionUtils.isEmpty(operationResult.getSuccessPkIds())) {
                this.getView().invokeOperation("refresh");
            }
        } else {
            // Operations listed in BATCH_SYNC_OP_MAP get no success notification at this point.
            if (!SuppleApplyConstants.BATCH_SYNC_OP_MAP.containsKey(opKey)) {
                this.getView().showSuccessNotification(String.format(Locale.ROOT, SupSignKDString.opSuccess(), opName));
            }
        }
        // Runs on every path, after either message.
        this.getView().invokeOperation("refresh");
    }

    /**
     * 返回选中数据id
     *
     * @return 选中数据id合集
     */
    protected List<Long> getListSelectIds() {
        IListView listView = (IListView) this.getView();
        ListSelectedRowCollection selectedRows = listView.getSelectedRows();
        List<Long> selectIds = new ArrayList<>(selectedRows.size());
        for (int index = 0; index < selectedRows.size(); index++) {
            // Keeps selection order and casts each primary key to Long; a key of another type
            // throws ClassCastException.
            selectIds.add((Long) selectedRows.get(index).getPrimaryKeyValue());
        }
        return selectIds;
    }
}
