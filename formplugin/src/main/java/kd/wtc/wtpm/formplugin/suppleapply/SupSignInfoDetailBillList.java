/*
 * Backs a list of sign-in detail rows, each linked by billid and isbatch to either a single bill
 * (wtpm_supsignpc) or a batch bill (wtpm_supsignbatch). Rows are filtered by the user's view
 * rights on the two bill types, and clicking a link opens the parent bill rather than the row. For
 * operations listed in CONFIRMOP_MAP, getSelectBillId sorts the selected rows into sets of batch
 * and single bill ids, and beforeDoOperation validates them. A Yes in the confirm box then
 * resolves the selection again and runs confirmDoListOp. That method writes its results into
 * inherited fields (opKey, billLists, the id sets, operationResult) that the superclass also
 * reads.
 */
package kd.wtc.wtpm.formplugin.suppleapply;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Sets;

import java.util.List;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.datamodel.events.PackageDataEvent;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.ShowFormHelper;
import kd.bos.form.ShowType;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeCreateListColumnsArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.BillListHyperLinkClickEvent;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.IListView;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.bos.servicehelper.workflow.WorkflowServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.wtc.wtpm.business.sign.CheckWtpmPermissionHelper;
import kd.wtc.wtpm.business.signcard.supplyapply.helper.SupSignHelper;
import kd.wtc.wtpm.constants.suppleapply.SupSignKDString;
import kd.wtc.wtpm.constants.suppleapply.SuppleApplyConstants;
import kd.wtc.wtpm.formplugin.suppleapply.helper.SupSignCommonViewHelper;
import kd.wtc.wtpm.formplugin.suppleapply.helper.SupSignListViewHelper;

/**
 * <p>
 * Description: 补签信息明细清单列表插件
 * </p>
 */
public class SupSignInfoDetailBillList extends BillApplyDetailBillList {
	/**
	 * 在列表界面生成字段列表之前的事件
	 * @param args args
	 */
	@Override
	public void beforeCreateListColumns(BeforeCreateListColumnsArgs args) {
		// 移除补签补时字段
		args.getListColumns()
			.removeIf(iListColumn -> HRStringUtils.equals(iListColumn.getListFieldKey(), "supsigninfo.suppleworktime"));
	}

	@Override
	public void setFilter(SetFilterEvent setFilterEvent) {
		// The sort order is set after super, so it replaces any order super may have set.
		super.setFilter(setFilterEvent);
		// 根据ID倒序排序
		setFilterEvent.setOrderBy("id desc");
		// 按单人补签、批量补签的查看权限过滤数据
		CheckWtpmPermissionHelper instance = CheckWtpmPermissionHelper.getInstance();
		boolean hasSingleViewPerm =
			instance.hasViewPermission("wtam", "wtpm_supsignpc");
		boolean hasBatchViewPerm =
			instance.hasViewPermission("wtam", "wtpm_supsignbatch");
		// Four cases: with both rights no filter is added, with single rights only isbatch=false
		// is added, with batch rights only isbatch=true is added, and with neither right the id
		// filter below is added.
		if (hasSingleViewPerm && hasBatchViewPerm) {
			return;
		}
		// 只有单人补签权限时，只显示非批量数据
		if (hasSingleViewPerm) {
			List<QFilter> qFilters = setFilterEvent.getQFilters();
			QFilter qFilter = new QFilter("isbatch", "=", false);
			qFilters.add(qFilter);
		} else if (hasBatchViewPerm) {
			List<QFilter> qFilters = setFilterEvent.getQFilters();
			QFilter qFilter = new QFilter("isbatch", "=", true);
			qFilters.add(qFilter);
		} else {
			// 都无权限时不显示数据
			List<QFilter> qFilters = setFilterEvent.getQFilters();
			QFilter qFilter = new QFilter("id", "=", 0L);
			qFilters.add(qFilter);
		}
	}

	/**
	 * 字段涉及超链接时点击事件
	 * @param args args
	 */
	@Override
	public void billListHyperLinkClick(HyperLinkClickArgs args) {
		// Cancelled up front so the default navigation to the detail row never runs; the parent
		// bill is opened instead.
		args.setCancel(true);
		BillListHyperLinkClickEvent hyperLinkClickEvent = (BillListHyperLinkClickEvent) args.getHyperLinkClickEvent();
		ListSelectedRow selectedRow = hyperLinkClickEvent.getCurrentRow();
		// The list key is the detail row id; a null lookup means the row no longer exists.
		Long detailBillId = (Long) selectedRow.getPrimaryKeyValue();
		DynamicObject detailBillDy = SupSignHelper.querySupSignDetail(detailBillId);
		if (detailBillDy == null) {
			getView().showTipNotification(SupSignKDString.dataHaveChange());
			args.setCancel(true);
		} else {
			boolean isBatch = detailBillDy.getBoolean("isbatch");
			long billId = detailBillDy.getLong("billid");
			// 根据单据ID打开补签单据
			SupSignListViewHelper.openSignForm(billId, isBatch, getView(), this);
		}
	}

	/**
	 * 操作前事件
	 * @param args argrs
	 */
	@Override
	public void beforeDoOperation(BeforeDoOperationEventArgs args) {
		FormOperate operate = (FormOperate) args.getSource();
		String opKey = operate.getOperateKey();
		LOG.info("SupSignInfoDetailBillList.beforeDoOperation.opKey={}", opKey);
		if (CONFIRMOP_MAP.containsKey(opKey)) {
			// Checks in the superclass run first, and if they cancel, nothing further is done
			// here.
			super.beforeDoOperation(args);
			if (args.isCancel()) {
				return;
			}
			getSelectBillId();
			// Both sets being empty means none of the selected rows could be found again.
			if (CollectionUtils.isEmpty(batchBillIds) && CollectionUtils.isEmpty(singleBillIds)) {
				getView().showTipNotification(SupSignKDString.dataHaveChange());
				args.setCancel(true);
				return;
			}
			// Example: rows from batch bill 10 plus single bill 20 are rejected, and rows from
			// batch bills 10 and 11 are rejected. Several rows of batch bill 10 pass, because the
			// set keeps each bill id once.
			if (SuppleApplyConstants.BATCH_SYNC_OP_MAP.containsKey(opKey)) { // 批量同步操作，不能同时选择单人和批量，且只能选择一个
				if (!CollectionUtils.isEmpty(batchBillIds) && !CollectionUtils.isEmpty(singleBillIds)) {
					LOG.info("SupSignInfoDetailBillList.beforeDoOperation.can not batch and single");
					getView().showTipNotification(SupSignKDString.onlyOneSupSignBill());
					args.setCancel(true);
					return;
				}
				if (batchBillIds.size() > 1) {
					LOG.info("SupSignInfoDetailBillList.beforeDoOperation.onlyOneSupSignBatchBill");
					getView().showTipNotification(SupSignKDString.onlyOneSupSignBill());
					args.setCancel(true);
					return;
				}
			}
		} else if ("newowner".equals(opKey) || "newother".equals(opKey)) {
			// 自己补签、为他人补签时，根据操作传入实体符码
			this.getPageCache().put("billentityformid", "wtpm_supsignpc");
		}
	}

	/**
	 * 操作后事件
	 * @param afterDoOperationEventArgs args
	 */
	@Override
	public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
		String operateKey = afterDoOperationEventArgs.getOperateKey();
		OperationResult operationResult = afterDoOperationEventArgs.getOperationResult();
		// On a null or failed result the method returns before super.afterDoOperation, so the
		// superclass handler is skipped as well.
		if (operationResult == null || !operationResult.isSuccess()) {// 操作失败，无需后续操作
			return;
		}
		if ("batchnew".equals(operateKey)) {
			SupSignListViewHelper.openSignForm(this.getView(), this);
		} else if ("viewlog".equals(operateKey)) {
			// 打开执行记录页面
			ListShowParameter showParameter =
				ShowFormHelper.createShowListForm("wtpm_supsigntasklog", true, 0, false);
			showParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
			showParameter.setCustomParam("taskCategory", "wtpm_supsign");
			this.getView().showForm(showParameter);
		} else if ("viewflowchart".equals(operateKey)) {// 查看流程图
			viewFlowChart();
		}
		super.afterDoOperation(afterDoOperationEventArgs);
	}

	@Override
	public void confirmCallBack(MessageBoxClosedEvent messageBoxClosedEvent) {
		super.confirmCallBack(messageBoxClosedEvent);
		String callBackId = messageBoxClosedEvent.getCallBackId();
		if (messageBoxClosedEvent.getResult() == MessageBoxResult.Yes) {
			// 列表确认操作提示框点击确认
			if (CONFIRMOP_MAP.containsKey(callBackId)) {
				// The selection is resolved again here, and the callback id is reused as the
				// operation key that confirmDoListOp reads.
				getSelectBillId();
				opKey = callBackId;
				confirmDoListOp();
			} else if ("bill_list_confirm_callback_id".equals(callBackId)) {
				String customValue = messageBoxClosedEvent.getCustomVaule();
				JSONObject jsonObject = JSON.parseObject(customValue);
				// The custom value is expected to be JSON holding billid and isbatch, the same
				// pair openSignForm takes.
				long billId = jsonObject.getLong("billid");
				boolean isBatch = jsonObject.getBoolean("isbatch");
				SupSignListViewHelper.openSignForm(billId, isBatch, getView(), this);
			}
		}
	}

	/**
	 * 执行列表确认操作
	 */
	private void confirmDoListOp() {
		// Batch bills are handled first and single bills second; results of the direct operations
		// are merged into the shared operationResult before it is validated.
		if (!CollectionUtils.isEmpty(batchBillIds)) {// 有批量补签记录
			DynamicObject[] batchBillArr =
				SupSignHelper.queryBatchSupSignBill(batchBillIds);
			// 判断是否需批量同步数据
			if (SuppleApplyConstants.BATCH_SYNC_OP_MAP.containsKey(opKey)) {
				// 批量补签分发时，先判断之前是否已有执行结果，如有，则先校验执行记录是否执行完成，如未执行完成，不允许再次执行
				// 批量补签只能选择一个，这里取第一个即可
				DynamicObject listDataDy = billLists.get(0);
				// beforeDoOperation allowed only a single batch bill for sync operations, so the
				// first id and the first row both belong to that bill.
				this.billId = batchBillIds.iterator().next();
				this.billNo = listDataDy.getString("billno");
				this.billEntityId = "wtpm_supsignbatch";
				this.taskCategory = "wtpm_supsign";
				// Both checks run before either result is tested; a false from either returns
				// early, which skips the single-bill part and validateOperationResult.
				boolean tryOperation = tryOperation(batchBillArr);
				boolean checkTaskStatus = SupSignCommonViewHelper.checkBillTaskIsFinished(this.billId,
					this.getView(), this.taskCategory);
				if (!tryOperation || !checkTaskStatus) {
					return;
				}
				// These fields are filled before submitDistributeTask is called.
				this.billDataEntity = SupSignHelper.querySupSignBatchBill(this.billId);
				this.listDatas =
					SupSignHelper.querySupSignListPropByBillIds(batchBillIds, "attfile");
				submitDistributeTask();
			} else {
				// Operations that are not batch-sync run straight away on every selected batch
				// bill.
				OperateOption operateOption = OperateOption.create();
				operateOption.setVariableValue("currbizappid",
					"wtam");
				// 直接执行服务端操作
				OperationResult result = OperationServiceHelper.executeOperate(CONFIRMOP_MAP.get(opKey),
					"wtpm_supsignbatch", batchBillArr, operateOption);
				operationResult.mergeOperateResult(result);
			}
		}
		if (!CollectionUtils.isEmpty(singleBillIds)) {// 有补签记录
			DynamicObject[] dynamicObjects = SupSignHelper.querySupSignBill(singleBillIds);
			OperateOption operateOption = OperateOption.create();
			operateOption.setVariableValue("currbizappid",
				"wtam");
			// The "listOp" flag is set only for single bills, not on the batch path.
			operateOption.setVariableValue("listOp", "1");
			// 直接执行服务端操作
			OperationResult result = OperationServiceHelper.executeOperate(CONFIRMOP_MAP.get(opKey),
				"wtpm_supsignpc", dynamicObjects, operateOption);
			operationResult.mergeOperateResult(result);
		}
		LOG.info("SupSignInfoDetailBillList.confirmDoListOp.operationResult:{}", operationResult);
		this.validateOperationResult();
	}

	/**
	 * 处理补签补时字段的显示
	 * @param args
	 */
	@Override
	public void packageData(PackageDataEvent args) {
		// super.packageData is not called; only the work time display is processed.
		SupSignCommonViewHelper.packageSuppleWorkTime(args);
	}

	/**
	 * 页面关闭回调，刷新列表
	 * @param closedCallBackEvent 回调事件
	 */
	@Override
	public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
		super.closedCallBack(closedCallBackEvent);
		String actionId = closedCallBackEvent.getActionId();
		// Only closes carrying this action id refresh the list.
		if ("bill_list_closeactionid".equals(actionId)) {
			this.getView().invokeOperation("refresh");
		}
	}

	/**
	 * 根据分录行ID获取补签信息
	 */
	private void getSelectBillId() {
		List<Long> selectIds = getListSelectIds();
		billLists = SupSignHelper.querySupSignDetail(selectIds);
		// New sets are created on each call, so an earlier selection never carries over.
		batchBillIds = Sets.newHashSetWithExpectedSize(4);
		singleBillIds = Sets.newHashSetWithExpectedSize(4);
		// 遍历补签分录行ID实体，获取单据ID
		for (DynamicObject listDy : billLists) {
			if (listDy.getBoolean("isbatch")) {
				batchBillIds.add(listDy.getLong("billid"));
			} else {
				singleBillIds.add(listDy.getLong("billid"));
			}
		}
	}

	/**
	 *获取流程图信息
	 */
	private void viewFlowChart() {
		IListView listView = (IListView) this.getView();
		ListSelectedRowCollection selectedRows = listView.getSelectedRows();
		// With no row selected nothing is shown; with more than one, only a tip is shown.
		if (!CollectionUtils.isEmpty(selectedRows)) {
			if (selectedRows.size() > 1) {
				listView.showTipNotification(SupSignKDString.limitSelectOne());
				return;
			}
			long primaryKeyValue = (Long) selectedRows.get(0).getPrimaryKeyValue();
			DynamicObject detailBillDy = SupSignHelper.querySupSignDetail(Long.valueOf(primaryKeyValue));
			if (detailBillDy == null) {
				listView.showTipNotification(SupSignKDString.dataHaveChange());
				return;
			}
			boolean isBatch = detailBillDy.getBoolean("isbatch");
			long billId = detailBillDy.getLong("billid");
			String entityNumber;
			// The flow chart is looked up under the parent bill's entity and id, not under the
			// detail row.
			if (isBatch) {
				entityNumber = "wtpm_supsignbatch";
			} else {
				entityNumber = "wtpm_supsignpc";
			}
			WorkflowServiceHelper.viewFlowchartWithEntityNumber(listView.getPageId(), entityNumber,
				String.valueOf(billId));
		}
	}

}
