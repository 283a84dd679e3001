/*
 * Static helpers for a batch supplementary-sign form. When a shift is picked,
 * shiftChangedShowCardRule reloads that shift and pairs each of its punch points with a take-card
 * time sequence. It then formats the allowed punch window for each point and writes one row per
 * point into "entryentity" through fullIntoEntryEntity. The other methods check the date rows, set
 * the required and enabled state of fields, and open attendance-file F7 pickers. The close
 * callbacks of those pickers fill "entryentityperson", or fill "excperson" on the row selected in
 * "entryentityorg". The excluded-person F7 and its callback both read the first selected row of
 * "entryentityorg", so that selection decides which row receives the result.
 */
package kd.wtc.wtpm.formplugin.suppleapply.helper;

import com.google.common.collect.Lists;

import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.AbstractFormDataModel;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.TableValueSetter;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.IFormView;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.plugin.IFormPlugin;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.wtc.wtbs.business.shift.ShiftService;
import kd.wtc.wtbs.business.util.attfilef7.AttFileF7Utils;
import kd.wtc.wtbs.common.model.attfileauth.AttFile;
import kd.wtc.wtbs.common.model.attfileauth.AttFileAuth;
import kd.wtc.wtbs.common.model.evaluation.Shift;
import kd.wtc.wtbs.common.model.evaluation.ShiftDetail;
import kd.wtc.wtbs.common.model.sign.TakeCardRule;
import kd.wtc.wtbs.common.model.sign.TimeSeq;
import kd.wtc.wtpm.business.signcard.SignCardBatchService;
import kd.wtc.wtpm.business.signcard.SignCardCommonService;
import kd.wtc.wtpm.common.model.BatchSuppleEntryModel;
import kd.wtc.wtpm.constants.suppleapply.SupSignKDString;

/**
 * 补签批量异动-视图辅助类
 *
 */
public class SupSignBatchViewHelper {

    /**
     * Private constructor: every member is static, so the class is never instantiated.
     */
    private SupSignBatchViewHelper() {
    }

    /**
     * 切换班次后, 根据班次的取卡规则填充分录
     *
     * @param view    界面视图
     * @param shiftDy 班次对象
     */
    public static void shiftChangedShowCardRule(IFormView view, DynamicObject shiftDy) {
        // Old rows are removed first, so the early returns below leave the entry empty rather than
        // showing rows from the previous shift.
        view.getModel().deleteEntryData("entryentity");
        Object pkValue = shiftDy.getPkValue();
        HRBaseServiceHelper resultHelper = new HRBaseServiceHelper("wtbd_shift");
        // Only the primary key of the passed object is used. The shift is reloaded from
        // "wtbd_shift" by that key, and the reloaded object replaces the parameter before
        // ShiftService builds the Shift model.
        shiftDy = resultHelper.loadDynamicObject(new QFilter("id", "=", pkValue));
        ShiftService service = new ShiftService();
        Shift shift = service.getShiftByDynamicObj(shiftDy);
        TakeCardRule takeCardRule = shift.getTakeCardRule();
        List<TimeSeq> timeSeqList = new ArrayList<>(16);
        // With no take-card rule, timeSeqList stays empty, so the loop breaks on its first pass
        // and an empty list reaches fullIntoEntryEntity.
        if (Objects.nonNull(takeCardRule)) {
            // Sequences with neither a start nor an end rule are dropped, so timeSeqIndex counts
            // only sequences that can supply a rule to a row.
            timeSeqList = takeCardRule.getTimeSeqList()
                    .stream().filter(e -> HRStringUtils.isNotEmpty(e.getStartTakeCardRule())
                            || HRStringUtils.isNotEmpty(e.getEndTakeCardRule()))
                    .collect(Collectors.toList());
        }
        List<ShiftDetail> shiftDetailList = shift.getShiftDetailList();
        // Details with neither a start nor an end punch point would add no rows, so they are
        // dropped before pairing.
        shiftDetailList = shiftDetailList.stream()
                .filter(
                        e -> !HRStringUtils
                                .isEmpty(e.getStartPunchCardPoint())
                                || !HRStringUtils.isEmpty(e.getEndPunchCardPoint())
                )
                .collect(Collectors.toList());
        // If no detail has a punch point, the method returns without writing rows, and the entry
        // stays cleared.
        if (CollectionUtils.isEmpty(shiftDetailList)) {
            return;
        }
        List<BatchSuppleEntryModel> list = new ArrayList<>(shiftDetailList.size());
        // 班次开始位置
        int timeSeqIndex = 0;
        // 判断上下班但为补打卡数量
        int addedRowCount = 0;
        for (ShiftDetail detail : shiftDetailList) {
            // Once every sequence has been used, the remaining details get no rows.
            if (CollectionUtils.isEmpty(timeSeqList) || timeSeqList.size() <= timeSeqIndex) {
                break;
            }
            // rowsPerTimeSeq is how many punch rows the current time sequence covers: 2 when it
            // has both a start and an end rule, otherwise 1.
            int rowsPerTimeSeq = HRStringUtils.isNotEmpty(timeSeqList.get(timeSeqIndex).getStartTakeCardRule()) && HRStringUtils.isNotEmpty(timeSeqList.get(timeSeqIndex).getEndTakeCardRule()) ? 2 : 1;
            TimeSeq timeSeq = timeSeqList.get(timeSeqIndex);
            // A start punch point yields one row. Its time is the detail's start second, its
            // window comes from generateStartShiftRange and its rule is the sequence's start rule.
            if (!HRStringUtils.isEmpty(detail.getStartPunchCardPoint())) {
                BatchSuppleEntryModel batchSuppleEntryModel = new BatchSuppleEntryModel();
                batchSuppleEntryModel.setPunchcardpoint(detail.getStartPunchCardPoint());
                // 上班打卡点取班次的上班时间
                batchSuppleEntryModel.setShifttime(detail.getShiftStartDate());
                // 上班时间取值范围
                String shiftRange = generateStartShiftRange(detail, timeSeq);
                batchSuppleEntryModel.setShiftrange(shiftRange);
                batchSuppleEntryModel.setTakecardrule(timeSeq.getStartTakeCardRule());
                list.add(batchSuppleEntryModel);
                addedRowCount++;
            }
            // An end punch point yields one row in the same way, from the end second,
            // generateEndShiftRange and the sequence's end rule.
            if (!HRStringUtils.isEmpty(detail.getEndPunchCardPoint())) {
                BatchSuppleEntryModel batchSuppleEntryModel = new BatchSuppleEntryModel();
                batchSuppleEntryModel.setPunchcardpoint(detail.getEndPunchCardPoint());
                // 下班打卡点取班次的下班时间
                batchSuppleEntryModel.setShifttime(detail.getShiftEndDate());
                // 下班时间取值范围
                String shiftRange = generateEndShiftRange(detail, timeSeq);
                batchSuppleEntryModel.setShiftrange(shiftRange);
                batchSuppleEntryModel.setTakecardrule(timeSeq.getEndTakeCardRule());
                list.add(batchSuppleEntryModel);
                addedRowCount++;
            }
            // The sequence index timeSeqIndex moves on only when exactly rowsPerTimeSeq rows have
            // been added since it last moved. A sequence with both rules can therefore be shared
            // by a start-only detail followed by an end-only detail.
            if (addedRowCount == rowsPerTimeSeq) {
                // Example: the sequence has both rules, so rowsPerTimeSeq is 2. A detail with both
                // points adds 2 rows and the index advances at once. A start-only detail adds 1
                // row, so the index stays until the next detail adds another. If a detail adds 2
                // rows while rowsPerTimeSeq is 1, the count passes 1 and the index no longer
                // moves.
                timeSeqIndex++;
                addedRowCount = 0;
            }
        }
        // This is reached even when list is empty, in which case no rows are created.
        fullIntoEntryEntity(view, list);
    }

    /**
     * Writes each model as one entry row, in list order, using the list position as the row index
     * of the TableValueSetter.
     */
    private static void fullIntoEntryEntity(IFormView view, List<BatchSuppleEntryModel> list) {
        AbstractFormDataModel dataModel = (AbstractFormDataModel) view.getModel();
        // All rows are created by one batchCreateNewEntryRow call inside beginInit/endInit. Here
        // updateView runs before endInit, while extraPersonF7CloseCallback refreshes after
        // endInit.
        dataModel.beginInit();
        TableValueSetter tvs = new TableValueSetter();
        int index = 0;
        for (BatchSuppleEntryModel model : list) {
            tvs.set("punchcardpoint", model.getPunchcardpoint(), index);
            tvs.set("shifttime", model.getShifttime(), index);
            tvs.set("shiftrange", model.getShiftrange(), index);
            tvs.set("takecardrule", model.getTakecardrule(), index);
            index++;
        }
        dataModel.batchCreateNewEntryRow("entryentity", tvs);
        view.updateView("entryentity");
        dataModel.endInit();
    }

    /**
     * Builds the start-point window as "time[label]-time[label]". The start is the shift start
     * minus the before scope, and the end is the shift start plus the after scope, both in seconds
     * of the day. Example with refStartDay "D": start 1800 (00:30), before 60 min, after 30 min.
     * Then 1800-3600 is -1800, which wraps to 84600 with offset -1, and 1800+1800 is 3600. The
     * result is "23:30" with the yesterday label, then "-01:00" with no label.
     */
    private static String generateStartShiftRange(ShiftDetail detail, TimeSeq timeSeq) {
        StringBuilder builder = new StringBuilder();
        String yesterday = ResManager.loadKDString
                (
                        "(昨日)",
                        "SupSignBatchViewHelper_0",
                        "wtc-wtpm-formplugin"
                );
        String tomorrow = ResManager.loadKDString
                (
                        "(次日)",
                        "SupSignBatchViewHelper_1",
                        "wtc-wtpm-formplugin"
                );
        int shiftStartDate = detail.getShiftStartDate();
        String refStartDay = detail.getRefStartDay();
        // Any refStartDay other than "D", including null, is treated as next day (offset 1).
        int dayOffset = HRStringUtils.equals(refStartDay, "D") ? 0 : 1;
        // The scopes are in minutes; multiplying by 60 puts them in seconds, like shiftStartDate.
        Integer startBeforeScope = timeSeq.getStartBeforeScope().intValue() * 60;
        Integer startAfterScope = timeSeq.getStartAfterScope().intValue() * 60;
        // A negative result is pulled back by one day (86400 s), and the day offset for that end
        // drops by one to match.
        int rangeStartSecond = shiftStartDate - startBeforeScope < 0 ?
                shiftStartDate - startBeforeScope + 86400 :
                shiftStartDate - startBeforeScope;
        int startDayOffset = shiftStartDate - startBeforeScope < 0 ? dayOffset - 1 : dayOffset;
        String beginStr;
        // Offset 1 gets the tomorrow label and 0 gets no label. Any other value gets the yesterday
        // label.
        if (startDayOffset == 1) {
            beginStr = tomorrow;
        } else if (startDayOffset == 0) {
            beginStr = "";
        } else {
            beginStr = yesterday;
        }
        // 超过一天的秒数时折算到次日
        int rangeEndSecond = shiftStartDate + startAfterScope >= 86400 ?
                shiftStartDate + startAfterScope - 86400 :
                shiftStartDate + startAfterScope;
        int endDayOffset = shiftStartDate + startAfterScope >= 86400 ? dayOffset + 1 : dayOffset;
        String endStr;
        if (endDayOffset == 1) {
            endStr = tomorrow;
        } else if (endDayOffset == 0) {
            endStr = "";
        } else {
            endStr = yesterday;
        }
        // LocalTime prints HH:mm when the seconds are zero and HH:mm:ss otherwise.
        builder.append(LocalTime.ofSecondOfDay(rangeStartSecond)).append(beginStr)
                .append('-').append(LocalTime.ofSecondOfDay(rangeEndSecond)).append(endStr);
        return builder.toString();
    }

    /**
     * Same window logic as generateStartShiftRange, but built from the shift end second, refEndDay
     * and the end scopes. Example with "D": end 64800 (18:00), before 30 min, after 360 min. Then
     * 64800-1800 gives 17:30, and 64800+21600 is 86400, which wraps to 0 with offset 1. The result
     * is "17:30-00:00" followed by the tomorrow label.
     */
    private static String generateEndShiftRange(ShiftDetail detail, TimeSeq timeSeq) {
        StringBuilder builder = new StringBuilder();
        String yesterday = ResManager.loadKDString
                (
                        "(昨日)",
                        "SupSignBatchViewHelper_0",
                        "wtc-wtpm-formplugin"
                );
        String tomorrow = ResManager.loadKDString
                (
                        "(次日)",
                        "SupSignBatchViewHelper_1",
                        "wtc-wtpm-formplugin"
                );
        int shiftEndDate = detail.getShiftEndDate();
        String refEndDay = detail.getRefEndDay();
        // Any refEndDay other than "D", including null, counts as next day.
        int dayOffset = HRStringUtils.equals(refEndDay, "D") ? 0 : 1;
        Integer endBeforeScope = timeSeq.getEndBeforeScope().intValue() * 60;
        Integer endAfterScope = timeSeq.getEndAfterScope().intValue() * 60;
        int rangeStartSecond = shiftEndDate - endBeforeScope < 0 ?
                shiftEndDate - endBeforeScope + 86400 :
                shiftEndDate - endBeforeScope;
        int startDayOffset = shiftEndDate - endBeforeScope < 0 ? dayOffset - 1 : dayOffset;
        String beginStr;
        if (startDayOffset == 1) {
            beginStr = tomorrow;
        } else if (startDayOffset == 0) {
            beginStr = "";
        } else {
            beginStr = yesterday;
        }
        // 超过一天的秒数时折算到次日
        int rangeEndSecond = shiftEndDate + endAfterScope >= 86400 ?
                shiftEndDate + endAfterScope - 86400 : shiftEndDate + endAfterScope;
        int endDayOffset = shiftEndDate + endAfterScope >= 86400 ? dayOffset + 1 : dayOffset;
        String endStr;
        if (endDayOffset == 1) {
            endStr = tomorrow;
        } else if (endDayOffset == 0) {
            endStr = "";
        } else {
            endStr = yesterday;
        }
        builder.append(LocalTime.ofSecondOfDay(rangeStartSecond)).append(beginStr)
                .append('-').append(LocalTime.ofSecondOfDay(rangeEndSecond)).append(endStr);
        return builder.toString();
    }

    /**
     * 设置班次必录
     *
     * @param view 界面视图
     */
    public static void setShiftMustInput(IFormView view) {
        // Makes "shiftboid" required exactly when the "openshift" flag on the header is true, and
        // not required otherwise.
        boolean openshift = view.getModel().getDataEntity().getBoolean("openshift");
        BasedataEdit control = view.getControl("shiftboid");
        control.setMustInput(openshift);
    }

    /**
     * 开始日期不能在结束日期后
     *
     * @param view 界面视图
     * @param args 数据改变参数
     */
    public static void dateChangedCheck(IFormView view, PropertyChangedArgs args) {
        // Only the first change in the set is checked. Its row index selects the row of
        // "entryentitysupinfo" to compare.
        ChangeData changeData = args.getChangeSet()[0];
        int rowIndex = changeData.getRowIndex();
        DynamicObject entryRow = view.getModel().getEntryEntity(
                "entryentitysupinfo").get(rowIndex);
        Date startDate = entryRow.getDate("startdate");
        Date endDate = entryRow.getDate("enddate");
        if (startDate != null && endDate != null) {
            // Equal dates pass. A strictly earlier end date only shows a tip; the entered values
            // are kept.
            if (endDate.compareTo(startDate) < 0) {
                view.showTipNotification(SupSignKDString.startCanNotAfterEnd());
            }
        }
    }

    /**
     * 组织改变后的事件
     *
     * @param args 数据改变参数
     * @param view 界面视图
     */
    public static void orgClassChanged(PropertyChangedArgs args, IFormView view) {
        // Reads the first change, clears "excperson" on that row of the org entry, then enables
        // the field only when the new org class is non-null.
        ChangeData changeData = args.getChangeSet()[0];
        int rowIndex = changeData.getRowIndex();
        Object orgClass = changeData.getNewValue();
        IDataModel dataModel = view.getModel();
        // 清空人员
        dataModel.setValue("excperson", null, rowIndex);
        // 启用禁用排除的人员字段
        view.setEnable(orgClass != null, rowIndex, "excperson");
    }

    /**
     * 其他考勤档案设置F7字段
     *
     * @param view            界面视图
     * @param formPlugin 表单插件实例
     */
    public static void extraPersonShowF7(IFormView view, IFormPlugin formPlugin) {
        // Each row's "exteaattfile" id, converted to Long, is passed as already selected. The
        // multi-select F7 opens for "attperson" with no filter.
        EntryGrid entryGrid = view.getControl("entryentityperson");
        DynamicObject[] extraPersonArr = entryGrid.getEntryData().getDataEntitys();
        List<Object> attFileIds = new ArrayList<>(extraPersonArr.length);
        for (DynamicObject extraPerson : extraPersonArr) {
            attFileIds.add(Long.valueOf(SignCardCommonService.getObjectId(extraPerson, "exteaattfile")));
        }
        showPersonF7("attperson", attFileIds, view, formPlugin.getClass(), null, true);
    }

    /**
     * 排除人员F7选择前
     *
     * @param view 界面视图
     * @param plugin 表单插件实例
     */
    public static void expPersonBeforeF7Select(IFormView view, IFormPlugin plugin) {
        IDataModel model = view.getModel();
        EntryGrid orgEntry = view.getControl("entryentityorg");
        // Uses the first selected row of the org entry for the org type, the org class and the
        // stored excluded persons.
        int currentIndex = orgEntry.getSelectRows()[0];
        Object orgType = model.getValue("orgtype", currentIndex);
        // The array has one slot. It is filled only for the "bos_org" and "haos_adminorghr" types,
        // and stays null for any other type.
        QFilter[] qFilters = new QFilter[1];
        DynamicObject orgClassDy = (DynamicObject) model.getValue("orgclass", currentIndex);
        long orgClassId = orgClassDy.getLong("id");
        List<Long> orgClassIdList = Lists.newArrayList(orgClassId);
        // 根据当前选择行的组织查过滤下级组织，包含所有下级组织
        if ("bos_org".equals(orgType)) {
            List<Long> subOrgList = SignCardBatchService.getSubOrg(orgClassIdList);
            qFilters[0] = new QFilter("org", "in", subOrgList);
        } else if ("haos_adminorghr".equals(orgType)) {
            List<Long> subAdminOrgIdList = SignCardBatchService.getSubAdminOrg(orgClassIdList);
            qFilters[0] = new QFilter("affiliateadminorg", "in", subAdminOrgIdList);
        }
        // 如果已选过人员，加入已选过人员的对象
        DynamicObject dataEntity = orgEntry.getEntryData().getDataEntitys()[currentIndex];
        DynamicObjectCollection excPersonColl = dataEntity.getDynamicObjectCollection("excperson");
        List<Object> attFileIds;
        if (!CollectionUtils.isEmpty(excPersonColl)) {
            // Values already chosen in the multi-basedata field are read by "fbasedataid.id" and
            // shown as preselected. An empty field passes an empty list, which showPersonF7 turns
            // into null.
            attFileIds = excPersonColl.stream().map(dy -> dy.get("fbasedataid.id")).collect(Collectors.toList());
        } else {
            attFileIds = new ArrayList<>(0);
        }
        showPersonF7("excperson", attFileIds, view, plugin.getClass(), qFilters, true);
    }

    /**
     * 其他考勤档案F7回调
     *
     * @param closedCallBackEvent 回调参数
     * @param view                界面视图
     */
    @SuppressWarnings("unchecked")
    public static void extraPersonF7CloseCallback(ClosedCallBackEvent closedCallBackEvent, IFormView view) {
        // Null return data means the picker closed without a selection, so the entry is left as it
        // was.
        if (closedCallBackEvent.getReturnData() == null) {
            return;
        }
        List<ListSelectedRow> selectedRows = (List<ListSelectedRow>) closedCallBackEvent.getReturnData();
        // The selected primary keys are cast to Long and then resolved to AttFileAuth records.
        List<Long> selectIdList = selectedRows.stream().map(row -> (Long) row.getPrimaryKeyValue())
                .collect(Collectors.toList());
        List<AttFileAuth> attFileAuthList = AttFileF7Utils.getAttFileAuthList(selectIdList);
        // The setter's columns are declared in this order, so each addRow array must list the
        // person boid, the file vid and the assignment boid in the same order.
        TableValueSetter tableValueSetter = new TableValueSetter("attperson", "exteaattfile", "empposorgrel");
        IDataModel model = view.getModel();
        AbstractFormDataModel dataModel = (AbstractFormDataModel) model;
        dataModel.beginInit();

        for (AttFileAuth attFileAuth : attFileAuthList) {
            // Records with no person or no person boid are skipped and create no row.
            if (null == attFileAuth || null == attFileAuth.getAttPerson()
                        || null == attFileAuth.getAttPerson().getBoid()) {
                continue;
            }
            Long attPersonBoId = attFileAuth.getAttPerson().getBoid();
            AttFile attFile = attFileAuth.getAttFile();
            Long attFileId = attFile.getVid();
            Long empPosOrgRelId = attFileAuth.getAssign().getBoid();
            tableValueSetter.addRow(new Object[] {attPersonBoId, attFileId, empPosOrgRelId});
        }
        // Existing rows are deleted only after the new values are collected, so the entry is
        // replaced by the latest selection rather than appended to.
        dataModel.deleteEntryData("entryentityperson");
        dataModel.batchCreateNewEntryRow("entryentityperson", tableValueSetter);
        dataModel.endInit();
        view.updateView("entryentityperson");
    }

    /**
     * 人员F7回调
     *
     * @param closedCallBackEvent 回调参数
     * @param view                界面视图
     */
    @SuppressWarnings("unchecked")
    public static void personF7CloseCallback(ClosedCallBackEvent closedCallBackEvent, IFormView view) {
        if (closedCallBackEvent.getReturnData() == null) {
            return;
        }
        List<ListSelectedRow> selectedRows = (List<ListSelectedRow>) closedCallBackEvent.getReturnData();
        // The keys are kept as plain objects. They are written as an array into "excperson" on the
        // first selected org row, replacing the earlier value.
        List<Object> primaryIds = selectedRows.stream().map(ListSelectedRow::getPrimaryKeyValue)
                .collect(Collectors.toList());
        // 获取当前所在的行的数据
        EntryGrid orgEntry = view.getControl("entryentityorg");
        int currentIndex = orgEntry.getSelectRows()[0];
        view.getModel().setValue("excperson", primaryIds.toArray(), currentIndex);
    }

    /**
     * 展示人员档案F7
     *
     * @param propKey          字段名
     * @param pkIds            已选项目列表
     * @param view             界面视图
     * @param clazz            当前类型
     * @param qFilters         过滤条件
     * @param isMultiSelect    是否多选
     */
    public static void showPersonF7(String propKey, List<Object> pkIds, IFormView view, Class<?> clazz,
                                    QFilter[] qFilters, boolean isMultiSelect) {
        // A null or empty list is passed on as null, not as an empty array.
        Object[] pkIdArr = null;
        if (!CollectionUtils.isEmpty(pkIds)) {
            pkIdArr = pkIds.toArray();
        }
        AttFileF7Utils.openAttFileAuthCommon(isMultiSelect, view, clazz, qFilters, pkIdArr, propKey,
                null, null, null);
    }

    /**
     * 校验组织是否已选择, 未选择时取消F7
     *
     * @param view    界面视图
     * @param evt 表单被选事件参数
     */
    public static void validateOrgExist(IFormView view, BeforeF7SelectEvent evt) {
        IDataModel model = view.getModel();
        Object org = model.getValue("org");
        // Cancelling the event stops the F7 from opening until a header org is set.
        if (org == null) {
            view.showTipNotification(SupSignKDString.emptyOrg());
            evt.setCancel(true);
        }
    }

    /**
     * 组织类型变化后触发
     *
     * @param args 数据改变参数
     * @param view 界面视图
     */
    public static void orgTypeChanged(PropertyChangedArgs args, IFormView view) {
        // Clears "excperson" on the changed row and always disables it. The field becomes enabled
        // again only through orgClassChanged, when a non-null org class is set.
        ChangeData changeData = args.getChangeSet()[0];
        int rowIndex = changeData.getRowIndex();
        IDataModel dataModel = view.getModel();
        // 清空排除人员
        dataModel.setValue("excperson", null, rowIndex);
        // 禁用排除人员
        view.setEnable(Boolean.FALSE, rowIndex, "excperson");
    }

    /**
     * 校验日期
     *
     * @param view    界面视图
     * @return        检查成功或者失败
     */
    public static boolean checkDate(IFormView view) {
        // 开始日期不能在结束日期之后
        DynamicObjectCollection entryColl = view.getModel().getEntryEntity("entryentitysupinfo");
        // Checks rows in order and skips rows missing either date. It stops at the first row whose
        // end is before its start, shows one tip and returns false.
        boolean checkResult = true;
        String msg = SupSignKDString.startCanNotAfterEndIndex();
        for (DynamicObject entryRow : entryColl) {
            Date startDate = entryRow.getDate("startdate");
            Date endDate = entryRow.getDate("enddate");
            if (startDate == null || endDate == null) {
                continue;
            }
            if (endDate.compareTo(startDate) < 0) {
                // The row's "seq" is filled into the format string. For example, seq 3 puts 3 into
                // the message, and Locale.ROOT keeps the number formatting independent of locale.
                msg = String.format(Locale.ROOT, msg, entryRow.getInt("seq"));
                view.showTipNotification(msg);
                checkResult = false;
                break;
            }
        }
        return checkResult;
    }
}
