/*
 * Static view logic for the supplementary sign-card bill form: it reacts to changes of attendance
 * file, sign date, work time and reason, and updates dependent fields, visibility and tips. An
 * attendance file change checks for plans and toggles the person and no-person panels. A date
 * change recomputes the sign point, clears the reason, runs the bill-wide check through
 * checkCurrentIndex, and on success shows count limits and a default time zone. A reason change
 * looks up the row's policy, and setAttPolicy renders the policy text. Every method reads rows
 * from the "entryentity" grid and addresses one row by index, so indexes must follow the grid's
 * row order.
 */
package kd.wtc.wtpm.formplugin.suppleapply.helper;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.text.MessageFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.IFormView;
import kd.bos.form.container.Container;
import kd.bos.form.control.AttachmentPanel;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.Label;
import kd.bos.form.control.RichTextEditor;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.wtc.wtbs.common.model.bill.BillSystemParam;
import kd.wtc.wtbs.common.util.SystemParamQueryUtil;
import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wtpm.business.signcard.AdCheckService;
import kd.wtc.wtpm.business.signcard.SignCardBatchService;
import kd.wtc.wtpm.business.signcard.SignCardCommonService;
import kd.wtc.wtpm.business.signcard.supplyapply.helper.SupSignHelper;
import kd.wtc.wtpm.business.signcard.supplyapply.helper.SupSignHisHelper;
import kd.wtc.wtpm.business.signcard.supplyapply.service.SupSignService;
import kd.wtc.wtpm.business.signcard.validator.SupSignCheckServiceHandler;
import kd.wtc.wtpm.constants.suppleapply.SupSignKDString;
import kd.wtc.wtpm.vo.mobile.suppleapply.MultipleCountLimitVo;
import kd.wtc.wtpm.vo.suppleapply.AdCheckContext;
import kd.wtc.wtpm.vo.suppleapply.AdCheckVo;

/**
 * Has only static members; the private constructor keeps the class from being instantiated.
 */
public class SupSignViewHelper {

    private SupSignViewHelper() {
    }

    private static final Log LOG = LogFactory.getLog(SupSignViewHelper.class);

    /**
     * 加载当前日期段该人员的补签卡次数
     *
     * @param personId
     * @param attFileBoId
     * @param view
     */
    public static void showNowSupSignCountInfo(Long personId, long attFileBoId, IFormView view) {
        // Counts are computed for today only, as a one-date set, not for the dates on the entry
        // rows.
        Date signDate = WTCDateUtils.toDate(LocalDate.now());
        List<MultipleCountLimitVo> countLimitList =
                SupSignService.getMultipleCountLimitList(Collections.singleton(signDate),
                        personId, attFileBoId);
        boolean isVisible = false;
        if (!CollectionUtils.isEmpty(countLimitList)) {
            // Only the first result is inspected, and the panel is shown only when it carries a
            // count-limit object.
            MultipleCountLimitVo countLimitVo = countLimitList.get(0);
            if (countLimitVo.getCountLimitDy() != null) {
                int limitCount = countLimitVo.getLimitCount();
                int applyCount = countLimitVo.getApplyCount();
                // The remaining count is clamped at zero, e.g. a limit of 3 with 5 applied shows 0
                // rather than -2.
                int surplusCount = limitCount - applyCount;
                if (surplusCount < 0) {
                    surplusCount = 0;
                }
                // The localized pattern receives four arguments in order: scope description,
                // limit, applied count and remaining count.
                String countExplain = MessageFormat.format(SupSignKDString.countExplain(), countLimitVo.getCountScoDesc()
                        , limitCount, applyCount, surplusCount);
                Label label = view.getControl("countexplain");
                label.setText(countExplain);
                isVisible = true;
            }
        }
        view.setVisible(isVisible, "supsigncountpanel");
    }

    /**
     * 重写F7方法，要过滤出在有效期内的申请事由
     *
     * @param beforeF7SelectEvent
     * @param view
     */
    public static void reasonBeforeF7Select(BeforeF7SelectEvent beforeF7SelectEvent, IFormView view) {
        IDataModel model = view.getModel();
        EntryGrid supSignEntry = view.getControl("entryentity");
        // The reason lookup uses the date of the first selected row, or of row 0 when nothing is
        // selected.
        int[] selectRows = supSignEntry.getSelectRows();
        int selectIndex = 0;
        if (selectRows != null && selectRows.length > 0) {
            selectIndex = selectRows[0];
        }
        Date signDate = (Date) model.getValue("signdate", selectIndex);
        long attFileBoId = model.getDataEntity().getLong("attfile.id");

        // 获取到该人员符合的申请事由
        Optional<List<DynamicObject>> optional = SupSignService.getSupSignReason(attFileBoId, signDate);
        // With no applicable reasons, the lookup is restricted by addCustomQFilterNoData;
        // otherwise only the returned reason ids are offered.
        if (!optional.isPresent()) {
            addCustomQFilterNoData(beforeF7SelectEvent);
        } else {
            // 新增过滤条件
            List<Long> reasonIdList =
                    optional.get().stream()
                            .mapToLong(reasonDy -> reasonDy.getLong("id"))
                            .boxed()
                            .collect(Collectors.toList());
            beforeF7SelectEvent.addCustomQFilter(new QFilter("id", "in", reasonIdList));
        }
    }

    /**
     * 打开F7不显示内容
     *
     * @param beforeF7SelectEvent
     */
    public static void addCustomQFilterNoData(BeforeF7SelectEvent beforeF7SelectEvent) {
        // Restricts the lookup to id 0; reasonBeforeF7Select uses this when no reason applies to
        // the file and date.
        beforeF7SelectEvent.addCustomQFilter(new QFilter("id", "=", 0L));
    }

    /**
     * 考勤档案发生变化
     *
     * @param view
     */
    public static void attFilePropertyChanged(IFormView view) {
        IDataModel model = view.getModel();
        long attFileBoId = SignCardCommonService.getObjectId(model.getDataEntity(), "attfile");
        LOG.info("SupSignViewHelper.attFilePropertyChanged.attFileBoId={}", attFileBoId);
        // 获取考勤档案开通的考勤对象
        Map<Long, List<DynamicObject>> planIdListMap = SupSignService.getPlan(attFileBoId);
        LOG.info("SupSignViewHelper.attFilePropertyChanged.planIdListMap.size={}", planIdListMap.size());

        // The count panel is hidden first; it becomes visible again only if
        // showNowSupSignCountInfo finds a limit.
        view.setVisible(Boolean.FALSE, "supsigncountpanel");

        if (CollectionUtils.isEmpty(planIdListMap)) {
            // The resets run between beginInit and endInit, the model's initialization mode, so
            // clearing person and file does not go through the normal change handling.
            model.beginInit();
            model.setValue("personid", null);
            model.setValue("attfile", null);
            model.endInit();
            setNoPersonStyle(false, view);
            view.showTipNotification(SupSignKDString.noPlan());
        } else {
            setNoPersonStyle(true, view);
            // 是否启用补签卡
            Date nowDate = WTCDateUtils.toDate(LocalDate.now());
            // Counts are shown only when a plan is effective today; otherwise the method returns
            // and the count panel stays hidden.
            Optional<DynamicObject> planOptional = SupSignService.getPlan(attFileBoId, nowDate);
            if (!planOptional.isPresent()) {
                return;
            }
            // 展示开通补签的人员当前次数信息
            DynamicObject personDy = model.getDataEntity().getDynamicObject("personid");
            // Requires personid to be filled at this point, because its id is read directly.
            showNowSupSignCountInfo(personDy.getLong("id"), attFileBoId, view);
        }
    }

    /**
     * Shows either the main content panel or the no-person content, never both.
     */
    public static void setNoPersonStyle(boolean havePerson,IFormView view){
        view.setVisible(havePerson, "flexpanelap11");
        view.setVisible(!havePerson, "nopersoncontent");
    }

    /**
     * Resets the form for a newly chosen person: it clears the policy text and the attachments,
     * replaces all entry rows with one blank row, and collapses the policy and attachment panels.
     */
    public static void switchPerson(IFormView view) {

        RichTextEditor richTextEditor = view.getControl("richtexteditorap");
        richTextEditor.setText("");

        // 清理附件
        AttachmentPanel attachmentPanel = view.getControl("attachmentpanel");
        List<Map<String, Object>> attachmentDataList = attachmentPanel.getAttachmentData();
        for (Map<String, Object> attachmentData : attachmentDataList) {
            attachmentPanel.remove(attachmentData);
        }

        // All rows are deleted and one fresh row is created, so the grid is left with exactly one
        // empty row; updateView then redraws it.
        view.getModel().deleteEntryData("entryentity");
        view.getModel().createNewEntryRow("entryentity");
        view.updateView("entryentity");

        Container policyContainer = view.getControl("supplypolicypanel");
        policyContainer.setCollapse(true);
        // 清理折叠
        Container attachmentContainer = view.getControl("attchmentcontentpanel");
        attachmentContainer.setCollapse(true);
    }


    /**
     * 申请事由变化时候,需要联动修改此排班的政策
     *
     * @param propertyChangedArgs
     * @param view
     */
    public static void reasonPropertyChanged(PropertyChangedArgs propertyChangedArgs, IFormView view) {
        IDataModel model = view.getModel();
        // Only the first change in the set is handled, and its row index selects the row to
        // update.
        ChangeData changeData = propertyChangedArgs.getChangeSet()[0];
        int index = changeData.getRowIndex();
        // Clearing the reason clears that row's policy and re-renders the policy text from the
        // remaining rows.
        if (changeData.getNewValue() == null) {
            model.setValue("attpolicy", null, index);
            setAttPolicy(view);
            return;
        }

        Date signDate = (Date) model.getValue("signdate", index);
        DynamicObject attFileDy = model.getDataEntity().getDynamicObject("attfile");
        long attFileBoId = attFileDy.getLong("id");

        DynamicObject reasonDy = (DynamicObject) changeData.getNewValue();
        long reasonId = reasonDy.getLong("id");

        // 根据员工，申请事由，查询到所匹配的政策，将值赋值上
        Optional<Long> policyOptional = SupSignService.getPolicyByReason(attFileBoId, reasonId, signDate);
        if (policyOptional.isPresent()) {
            model.setValue("attpolicy", policyOptional.get(), index);
            setAttPolicy(view);
        }

    }

    /**
     * 设置关于补签卡得政策,规则:如果有分录才去查询是否有关于补签卡的政策,
     * 如果有则读取最后一条数据His政策存在情况进行展现,
     * 如果没有,则展示政策缺失说明
     *
     * @param view
     */
    public static void setAttPolicy(IFormView view) {
        LOG.info("SupSignViewHelper.setAttPolicy.start");
        EntryGrid entryGrid = view.getControl("entryentity");
        // Rows are read from the grid, so the policy shown reflects the rows as they are currently
        // displayed.
        DynamicObject[] supSignInfoArr = entryGrid.getEntryData().getDataEntitys();
        BillSystemParam billSystemParam = SystemParamQueryUtil.getBillSystemParam();
        String systemDes = billSystemParam.getSystemdes();

        //根据页面模式传递政策数据
        Map<String, Long> reasonPolicyMap;
        // When the bill system description is "2", only the last row's reason and policy are sent,
        // e.g. with three rows it uses index 2. Otherwise one entry per reason name is sent.
        if ("2".equals(systemDes)) {
            // 流程表单模式下
            DynamicObject entryEntityData = supSignInfoArr[supSignInfoArr.length - 1];
            reasonPolicyMap = Maps.newHashMapWithExpectedSize(1);
            reasonPolicyMap.put(entryEntityData.getString("applyreason.name"),
                    entryEntityData.getLong("attpolicy"));
        } else {
            // 独立表单模式下,此时需要按照申请事由收集政策
            reasonPolicyMap = Stream.of(supSignInfoArr).collect(
                    Collectors.toMap(item -> item.getString("applyreason.name"),
                            item -> item.getLong("attpolicy"), (item1, item2) -> item1));
        }

        // 根据排班政策, 确定政策内容, 并且对其进行展示
        LOG.info("SupSignViewHelper.setAttPolicy.getPolicyContent.start");
        Optional<String> optional = SupSignService.getPolicyContent(reasonPolicyMap);
        LOG.info("SupSignViewHelper.setAttPolicy.getPolicyContent.end");
        // With content, the editor shows the text, the missing-policy placeholder is hidden and
        // the policy panel expands; without content the placeholder is shown and the panel
        // collapses.
        if (optional.isPresent()) {
            RichTextEditor richTextEditor = view.getControl("richtexteditorap");
            richTextEditor.setText(optional.get());
            view.setVisible(Boolean.TRUE, "richtexteditorap");
            view.setVisible(Boolean.FALSE, "lackpageflex");
            Container policyContainer = view.getControl("supplypolicypanel");
            policyContainer.setCollapse(false);
        } else {
            view.setVisible(Boolean.FALSE, "richtexteditorap");
            view.setVisible(Boolean.TRUE, "lackpageflex");
            Container policyContainer = view.getControl("supplypolicypanel");
            policyContainer.setCollapse(true);
        }

        LOG.info("SupSignViewHelper.setAttPolicy.end");
    }

    /**
     * 补签卡日期变化操作
     *
     * @param propertyChangedArgs
     * @param view
     */
    public static void signDatePropertyChanged(PropertyChangedArgs propertyChangedArgs, IFormView view) {
        LOG.info("SupSignViewHelper.signDatePropertyChanged.begin");
        ChangeData changeData = propertyChangedArgs.getChangeSet()[0];
        int index = changeData.getRowIndex();

        IDataModel model = view.getModel();
        Date signDate = (Date) changeData.getNewValue();
        LOG.info("SupSignViewHelper.signDatePropertyChanged.signDate={}", signDate);
        // The sign point is recomputed before any check, so it follows the new date even when
        // later checks fail.
        setSuppleTime(view, index);

        long attFileBoId = SignCardCommonService.getObjectId(model.getDataEntity(), "attfile");
        LOG.info("SupSignViewHelper.signDatePropertyChanged.attFileBoId={}", attFileBoId);

        boolean checkResult;
        // A cleared date clears the reason, and the reason field is then disabled through
        // checkResult being false.
        if (signDate == null) {
            model.setValue("applyreason", null, index);
            checkResult = false;
        } else {
            // 检查主档案中，是否再档案时段内，是否存在该员工
            List<DynamicObject> notAuthAttFileList = SupSignHelper.queryAttFile(attFileBoId, signDate, false);
            LOG.info("SupSignViewHelper.signDatePropertyChanged.notAuthAttFileList.size={}", notAuthAttFileList.size());
            // An empty result means no attendance file record covers the date. A tip is shown and
            // the reason is disabled, but unlike the other branches its value is not cleared.
            if (CollectionUtils.isEmpty(notAuthAttFileList)) {
                view.showTipNotification(SupSignKDString.notInEffDate());
                checkResult = false;
            } else {
                // The reason is cleared because the reasons offered depend on the date (see
                // reasonBeforeF7Select).
                model.setValue("applyreason", null, index);
                // 触发校验,并展示补签卡次数，补签卡政策，提出申请
                checkResult = checkCurrentIndex(view, index);
                LOG.info("SupSignViewHelper.signDatePropertyChanged.checkResult={}", checkResult);
            }
        }

        // Only a passing check refreshes the count limits and fills a time zone.
        if (checkResult) {
            showMultipleCountLimit(view);
            setTimeZoneDefaultValue(view, index, signDate, attFileBoId);
        }

        // The row's reason field is enabled exactly when the check passed.
        view.setEnable(checkResult, index, "applyreason");
    }

    /**
     * Leaves an existing time zone untouched. Otherwise it takes "tz" from the file's time-zone
     * history at the sign date, and falls back to the item numbered "Asia/Shanghai" when there is
     * no history.
     */
    private static void setTimeZoneDefaultValue(IFormView view, int index, Date signDate, long attFileBoId) {
        EntryGrid entryGrid = view.getControl("entryentity");
        DynamicObject[] dataEntities = entryGrid.getEntryData().getDataEntitys();
        DynamicObject dataEntity = dataEntities[index];
        if (dataEntity.get("timezone") != null) {
            return;
        }
        DynamicObject timeZoneDy = SupSignHisHelper.getTimeZoneHis(attFileBoId, signDate);
        if (timeZoneDy == null) {
            view.getModel().setItemValueByNumber("timezone", "Asia/Shanghai", index);
            return;
        }
        DynamicObject tz = timeZoneDy.getDynamicObject("tz");
        view.getModel().setValue("timezone", tz, index);
    }

    /**
     * 获取所有得分录
     *
     * @param view
     * @return
     */
    private static List<DynamicObject> getAllEntryData(IFormView view) {
        // Copies the grid rows into a mutable list in grid order, which checkCurrentIndex indexes
        // with the row index.
        EntryGrid entryGrid = view.getControl("entryentity");
        DynamicObject[] entryDataArr = entryGrid.getEntryData().getDataEntitys();
        return Lists.newArrayList(entryDataArr);
    }

    /**
     * 设置有打卡时间
     *
     * @param view
     * @param index
     */
    private static void setSuppleTime(IFormView view, int index) {
        // Builds the sign point from the row's date plus its work time, read as seconds of the
        // day, e.g. 30600 gives 08:30 on that date. A missing date or a negative work time clears
        // it, and LocalTime.ofSecondOfDay rejects values of 86400 or more.
        EntryGrid entryGrid = view.getControl("entryentity");
        DynamicObject selectRowDy = entryGrid.getEntryData().getDataEntitys()[index];
        Date signDate = selectRowDy.getDate("signdate");
        IDataModel model = view.getModel();
        if (signDate == null) {
            model.setValue("signpoint", null, index);
        } else {
            int suppleWorkTime = selectRowDy.getInt("suppleworktime");
            if (suppleWorkTime < 0) {
                model.setValue("signpoint", null, index);
            } else {
                Date suppleTime = WTCDateUtils.toDate(LocalDateTime.of(WTCDateUtils.toLocalDate(signDate),
                        LocalTime.ofSecondOfDay(suppleWorkTime)));
                model.setValue("signpoint", suppleTime, index);
            }
        }
    }

    /**
     * 补签卡的考勤时间发生变化，需要重新校验填充完善提交参数
     *
     * @param propertyChangedArgs
     * @param view
     */
    public static void suppleWorkTimePropertyChanged(PropertyChangedArgs propertyChangedArgs, IFormView view) {
        ChangeData changeData = propertyChangedArgs.getChangeSet()[0];
        int index = changeData.getRowIndex();
        // The sign point is recomputed before the check, so it is kept even when the check fails.
        setSuppleTime(view, index);
        // 触发校验,并展示补签卡次数，补签卡政策，提出申请
        boolean checkResult = checkCurrentIndex(view, index);
        // Only a failed check acts here, clearing and disabling the reason; a passing check leaves
        // the field's enabled state as it was.
        if (!checkResult) {
            view.getModel().setValue("applyreason", null, index);
            view.setEnable(Boolean.FALSE, index, "applyreason");
        }
    }

    /**
     * 检查当前补签卡
     *
     * @param view
     * @param index
     */
    public static boolean checkCurrentIndex(IFormView view, int index) {
        // Only the row at index is tested for a missing date. The check itself receives every
        // dated entry row of the bill, and the edited row's error message is shown.
        LOG.info("SupSignViewHelper.checkCurrentIndex.begin");
        IDataModel model = view.getModel();
        // The bill is loaded with its entry rows, and both the attendance file query and the check
        // list are built from it.
        DynamicObject dataEntity = model.getDataEntity(true);
        AdCheckContext context = new AdCheckContext();
        List<DynamicObject> supSignEntryData = getAllEntryData(view);
        DynamicObject checkDy = supSignEntryData.get(index);
        // A row without a date fails at once, with no tip.
        if (checkDy == null || checkDy.getDate("signdate") == null) {
            return false;
        }
        List<DynamicObject> attFileList = SupSignHelper.queryAttFile(Lists.newArrayList(model.getDataEntity(true)));
        LOG.info("SupSignViewHelper.checkCurrentIndex.attFileList.size:{}", attFileList.size());

        Set<Long> attFileIdSet = Collections.singleton(SignCardCommonService.getObjectId(model.getDataEntity(), "attfile"));
        // The checks run against the current version of the bill's attendance file, together with
        // the file records found for the bill.
        List<DynamicObject> currentAttFileList = SignCardBatchService.getCurrentVersionAppFiles(attFileIdSet);

        List<AdCheckVo> adCheckVoList = AdCheckService.genAdCheckVoList(currentAttFileList,
                dataEntity.getDynamicObjectCollection("entryentity"), dataEntity);
        LOG.info("SupSignViewHelper.checkCurrentIndex.adCheckVoList.size:{}", adCheckVoList.size());
        SupSignCheckServiceHandler serviceHandler = new SupSignCheckServiceHandler(context, adCheckVoList, attFileList);
        // The check list skips rows without a date, so the edited row's place in it is the number
        // of dated rows before it.
        int checkIndex = (int) supSignEntryData.subList(0, index).stream()
                .filter(dy -> dy.getDate("signdate") != null).count();
        boolean checkResult = serviceHandler.supSignCheck(checkIndex);
        // On failure, the error text of the edited row's check entry is shown as a tip.
        if (!checkResult && !CollectionUtils.isEmpty(adCheckVoList)) {
            view.showTipNotification(adCheckVoList.get(checkIndex).getErrorMsg());
        }

        return checkResult;
    }

    /**
     * 展示补签次数
     *
     * @param view
     */
    public static void showMultipleCountLimit(IFormView view) {
        LOG.info("SupSignViewHelper.showMultipleCountLimit.start");
        EntryGrid entryGrid = view.getControl("entryentity");
        DynamicObject[] signInfos = entryGrid.getEntryData().getDataEntitys();
        Set<Date> signDateSet = Sets.newHashSetWithExpectedSize(signInfos.length);
        // Collects the shift-belong date of every row and skips nulls; rows on the same date merge
        // in the set.
        for (DynamicObject signInfo : signInfos) {
            Date shiftBelongData = SignCardCommonService.getShiftBelongDate(signInfo);
            if (shiftBelongData != null) {
                signDateSet.add(shiftBelongData);
            }
        }
        // With no dates the method returns without changing the count panel's visibility.
        if (CollectionUtils.isEmpty(signDateSet)) {
            return;
        }
        // 所有日期所属班次信息都已经加入
        DynamicObject dataEntity = view.getModel().getDataEntity();
        long personId = SignCardCommonService.getObjectId(dataEntity, "personid");
        long attFileId = SignCardCommonService.getObjectId(dataEntity, "attfile");
        showCountLimitDesc(signDateSet, personId, attFileId, view);
        LOG.info("SupSignViewHelper.showMultipleCountLimit.end");
    }

    /**
     * 设置次数倍值描述
     *
     * @param signDateSet
     * @param personId
     * @param attFileId
     * @param view
     */
    private static void showCountLimitDesc(Set<Date> signDateSet, long personId, long attFileId, IFormView view) {
        LOG.info("SupSignViewHelper.showMultipleCountLimit.showCountLimitDesc.start");
        // Unlike showNowSupSignCountInfo, limits are looked up for every row's shift date rather
        // than for today.
        List<MultipleCountLimitVo> countLimitList = SupSignService.getMultipleCountLimitList(signDateSet, personId, attFileId);

        List<String> countDescList = new ArrayList<>(countLimitList.size());

        if (!CollectionUtils.isEmpty(countLimitList)) {
            // 仅收集存在次数限制的描述，并去重
            for (MultipleCountLimitVo countLimitVo : countLimitList) {
                if (countLimitVo.getCountLimitDy() == null) {
                    continue;
                }
                String countLimitDesc = countLimitVo.getCountLimitDesc();
                if (HRStringUtils.isNotEmpty(countLimitDesc) && !countDescList.contains(countLimitDesc)) {
                    countDescList.add(countLimitDesc);
                }
            }
        }

        // The descriptions are shown one per line, joined with CRLF; without any, the count panel
        // is hidden.
        if (!CollectionUtils.isEmpty(countDescList)) {
            String countDesc = joinStrList(countDescList, "\r\n");
            Label label = view.getControl("countexplain");
            label.setText(countDesc);
            view.setVisible(Boolean.TRUE, "supsigncountpanel");
        } else {
            view.setVisible(Boolean.FALSE, "supsigncountpanel");
        }
        LOG.info("SupSignViewHelper.showMultipleCountLimit.showCountLimitDesc.end");
    }

    /**
     * Puts the separator only between elements, e.g. ["a","b","c"] gives "a\r\nb\r\nc"; an empty
     * list gives "".
     */
    private static String joinStrList(List<String> strList, String separator) {
        if (CollectionUtils.isEmpty(strList)) {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        int index = 1;
        for (String str : strList) {
            sb.append(str);
            if (index < strList.size()) {
                sb.append(separator);
            }
            index++;
        }

        return sb.toString();
    }

}
