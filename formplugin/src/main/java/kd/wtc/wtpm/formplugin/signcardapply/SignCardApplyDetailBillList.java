/*
 * Serves a list of sign-card supplement detail rows, where each row belongs to a parent
 * application bill, and runs bill-level operations on the selection. Clicking a row opens its
 * parent bill rather than the row itself. For operations in CONFIRMOP_MAP, the selected rows are
 * first resolved to a set of parent bill ids. A single bill is required when the operation is also
 * in BATCH_SYNC_OP_MAP. After the user confirms, confirmDoListOp runs either a single-bill
 * synchronised flow or a plain batch operation. State such as opKey, batchBillIds, billLists and
 * the result travels between the callbacks through fields declared in the parent class.
 */
package kd.wtc.wtpm.formplugin.signcardapply;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.datamodel.events.BeforeImportDataEventArgs;
import kd.bos.entity.datamodel.events.ImportDataEventArgs;
import kd.bos.entity.datamodel.events.InitImportDataEventArgs;
import kd.bos.entity.datamodel.events.PackageDataEvent;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.ShowFormHelper;
import kd.bos.form.ShowType;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeCreateListColumnsArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.BillListHyperLinkClickEvent;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.IListView;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.wtc.wtpm.business.signcard.signcardapply.helper.SignCardApplyHelper;
import kd.wtc.wtpm.constants.suppleapply.SupSignKDString;
import kd.wtc.wtpm.constants.suppleapply.SuppleApplyConstants;
import kd.wtc.wtpm.formplugin.signcardapply.helper.SignCardApplyListViewHelper;
import kd.wtc.wtpm.formplugin.suppleapply.BillApplyDetailBillList;
import kd.wtc.wtpm.formplugin.suppleapply.helper.SupSignCommonViewHelper;

/**
 * 补签卡申请-列表
 */
public class SignCardApplyDetailBillList extends BillApplyDetailBillList {

    @Override
    public void setFilter(SetFilterEvent setFilterEvent) {
        // Rows with higher ids come first. This replaces any ordering set by the parent filter.
        super.setFilter(setFilterEvent);
        // 设置默认排序为id倒序
        setFilterEvent.setOrderBy("id desc");
    }

    public void billListHyperLinkClick(HyperLinkClickArgs args) {
        // 阻止打开新页面
        args.setCancel(true);
        // The clicked row is re-read by its own key. A row deleted since the list loaded yields
        // null, and the user gets a "data changed" tip instead of a form.
        ListSelectedRow selectedRow = ((BillListHyperLinkClickEvent) args.getHyperLinkClickEvent()).getCurrentRow();
        Long listId = (Long) selectedRow.getPrimaryKeyValue();
        DynamicObject listDy = SignCardApplyHelper.querySignCardListById(listId);
        if (listDy == null) {
            getView().showTipNotification(SupSignKDString.dataHaveChange());
            args.setCancel(true);
            return;
        }
        // The hyperlink opens the parent application bill via billid, not the detail record.
        long billId = listDy.getLong("billid");
        SignCardApplyListViewHelper.openSignForm(billId, this.getView());
    }

    public void beforeCreateListColumns(BeforeCreateListColumnsArgs args) {
        // 列表移除补签时长列
        args.getListColumns().removeIf(iListColumn -> HRStringUtils.equals(iListColumn.getListFieldKey(), "supsigninfo.suppleworktime"));
    }

    public void packageData(PackageDataEvent args) {
        // 处理补签时长
        SupSignCommonViewHelper.packageSuppleWorkTime(args);
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        FormOperate operate = (FormOperate) args.getSource();
        String opKey = operate.getOperateKey();
        // Operations outside CONFIRMOP_MAP skip this handler and the parent checks entirely.
        if (!CONFIRMOP_MAP.containsKey(opKey)) {
            return;
        }
        super.beforeDoOperation(args);
        if(args.isCancel()){
            return;
        }
        // This refreshes billLists and batchBillIds from the current selection. Both are needed by
        // the checks below and later by confirmDoListOp.
        getSelectBillIds();
        if (CollectionUtils.isEmpty(batchBillIds)) {
            this.getView().showTipNotification(SupSignKDString.dataHaveChange());
            args.setCancel(true);
            return;
        }
        // 验证是否多个
        if (batchBillIds.size() > 1 && SuppleApplyConstants.BATCH_SYNC_OP_MAP.containsKey(opKey)) {
            this.getView().showTipNotification(SupSignKDString.onlyOneApplyBill());
            args.setCancel(true);
        }
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        String operateKey = afterDoOperationEventArgs.getOperateKey();
        // 返回为空或未成功时不处理
        OperationResult operationResult = afterDoOperationEventArgs.getOperationResult();
        // Returning here also skips the parent afterDoOperation, because super is only called at
        // the end.
        if (operationResult == null || !operationResult.isSuccess()) {
            return;
        }
        if ("viewlog".equals(operateKey)) {
            // 跳转至列表，查看日志
            ListShowParameter showParameter = ShowFormHelper.createShowListForm("wtpm_signcardtasklog", true, 0, false);
            showParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
            showParameter.setCustomParam("taskCategory", "wtpm_signcard");
            this.getView().showForm(showParameter);
        } else if ("new".equals(operateKey)) {
            // 登记补签卡申请
            SignCardApplyListViewHelper.openSignCardApplyForm(this.getView());
        }
        super.afterDoOperation(afterDoOperationEventArgs);
    }

    @Override
    public void confirmCallBack(MessageBoxClosedEvent messageBoxClosedEvent) {
        super.confirmCallBack(messageBoxClosedEvent);
        String callBackId = messageBoxClosedEvent.getCallBackId();
        // Only a Yes answer acts. A callback id matching a confirm operation re-collects the
        // selection, since it may have changed while the dialog was open.
        if (messageBoxClosedEvent.getResult() == MessageBoxResult.Yes) {
            if (CONFIRMOP_MAP.containsKey(callBackId)) {
                getSelectBillIds();
                if (CollectionUtils.isEmpty(batchBillIds)) {
                    this.getView().showTipNotification(SupSignKDString.dataHaveChange());
                    return;
                }
                // The confirmed operation key is stored in opKey, which confirmDoListOp reads.
                opKey = callBackId;
                confirmDoListOp();
            } else if ("bill_list_confirm_callback_id".equals(callBackId)) {
                String customValue = messageBoxClosedEvent.getCustomVaule();
                // The dialog's custom value is expected to be JSON holding "billid", the parent
                // bill to open.
                JSONObject jsonObject = JSON.parseObject(customValue);
                long billId = jsonObject.getLong("billid");
                SignCardApplyListViewHelper.openSignForm(billId, this.getView());
            }
        }
    }

    private void confirmDoListOp() {
        // 查询所选单据
        DynamicObject[] dynamicObjects = SignCardApplyHelper.querySignCardApply(this.batchBillIds);
        // 同步类操作每次只处理一张单据
        if (SuppleApplyConstants.BATCH_SYNC_OP_MAP.containsKey(opKey)) {
            // Sync operations are meant for one bill. The first detail row supplies the bill
            // number, and the first id in the set supplies billId.
            DynamicObject listDataDy = this.billLists.get(0);
            this.billId = this.batchBillIds.iterator().next();
            this.billNo = listDataDy.getString("billno");
            this.billEntityId = "wtpm_signcardapply";
            this.taskCategory = "wtpm_signcard";
            // 执行批量操作
            boolean tryOperation = tryOperation(dynamicObjects);
            // 执行校验补签任务是否完成
            boolean checkTaskStatus = SupSignCommonViewHelper.checkBillTaskIsFinished(this.billId, this.getView(), taskCategory);
            // If the operation fails or the task check fails, this returns before the logging and
            // validateOperationResult at the end.
            if (!tryOperation || !checkTaskStatus) {
                return;
            }
            // 查询单据数据
            this.billDataEntity = SignCardApplyHelper.querySignCardApply(billId);
            // 查询分录附件
            this.listDatas = SignCardApplyHelper.querySignCardListPropByBillIds(this.batchBillIds, "attfile");
            // 同步至我的考勤
            this.submitDistributeTask();
        } else {
            // 执行操作
            OperateOption operateOption = OperateOption.create();
            // Non-sync operations run in one call on all selected bills. CONFIRMOP_MAP translates
            // the list operation key into the bill operation, with the business app variable set
            // to "wtam".
            operateOption.setVariableValue("currbizappid", "wtam");
            operationResult = OperationServiceHelper.executeOperate(CONFIRMOP_MAP.get(opKey),
                    "wtpm_signcardapply", dynamicObjects, operateOption);
        }

        LOG.info("SupSignInfoDetailBillList.confirmDoListOp.operationResult:{}",operationResult);
        validateOperationResult();
    }

    private void getSelectBillIds() {
        IListView listView = (IListView) this.getView();
        ListSelectedRowCollection selectedRows = listView.getSelectedRows();
        // Selected keys are detail-row ids. Each row is mapped to its billid, and the set removes
        // duplicates: rows 11 and 12 of bill 5 plus row 13 of bill 7 give {5, 7}.
        List<Long> listDataIds = selectedRows.stream().map(item -> (Long) item.getPrimaryKeyValue()).collect(Collectors.toList());
        this.billLists = SignCardApplyHelper.querySignCardList(listDataIds);
        this.batchBillIds = this.billLists.stream().map(item -> item.getLong("billid")).collect(Collectors.toSet());
    }

    @Override
    public void beforeImportData(BeforeImportDataEventArgs e) {
        super.beforeImportData(e);
    }

    @Override
    public void initImportData(InitImportDataEventArgs e) {
        super.initImportData(e);
    }

    @Override
    public void afterImportData(ImportDataEventArgs e) {
        super.afterImportData(e);
    }

}
