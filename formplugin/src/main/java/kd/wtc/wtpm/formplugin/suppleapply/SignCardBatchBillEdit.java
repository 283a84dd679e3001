/*
 * Drives the edit form of a batch card-sign application bill: it hooks F7 pickers and toolbar
 * clicks, trims the person entries on load to what the current user may see, and keeps dependent
 * fields and entry rows in step when values change. For operations listed in BATCH_SYNC_OP_MAP,
 * beforeDoOperation validates the bill and stores the matching attendance file ids and a changed
 * flag in instance fields. afterDoOperation then reads those fields, once the operation succeeds,
 * to build and dispatch an asynchronous task and put its id in the page cache. closedCallBack
 * reads that cached id when the progress form closes with "taskfinished", shows the result and
 * refreshes the bill, so the three steps must run in that order.
 */
package kd.wtc.wtpm.formplugin.suppleapply;

import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.db.DB;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.AfterAddRowEventArgs;
import kd.bos.entity.datamodel.events.BeforeDeleteRowEventArgs;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.LoadDataEventArgs;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.CloseCallBack;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.operate.FormOperate;
import kd.bos.id.IDService;
import kd.bos.list.ListShowParameter;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRCoreBaseBillEdit;
import kd.wtc.wtbs.business.auth.HRAuthService;
import kd.wtc.wtbs.business.caltask.common.WTCTaskRequestStd;
import kd.wtc.wtbs.business.formtask.WTCTaskForm;
import kd.wtc.wtbs.business.formtask.WTCTaskFormHelper;
import kd.wtc.wtbs.business.util.WTCPermUtils;
import kd.wtc.wtbs.common.model.attfile.AttFileQueryParam;
import kd.wtc.wtpm.business.signcard.SignCardBatchService;
import kd.wtc.wtpm.business.signcard.SignCardCommonService;
import kd.wtc.wtpm.business.signcard.signcardapply.helper.SignCardApplyHelper;
import kd.wtc.wtpm.business.signcard.supplyapply.helper.SupSignHelper;
import kd.wtc.wtpm.business.signcard.supplyapply.helper.SupSignTaskHelper;
import kd.wtc.wtpm.business.signcard.task.BillApplyTaskFactoryService;
import kd.wtc.wtpm.business.signcard.task.BillApplyTaskHelper;
import kd.wtc.wtpm.business.signcard.task.BillApplyTaskService;
import kd.wtc.wtpm.constants.suppleapply.SupSignKDString;
import kd.wtc.wtpm.constants.suppleapply.SuppleApplyConstants;
import kd.wtc.wtpm.formplugin.suppleapply.helper.SupSignBatchViewHelper;
import kd.wtc.wtpm.formplugin.suppleapply.helper.SupSignCommonViewHelper;
import kd.wtc.wtpm.vo.suppleapply.ApplyReqVo;

/**
 * 批量考勤打卡申请插件
 *
 */
public class SignCardBatchBillEdit extends HRCoreBaseBillEdit implements BeforeF7SelectListener {
    protected static final Log LOG = LogFactory.getLog(SignCardBatchBillEdit.class);

    /**
     * 人员范围中所有有效的人员档案ID集合
     */
    private Set<Long> attFileIds = new HashSet<>(16);

    /**
     * 单据是否被修改过
     */
    private String dataChanged = "0";

    /**
     * Adds this plugin as the F7 listener for excperson, shiftboid, orgclass and timezone, which
     * are used without a null check. applyreason is guarded because getControl may return null for
     * it. Toolbar clicks from toobarextraperson reach itemClick.
     */
    @Override
    public void registerListener(EventObject args) {
        super.registerListener(args);

        BasedataEdit excPerson = this.getControl("excperson");
        BasedataEdit shiftBoid = this.getControl("shiftboid");
        excPerson.addBeforeF7SelectListener(this);
        shiftBoid.addBeforeF7SelectListener(this);

        addItemClickListeners("toobarextraperson");

        BasedataEdit orgClassEdit = this.getView().getControl("orgclass");
        orgClassEdit.addBeforeF7SelectListener(this);

        BasedataEdit timezoneEdit = this.getControl("timezone");
        timezoneEdit.addBeforeF7SelectListener(this);

        BasedataEdit reasonEdit = this.getControl("applyreason");
        if (reasonEdit != null) {
            reasonEdit.addBeforeF7SelectListener(this);
        }
    }

    @Override
    public void beforePropertyChanged(PropertyChangedArgs args) {
        super.beforePropertyChanged(args);
        String name = args.getProperty().getName();
        // Clears excperson on the changed org-entry row before the new org type is applied, so
        // people chosen under the old type do not stay. Only the first entry of the change set is
        // used.
        if ("orgtype".equals(name)) {
            IDataModel model = this.getModel();
            ChangeData changeData = args.getChangeSet()[0];
            model.setValue("excperson", null, changeData.getRowIndex());
        }
    }

    /**
     * Reads the bill by primary key, using the single-apply query when the entity is
     * wtpm_signcardapply and the batch query for any other entity. It then filters the person
     * entries before the entity is handed to the form.
     */
    @Override
    public void loadData(LoadDataEventArgs args) {
        Object pkId = args.getPkId();
        String entityId = this.getView().getEntityId();
        DynamicObject dataEntity;
        if ("wtpm_signcardapply".equals(entityId)) {
            dataEntity = SignCardApplyHelper.querySignCardApply((Long) pkId);
        } else {
            dataEntity = SupSignHelper.querySupSignBatchBill((Long) pkId);
        }

        // 过滤人员档案
        DynamicObjectCollection attFileEntryColl = dataEntity.getDynamicObjectCollection("entryentityperson");
        if (!CollectionUtils.isEmpty(attFileEntryColl)) {
            boolean superUser = WTCPermUtils.isSuperUser();
            if (!superUser) {
                // 非超管校验刷新数据权限
                // 选取人员档案分录行中的人员档案id
                Set<Long> selectEntryAttFileBoIdSet = attFileEntryColl.stream().map(item -> item.getLong("exteaattfile.id")).collect(Collectors.toSet());
                // 查询人员档案
                AttFileQueryParam attFileQueryParam = new AttFileQueryParam("boid");
                // 校验权限
                attFileQueryParam.setAuthCheck(Boolean.TRUE);
                // 包含非当前有效版本
                attFileQueryParam.setBeCurrent(Boolean.FALSE);
                // 全部状态
                attFileQueryParam.setAttStatus(null);
                attFileQueryParam.setSetBoIds(selectEntryAttFileBoIdSet);
                // 人员档案的数据权限
                QFilter dataRuleFilter = HRAuthService.getInstance().getDataRule(
                        RequestContext.get().getCurrUserId(),
                        "wtam",
                        "wtp_attfilebasef7",
                        "47150e89000000ac",
                        new HashMap<>(1));
                attFileQueryParam.setqFilter(dataRuleFilter);
                // Returns only the files that pass both the auth check and the data rule, across
                // every version and status, and limited to the boids taken from the entries.
                List<DynamicObject> attFileList = SupSignHelper.queryAttFile(attFileQueryParam);
                // With no visible files, every person entry is removed from the loaded bill.
                if (CollectionUtils.isEmpty(attFileList)) {
                    // 全部清除
                    attFileEntryColl.clear();
                } else {
                    List<Long> attFileBoIdList = attFileList.stream().map(item -> item.getLong("boid")).collect(Collectors.toList());
                    Iterator<DynamicObject> iterator = attFileEntryColl.iterator();
                    while (iterator.hasNext()) {
                        DynamicObject attFileEntryDy = iterator.next();
                        long attFileBoId = attFileEntryDy.getLong("exteaattfile.id");
                        // Each entry whose boid is missing from the permitted list is dropped. For
                        // example, entries 1, 2 and 3 with permitted boids 1 and 3 leave entries 1
                        // and 3.
                        if (!attFileBoIdList.contains(attFileBoId)) {
                            // 不在权限内的移除
                            iterator.remove();
                        }
                    }
                }
            }
        }
        // The trimmed entity becomes the form data, so removed rows are not shown and are not part
        // of the model the user edits.
        args.setDataEntity(dataEntity);
    }

    /**
     * Dispatches on the changed field name. Most branches delegate to the view helpers, and the
     * rest clear or add related model data directly.
     */
    public void propertyChanged(PropertyChangedArgs args) {
        String name = args.getProperty().getName();
        switch (name) {
            case "shiftboid":
                ChangeData changeData = args.getChangeSet()[0];
                DynamicObject shiftDy = (DynamicObject) changeData.getNewValue();
                if (Objects.nonNull(shiftDy)) {
                    // 班次不为空，控制界面字段显示
                    SupSignBatchViewHelper.shiftChangedShowCardRule(getView(), shiftDy);
                }
                break;

            case "startdate":
            case "enddate":
                SupSignBatchViewHelper.dateChangedCheck(getView(), args);
                break;

            case "orgclass":
                SupSignBatchViewHelper.orgClassChanged(args, getView());
                break;

            case "openshift":
                // 是否开启管班制
                SupSignBatchViewHelper.setShiftMustInput(getView());
                break;

            case "orgtype":
                // 组织分录设置组织类型影响
                SupSignBatchViewHelper.orgTypeChanged(args, getView());
                break;


            // A new org clears the chosen shift so the bill does not keep a shift picked under the
            // previous org.
            case "org":
                // 组织字段变化影响班次
                getModel().setValue("shiftboid", null);
                break;

            case "withorg":
                changeData = args.getChangeSet()[0];
                // The new value is unboxed to boolean, so this branch expects a non-null Boolean.
                boolean withOrg = (boolean) changeData.getNewValue();
                // Turning withorg off deletes every org entry row, and turning it on adds one
                // empty row to start from.
                if (!withOrg) {
                    getModel().deleteEntryData("entryentityorg");
                } else {
                    // 新增一行
                    getModel().createNewEntryRow("entryentityorg");
                }
                break;
            case "withperson":
                // 是否选择人员变化
                changeData = args.getChangeSet()[0];
                boolean withPerson = (boolean) changeData.getNewValue();
                // Turning withperson off deletes every person entry row, and turning it on adds no
                // row.
                if (!withPerson) {
                    getModel().deleteEntryData("entryentityperson");
                }
                break;
            default:
                break;
        }
    }

    /**
     * On a new bill, excperson is disabled on org-entry row 0, matching what afterAddRow does for
     * later rows. The shift-dependent panels are shown through the helper only when a shift is
     * set.
     */
    @Override
    public void afterBindData(EventObject args) {
        super.afterBindData(args);
        // 初始化时新增状态设置特殊人员不可编辑
        BillShowParameter billShowParameter = (BillShowParameter) this.getView().getFormShowParameter();
        if (billShowParameter.getStatus() == OperationStatus.ADDNEW) {
            getView().setEnable(false, 0, "excperson");
        }
        // 是否开启管班制
        SupSignBatchViewHelper.setShiftMustInput(getView());

        DynamicObject shiftDy = getModel().getDataEntity().getDynamicObject("shiftboid");
        if (shiftDy != null) {
            SupSignBatchViewHelper.shiftChangedShowCardRule(getView(), shiftDy);
        } else {
            // 默认不显示
            getView().setVisible(false, new String[]{"takecardshapepanel", "cakecardrangepanel"});
        }
        SignCardCommonService.setAccessTagMustInput(this.getView());
    }

    /**
     * Routes dialog results by action id. excperson and attperson come from the person pickers,
     * and taskfinished comes from the progress form that afterDoOperation opens.
     */
    @Override
    public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
        super.closedCallBack(closedCallBackEvent);
        String actionId = closedCallBackEvent.getActionId();
        switch (actionId) {
            case "excperson":
                // 人力组织人员F7关闭
                SupSignBatchViewHelper.personF7CloseCallback(closedCallBackEvent, getView());
                break;

            case "attperson":
                SupSignBatchViewHelper.extraPersonF7CloseCallback(closedCallBackEvent, getView());
                break;

            case "taskfinished":
                // The id is written by afterDoOperation after dispatch. If it is absent, the
                // method returns without showing a result or refreshing.
                String taskIdStr = getPageCache().get("taskid");
                if (HRStringUtils.isEmpty(taskIdStr)) {
                    return;
                }
                long taskId = Long.parseLong(taskIdStr);
                String taskCategory = BillApplyTaskFactoryService.getTaskCategory(this.getView().getEntityId());
                // 提示运行结果
                SupSignTaskHelper.showTaskResultForm(getView(), getView(), taskId, taskCategory);
                // Refreshes so the form reloads the bill as the background task left it.
                this.getView().invokeOperation("refresh");
                break;
            default:
                break;
        }
    }

    @Override
    public void afterAddRow(AfterAddRowEventArgs args) {
        String entryName = args.getEntryProp().getName();
        if ("entryentityorg".equals(entryName)) {
            // Only the first added row is handled, and its excperson is disabled the same way as
            // row 0 in afterBindData.
            int rowIndex = args.getRowDataEntities()[0].getRowIndex();
            getView().setEnable(false, rowIndex, "excperson");
        }
    }

    @Override
    public void beforeDeleteRow(BeforeDeleteRowEventArgs args) {
        String entryName = args.getEntryProp().getName();
        // 补签信息分录至少保留一行
        if ("entryentitysupinfo".equals(entryName)) {
            int length = args.getRowIndexs().length;
            EntryGrid entryGrid = this.getControl("entryentitysupinfo");
            DynamicObject[] dataEntities = entryGrid.getEntryData().getDataEntitys();
            // Cancels when the number of rows being deleted equals the number of rows in the grid,
            // so at least one row is left. For example, with 3 rows, deleting all 3 is refused and
            // deleting 2 is allowed.
            if (dataEntities.length == length) {
                getView().showTipNotification(SupSignKDString.mustOne());
                args.setCancel(true);
            }

        }
    }

    @Override
    public void beforeF7Select(BeforeF7SelectEvent beforeF7SelectEvent) {
        String propName = beforeF7SelectEvent.getProperty().getName();
        switch (propName) {
            // The helper opens its own person picker, so the standard F7 is cancelled. The choice
            // comes back through closedCallBack under excperson.
            case "excperson":
                // 打开人员选择F7
                SupSignBatchViewHelper.expPersonBeforeF7Select(getView(), this);
                beforeF7SelectEvent.setCancel(true);
                break;
            case "shiftboid":
            // For both shift and reason, the helper checks the org before the list opens and can
            // stop it through the event.
            case "applyreason":
                // 参数校验
                SupSignBatchViewHelper.validateOrgExist(getView(), beforeF7SelectEvent);
                break;
            case "orgclass":
                // 排除同组织类型下已选的组织
                int index = beforeF7SelectEvent.getRow();
                // 组织类型
                DynamicObjectCollection orgEntity = this.getView().getModel().getEntryEntity(
                        "entryentityorg");
                DynamicObject orgDy = orgEntity.get(index);
                String orgType = orgDy.getString("orgtype");
                // Collects the orgs already chosen on every row with the same org type, including
                // the current row's own value. For example, rows (X, 1), (X, 2) and (Y, 3) opened
                // on a type X row exclude ids 1 and 2 but not 3.
                Set<Long> sameOrgIds = orgEntity.stream()
                        .filter(entity ->
                                HRStringUtils.equals(entity.getString("orgtype"), orgType) &&
                                        !HRObjectUtils.isEmpty(entity.get("orgclass")))
                        .map(org -> org.getLong("orgclass.id")).collect(Collectors.toSet());
                // With no org chosen yet for this type, no filter is added and the full list is
                // shown.
                if (!CollectionUtils.isEmpty(sameOrgIds)) {
                    QFilter qFilter = new QFilter("id", "not in", sameOrgIds);
                    beforeF7SelectEvent.addCustomQFilter(qFilter);
                }
                break;

            case "timezone":
                // 时区只能选一个
                ListShowParameter listShowParameter = (ListShowParameter) beforeF7SelectEvent.getFormShowParameter();
                listShowParameter.setMultiSelect(false);
                break;
            default:
                break;
        }
    }

    @Override
    public void itemClick(ItemClickEvent evt) {
        super.itemClick(evt);
        String itemKey = evt.getItemKey();
        if ("addextraperson".equals(itemKey)) {
            // 选择额外人员
            SupSignBatchViewHelper.extraPersonShowF7(getView(), this);
        }
    }

    /**
     * Runs checks only for operations found in BATCH_SYNC_OP_MAP. The checks run in order
     * (selected data, dates, no unfinished task for this bill, then a non-empty file set), and the
     * first failure cancels the operation and returns.
     */
    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        LOG.info("SignCardBatchBillEdit.beforeDoOperation.begin");
        super.beforeDoOperation(args);
        FormOperate operate = (FormOperate) args.getSource();
        String opKey = operate.getOperateKey();
        IDataModel dataModel = getView().getModel();

        // 校验
        if (SuppleApplyConstants.BATCH_SYNC_OP_MAP.containsKey(opKey)) {
            boolean checkResult = SupSignCommonViewHelper.checkSelectData(this.getView());
            if (!checkResult) {
                args.setCancel(true);
                return;
            }

            checkResult = SupSignBatchViewHelper.checkDate(this.getView());
            if (!checkResult) {
                args.setCancel(true);
                return;
            }

            // The bill id and task category are used to refuse the operation while an earlier task
            // for the same bill is still running.
            long billId = dataModel.getDataEntity().getLong("id");
            String taskCategory = BillApplyTaskFactoryService.getTaskCategory(this.getView().getEntityId());
            if (!SupSignCommonViewHelper.checkBillTaskIsFinished(billId, this.getView(), taskCategory)) {
                args.setCancel(true);
                return;
            }

            // The dirty flag is read before the operation runs and is stored as "1" or "0". The
            // same string is passed to the file lookup and later to the task request.
            boolean isDataChanged = this.getModel().getDataChanged();
            dataChanged = isDataChanged ? "1" : "0";
            LOG.info("SignCardBatchBillEdit.beforeDoOperation.SignCardBatchService.getCurrentAttFilesBoIds.begin");
            // attFileIds and dataChanged are kept on the plugin instance because afterDoOperation
            // needs them for the request.
            attFileIds = SignCardBatchService.getCurrentAttFilesBoIds(getModel().getDataEntity(), dataChanged);
            LOG.info("SignCardBatchBillEdit.beforeDoOperation.SignCardBatchService.getCurrentAttFilesBoIds.attFileIdSet.size={}", attFileIds.size());
            // With no matching attendance file, the user gets a message and the operation is
            // cancelled, so no task is created.
            if (CollectionUtils.isEmpty(attFileIds)) {
                String msg = SupSignKDString.noAttFile();
                this.getView().showMessage(msg);
                args.setCancel(true);
                return;
            }
        }
        LOG.info("SignCardBatchBillEdit.beforeDoOperation.end");
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        LOG.info("SignCardBatchBillEdit.afterDoOperation.start");
        super.afterDoOperation(afterDoOperationEventArgs);

        OperationResult operationResult = afterDoOperationEventArgs.getOperationResult();
        // A missing or failed result ends here, so no task is created even after beforeDoOperation
        // has filled attFileIds.
        if (operationResult == null || !operationResult.isSuccess()) {
            return;
        }

        FormOperate operate = (FormOperate) afterDoOperationEventArgs.getSource();

        // 批量提交逻辑
        if (SuppleApplyConstants.BATCH_SYNC_OP_MAP.containsKey(operate.getOperateKey())) {
            // Hides the standard success message, because the progress form and the later result
            // form report the outcome.
            afterDoOperationEventArgs.getOperationResult().setShowMessage(false);
            DynamicObject dataEntity = this.getModel().getDataEntity();

            Tuple<Date, Date> applyDateRange = SignCardBatchService.getBatchApplyDateRange(dataEntity);
            // The operation key maps to a target operation, and that target operation maps to the
            // bill status the task should set.
            String targetOp = SuppleApplyConstants.BATCH_SYNC_OP_MAP.get(operate.getOperateKey());
            String targetBillStatus = SuppleApplyConstants.BATCH_SYNC_OP_BILL_STATUS_MAP.get(targetOp);
            String billNo = dataEntity.getString("billno");
            String taskCategory = BillApplyTaskFactoryService.getTaskCategory(this.getView().getEntityId());
            ApplyReqVo applyReqVo = new ApplyReqVo();
            applyReqVo.setBillId(dataEntity.getLong("id"));
            applyReqVo.setStartDate(applyDateRange.item1);
            applyReqVo.setEndDate(applyDateRange.item2);
            // Each run gets a new version id and a separate global task id. The task id is also
            // what ties the progress form to the later result lookup.
            applyReqVo.setVersion(String.valueOf(IDService.get().genLongId()));
            Long taskId = DB.genGlobalLongId();
            applyReqVo.setTaskId(taskId);
            applyReqVo.setAttFileIds(attFileIds);
            applyReqVo.setEntityId(this.getView().getEntityId());
            applyReqVo.setTaskCategory(taskCategory);
            applyReqVo.setTargetBillStatus(targetBillStatus);
            applyReqVo.setBillNo(billNo);
            applyReqVo.setOpType(targetOp);
            applyReqVo.setListOp(false);
            applyReqVo.setDataChanged(dataChanged);
            // 保存任务日志
            BillApplyTaskHelper.saveTaskLog(applyReqVo);
            // 创建异步任务
            WTCTaskRequestStd request = BillApplyTaskService.setDistributedTaskRequest(applyReqVo);
            // When the progress form closes, closedCallBack receives it under action id
            // taskfinished.
            CloseCallBack closeCallBack = new CloseCallBack(this, "taskfinished");
            WTCTaskForm taskForm = new WTCTaskForm();
            // 进度条标题
            taskForm.setCaption(SupSignKDString.taskSpeedDesc());
            taskForm.setCloseCallBack(closeCallBack);
            // 禁用停止按钮
            taskForm.setCanStop(false);
            // 可切换到后台运行
            taskForm.setCanBackground(true);
            taskForm.setTaskRequest(request);
            // 运行结果处理插件
            taskForm.setClickClassName("kd.wtc.wtpm.formplugin.suppleapply.task.BillApplyTaskClick");
            WTCTaskFormHelper.dispatch(taskForm, this.getView());

            // The task id is cached after dispatch so closedCallBack can find it.
            this.getPageCache().put("taskid", String.valueOf(taskId));
            LOG.info("SignCardBatchBillEdit.afterDoOperation.end");
        }
    }

    /**
     * The close-time data-change prompt is skipped only when the page cache holds "0". A missing
     * value keeps the prompt.
     */
    @Override
    public void beforeClosed(BeforeClosedEvent args) {
        super.beforeClosed(args);
        String checkDataChange = this.getPageCache().get("ischeckdatachange");
        args.setCheckDataChange(!"0".equals(checkDataChange));
    }
}
