/*
 * Runs a mobile form for supplementary sign-in applications. On load it picks between an
 * abnormal-handling mode, fed by a Base64-serialized model in the show parameters, and a normal
 * mode, and hands setup to the shared MobSupSignBusiness instance. The page cache carries state
 * between events: the mode flag "cache_isabnormal", the handled and pending abnormal lists
 * "abnormalDeal" and "abnormalAdd", and the values "supTimes", "abnormalDate" and
 * "canChoosePerson". Clicks add or delete card-entry rows and open the person, abnormal and reason
 * pickers, whose results return through closedCallBack keyed by action id. Field changes recompute
 * each row's date, time and tip, and a successful save or submit opens a follow-up page whose
 * closing refreshes this one.
 */
package kd.wtc.wtpm.formplugin.sign.mobile;

import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Date;
import java.util.EventObject;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kd.bos.bill.BillOperationStatus;
import kd.bos.bill.MobileBillShowParameter;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.CloseCallBack;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.MobileFormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.cardentry.CardEntry;
import kd.bos.form.control.Control;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.plugin.AbstractMobFormPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.wtc.wtbs.business.mobile.ComComponentsHelper;
import kd.wtc.wtbs.business.mobile.MobileCommonServiceHelper;
import kd.wtc.wtbs.common.components.TypeSelCusStyleEnum;
import kd.wtc.wtbs.common.model.mobile.AbnormalDealModel;
import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wtpm.business.sign.mobile.MobSupSignBusiness;
import kd.wtc.wtpm.formplugin.suppleapply.helper.SupSignViewHelper;

/**
 * 移动补签
 */

public class MobileSupSignFormPlugin extends AbstractMobFormPlugin implements BeforeF7SelectListener {
    private final static Log logger = LogFactory.getLog(MobileCommonServiceHelper.class);
    /**
     * Resource project name passed to ResManager.loadKDString for this form's own messages.
     */
    private static final String WTC_WTPM_FORMPLUGIN_BOS = "wtc-wtpm-formplugin";
    /**
     * Resource project used only for the shift label built in openSelectAbnormal.
     */
    private static final String WTC_WTBUSINESS_BOS = "wtc-wtpm-business";
    /**
     * Singleton helper holding the view-level business logic; every call passes in the current
     * view rather than keeping its own.
     */
    private final MobSupSignBusiness mobSupSignBusiness = MobSupSignBusiness.getInstance();

    @Override
    public void registerListener(EventObject eventObject) {
        super.registerListener(eventObject);
        // These keys must match the branches tested in click; a control left out here never
        // reaches that method.
        this.addClickListeners("vectordelete", "flexaddentry", "flexsignmantext","flexapplyreason");
        BasedataEdit timeZone = getControl("timezone");
        // The plugin registers itself, so beforeF7Select runs before the time zone picker opens.
        timeZone.addBeforeF7SelectListener(this);
    }



    @Override
    public void beforeBindData(EventObject evt) {
        logger.info("mobilehome supsign beforeBindData begin...");
        boolean isAbnormal = false;
        // Both null checks are needed because the parameter is optional; when it is missing the
        // form stays in normal mode.
        if (this.getView().getFormShowParameter() != null
                && this.getView().getFormShowParameter().getCustomParam("isAbnormal") != null) {
            isAbnormal = (Boolean)this.getView().getFormShowParameter().getCustomParam("isAbnormal");
        }

        if (isAbnormal){
            // In abnormal mode "abnormalDetail" is expected to hold a Base64 string that
            // deserializes to an AbnormalDealModel.
            String abnormalParam = (String)this.getView().getFormShowParameter().getCustomParam("abnormalDetail");
            AbnormalDealModel abnormalDealModel = (AbnormalDealModel) SerializationUtils.deSerializeFromBase64(abnormalParam);
            mobSupSignBusiness.initAbnormal(this.getView(),abnormalDealModel);
        }else {
            // The true flag marks the first initialisation; propertyChanged passes false when the
            // apply type changes.
            mobSupSignBusiness.initOverworkPerson(this.getView(), true);
        }
        mobSupSignBusiness.accessTagIsMustInput(this.getView());
        // The mode is cached as the text "true" or "false" because the page cache stores strings;
        // later events read it with Boolean.parseBoolean, so a missing entry reads as normal mode.
        this.getPageCache().put("cache_isabnormal", Boolean.toString(isAbnormal));
        mobSupSignBusiness.pageInitWithAbnormal(this.getView(), isAbnormal);
        mobSupSignBusiness.showInitEntryCard(this.getView(), isAbnormal);
        mobSupSignBusiness.initViewWithStatus(this.getView());
        logger.info("mobilehome supsign beforeBindData end...");
    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);
        Control control = (Control) evt.getSource();
        String key = control.getKey();
        // Deletion is deferred: the confirm box's callback id "confirmCallBack" routes the answer
        // to confirmCallBack, which removes the entry.
        if (HRStringUtils.equals("vectordelete",key)){
            ConfirmCallBackListener confirmCallBackListener = new ConfirmCallBackListener("confirmCallBack", this);
            // 确认框点击后的回调事件
           this.getView().showConfirm(ResManager.loadKDString("确认删除当前补签？","MobileSupSignFormPlugin_0", WTC_WTPM_FORMPLUGIN_BOS, new Object[0]),
                   MessageBoxOptions.OKCancel, confirmCallBackListener);
        } else if (HRStringUtils.equals("flexaddentry",key)) {

            // Abnormal mode adds rows only by moving pending abnormal details into the handled
            // list, while normal mode adds a plain row.
            String isAbnormal = this.getPageCache().get("cache_isabnormal");
            if (Boolean.parseBoolean(isAbnormal)) {

                // "abnormalDeal" holds the details that already have a row, so its size is the
                // number of supplementary signs used so far.
                String dealStr = this.getPageCache().get("abnormalDeal");
                List<AbnormalDealModel.AbnormalDetail> abnormalDeal = (List<AbnormalDealModel.AbnormalDetail>) SerializationUtils.deSerializeFromBase64(dealStr);
                String supTimesStr = this.getPageCache().get("supTimes");
                // A missing "supTimes" means no cap; otherwise the click is refused once the
                // handled count reaches it, e.g. "3" with three handled details stops a fourth.
                if (!StringUtils.isEmpty(supTimesStr)) {
                    if (Integer.parseInt(supTimesStr) <= abnormalDeal.size()) {
                        this.getView().showMessage(ResManager.loadKDString("新增补签数已超过最大可补签数。","MobileSupSignFormPlugin_1", WTC_WTPM_FORMPLUGIN_BOS, new Object[0]));
                        return;
                    }
                }
                // With no cached "abnormalAdd" string the click does nothing, and no message is
                // shown.
                String addStr = this.getPageCache().get("abnormalAdd");
                if (!StringUtils.isEmpty(addStr)) {
                    List<AbnormalDealModel.AbnormalDetail> abnormalAdd = (List<AbnormalDealModel.AbnormalDetail>) SerializationUtils.deSerializeFromBase64(addStr);
                    if (!CollectionUtils.isEmpty(abnormalAdd)) {
                        if (abnormalAdd.size()>1){//待处理的异常大于1个,需要选择处理哪些异常
                            openSelectAbnormal(abnormalAdd);
                        }else {//待处理的异常只有一个,不需要选择异常
                            // Both lists are written back to the cache before newentry runs, so
                            // later clicks and callbacks read the moved item as handled.
                            abnormalDeal.add(abnormalAdd.remove(0));
                            this.getPageCache().put("abnormalDeal", SerializationUtils.serializeToBase64(abnormalDeal));
                            this.getPageCache().put("abnormalAdd", SerializationUtils.serializeToBase64(abnormalAdd));
                            this.getView().invokeOperation("newentry");
                        }
                    } else {
                        this.getView().showMessage(ResManager.loadKDString("无待处理异常。","MobileSupSignFormPlugin_2", WTC_WTPM_FORMPLUGIN_BOS, new Object[0]));
                    }
                }
            }else {
                DynamicObjectCollection entryEntity = this.getView().getModel().getEntryEntity("entryentity");
                // The limit is checked before adding, so a form already at 10 rows shows the
                // message and an 11th row is never created.
                if (entryEntity.getRowCount() == 10) {
                    this.getView().showMessage(ResManager.loadKDString("补签信息数量最大为10条。","MobileSupSignFormPlugin_3", WTC_WTPM_FORMPLUGIN_BOS, new Object[0]));
                    return;
                }

                this.getView().invokeOperation("newentry");
            }
        //选择补签人员
        } else if (HRStringUtils.equals("flexsignmantext",key)) {
            this.openSelectPerson();
        //补签原因
        } else if (HRStringUtils.equals("flexapplyreason",key)) {
            // The reason picker is opened for the row that currently has focus in the card entry.
            CardEntry entryGrid = this.getView().getControl("entryentity");
            int focusRow = entryGrid.getEntryState().getFocusRow();
            this.openApplyReason(focusRow);
        }
    }

    @Override
    public void confirmCallBack(MessageBoxClosedEvent messageBoxClosedEvent) {
        super.confirmCallBack(messageBoxClosedEvent);
        MessageBoxResult result = messageBoxClosedEvent.getResult();
        // Both conditions are required, so a Cancel answer or a message box with another callback
        // id leaves the entries untouched.
        if (MessageBoxResult.Yes.equals(result) && "confirmCallBack".equals(messageBoxClosedEvent.getCallBackId())) {
                mobSupSignBusiness.deleteEntry(this.getView());
        }
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        FormOperate source = (FormOperate)args.getSource();
        String operateKey = source.getOperateKey();
        logger.info("mobilehome supsign begin... operateKey:{}", operateKey);
        // Save and submit are cancelled while "attfile" is empty; the message asks for a person to
        // be chosen first.
        if ((HRStringUtils.equals(operateKey, "save") || HRStringUtils.equals(operateKey, "submit")) && null == this.getModel().getValue("attfile")) {
            this.getView().showMessage(ResManager.loadKDString("请先选择补签人员。","MobileSupSignFormPlugin_4", WTC_WTPM_FORMPLUGIN_BOS, new Object[0]));
            args.setCancel(true);
        }
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        super.afterDoOperation(args);
        FormOperate source = (FormOperate)args.getSource();
        String operateKey = source.getOperateKey();
        logger.info("mobilehome supsign end... operateKey:{}", operateKey);
        // Row operations only re-render the entry cards for the cached mode, while save and submit
        // each open a page on success.
        if (!HRStringUtils.equals(operateKey, "newentry") && !HRStringUtils.equals(operateKey, "deleteentry")) {
            if (HRStringUtils.equals(operateKey, "save")) {
                if (args.getOperationResult().isSuccess()) {
                    openSupTempPage();
                }
            }else if (HRStringUtils.equals(operateKey, "submit")) {
                if (args.getOperationResult().isSuccess()) {
                    //提交反馈页面
                    MobileCommonServiceHelper.getInstance().toSubmitFeedbackPage(getView(), ResManager.loadKDString("补签申请", "MobileSupSignFormPlugin_5", WTC_WTPM_FORMPLUGIN_BOS, new Object[0]),
                            "wtpm_supsignpc_tempm", this.getModel().getDataEntity().getLong("id"), new CloseCallBack(this, "callback_return"));
                }
            }
        } else {
            String isAbnormal = this.getPageCache().get("cache_isabnormal");
            mobSupSignBusiness.showInitEntryCard(this.getView(), Boolean.parseBoolean(isAbnormal));
        }
    }

    @Override
    public void propertyChanged(PropertyChangedArgs propertyChangedArgs) {
        super.propertyChanged(propertyChangedArgs);
        String fieldName = propertyChangedArgs.getProperty().getName();

        // The mode and the focused row are read once here, and every write below targets that
        // focused row.
        String isAbnormal = this.getPageCache().get("cache_isabnormal");
        //获取当前焦点行号
        CardEntry entryGrid = this.getView().getControl("entryentity");
        int focusRow = entryGrid.getEntryState().getFocusRow();
        // Picking a sign point is handled here only in normal mode; in abnormal mode the point is
        // derived from "suppleworktime" further down.
        if (StringUtils.equals("signpoint", fieldName) && !Boolean.parseBoolean(isAbnormal)) {
            logger.info("mobilehome supsign begin... propertyChanged:{}", "signpoint");
            // A null new value is ignored, so clearing the field does not run the checks again.
            if (null != propertyChangedArgs.getChangeSet()[0].getNewValue()) {
                Date chooseDate = (Date)propertyChangedArgs.getChangeSet()[0].getNewValue();
                // Without "attfile" the chosen point is cleared and nothing else is computed.
                if (null==this.getModel().getValue("attfile")){
                    this.getView().showMessage(ResManager.loadKDString("请先选择补签人员。","MobileSupSignFormPlugin_4", WTC_WTPM_FORMPLUGIN_BOS, new Object[0]));
                    this.getModel().setValue("signpoint","", focusRow);
                    return;
                }
                // The attendance file's masterid, not its id, drives the sup-times lookup and the
                // default time zone below.
                long attfileid = (long)((DynamicObject)this.getModel().getValue("attfile")).get("masterid");
                // With the pattern "yyyy-MM-dd HH:mm", the first 10 characters are exactly the
                // yyyy-MM-dd part stored in "signdate".
                String chooseDateStr = WTCDateUtils.date2Str(chooseDate, "yyyy-MM-dd HH:mm");
                this.getModel().setValue("signdate", StringUtils.substring(chooseDateStr, 0, 10), focusRow);
                logger.info("mobilehome supsign checkCurrentIndex begin... ");
                // When the row fails the check, for example for want of an attendance plan, the date,
                // time, and tip fields are all cleared.
                boolean checkResult = SupSignViewHelper.checkCurrentIndex(this.getView(),focusRow);
                logger.info("mobilehome supsign checkCurrentIndex end... ");
                if (checkResult){
                    // The person's id is read from "personid" alongside the attendance file for
                    // the sup-times query.
                    long personId = (long)((DynamicObject)this.getModel().getValue("personid")).get("id");
                    String supTimes = mobSupSignBusiness.getSupTimes(this.getView(), personId, attfileid, chooseDate);
                    // An empty sup-times string hides the tip panel for the row; otherwise the
                    // panel is shown and the text is written to "signtimestip".
                    if (StringUtils.isEmpty(supTimes)) {
                        entryGrid.setChildVisible(false,focusRow,"suptimestipflex");
                    } else {
                        entryGrid.setChildVisible(true,focusRow,"suptimestipflex");
                        this.getModel().setValue("signtimestip", supTimes, focusRow);
                    }
                    // getSeconds gives the chosen time as seconds of the day, stored in
                    // "suppleworktime".
                    this.getModel().setValue("suppleworktime", mobSupSignBusiness.getSeconds(chooseDate), focusRow);
                    Date signDate = (Date)this.getModel().getValue("signdate", focusRow);
                    // The point is rebuilt from the stored date and those seconds, e.g. 30600
                    // seconds gives 08:30; LocalTime.ofSecondOfDay requires a value from 0 to
                    // 86399.
                    Date suppleTime = WTCDateUtils.toDate(LocalDateTime.of(WTCDateUtils.toLocalDate(signDate), LocalTime.ofSecondOfDay(mobSupSignBusiness.getSeconds(chooseDate))));
                    this.getModel().setValue("signpoint", suppleTime, focusRow);
                    mobSupSignBusiness.setDefaltTimeZone(this.getView(), attfileid, chooseDate,focusRow);
                }else{
                    // A failed check clears the tip, hides its panel and empties both the point
                    // and the date of the row.
                    this.getModel().setValue("signtimestip","", focusRow);
                    entryGrid.setChildVisible(false,focusRow,"suptimestipflex");
                    this.getModel().setValue("signpoint","", focusRow);
                    this.getModel().setValue("signdate","", focusRow);
                }
            }
            logger.info("mobilehome supsign end... propertyChanged:{}", "signpoint");
        } else if (StringUtils.equals("applytyperadio", fieldName)){
            // Changing the apply type reinitialises the person with the non-first-load flag, then
            // replaces all rows with one new empty row.
            mobSupSignBusiness.initOverworkPerson(this.getView(), false);
            this.getView().getModel().deleteEntryData("entryentity");
            this.getView().invokeOperation("newentry");
        }else if (StringUtils.equals("suppleworktime", fieldName) && Boolean.parseBoolean(isAbnormal)) {
            if (propertyChangedArgs.getChangeSet()[0].getNewValue() != null) {
                // "abnormalDate" is read in yyyy-MM-dd form and gives the day to which the entered
                // time is attached.
                String abnormalDate = this.getView().getPageCache().get("abnormalDate");
                Date date = WTCDateUtils.str2Date(abnormalDate, "yyyy-MM-dd");
                int seconds = (int)propertyChangedArgs.getChangeSet()[0].getNewValue();
                    // Seconds are truncated to whole minutes, e.g. 30645 becomes 30600, which is
                    // 08:30.
                    int timeHHMM = seconds - seconds % 60;
                    Date signDate = WTCDateUtils.getDate(date, timeHHMM);
                this.getModel().setValue("signpoint", signDate, focusRow);
                }
        } else if (StringUtils.equals("personid", fieldName)){
            // A new person invalidates every existing row, so the entry is cleared and one new row
            // is started.
            this.getView().getModel().deleteEntryData("entryentity");
            this.getView().invokeOperation("newentry");
        }
    }

    @Override
    public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
        super.closedCallBack(closedCallBackEvent);
        // The person picker returns a map that setPersonName applies to the form.
        if (StringUtils.equals(closedCallBackEvent.getActionId(), "back_personid")) {
            if (null != closedCallBackEvent.getReturnData()) {
                Map<String,String> returnData = (Map<String, String>) closedCallBackEvent.getReturnData();
                mobSupSignBusiness.setPersonName(this.getView(), returnData);
            }
        } else if (StringUtils.equals(closedCallBackEvent.getActionId(), "callback_abnormalid")) {
            if (null != closedCallBackEvent.getReturnData()) {
                // The returned list holds positions in the pending "abnormalAdd" list, in the same
                // order as the options built in openSelectAbnormal.
                List<Integer> returnData =( List<Integer>) closedCallBackEvent.getReturnData();
                if (!CollectionUtils.isEmpty(returnData)) {
                    String dealStr = this.getPageCache().get("abnormalDeal");
                    String addStr = this.getPageCache().get("abnormalAdd");
                    // Nothing moves unless a handled list is already cached; a missing pending
                    // list starts as an empty one.
                    if (!StringUtils.isEmpty(dealStr)){
                        List<AbnormalDealModel.AbnormalDetail> abnormalAdd;
                        if (StringUtils.isEmpty(addStr)){
                            abnormalAdd= new ArrayList<>(returnData.size());
                        }else {
                            abnormalAdd = (List<AbnormalDealModel.AbnormalDetail>) SerializationUtils.deSerializeFromBase64(addStr);
                        }
                        List<AbnormalDealModel.AbnormalDetail> abnormalDetails = (List<AbnormalDealModel.AbnormalDetail>) SerializationUtils.deSerializeFromBase64(dealStr);
                        // Positions are removed from highest to lowest so each removal leaves the
                        // smaller positions valid, e.g. [0, 2] removes 2 and then 0.
                        returnData.sort((p1,p2)->p2-p1);
                        for (Integer chosenIndex : returnData) {
                            int index = chosenIndex.intValue();
                            abnormalDetails.add(abnormalAdd.remove(index));
                            // The cache is rewritten and a row added for each chosen item, so
                            // picking n abnormals adds n rows.
                            this.getPageCache().put("abnormalDeal", SerializationUtils.serializeToBase64(abnormalDetails));
                            this.getPageCache().put("abnormalAdd", SerializationUtils.serializeToBase64(abnormalAdd));
                            this.getView().invokeOperation("newentry");
                        }
                    }
                }
            }
        } else if (StringUtils.equals(closedCallBackEvent.getActionId(), "close_back_reason")) {
            // The reason picker returns a map that setReason applies to the form.
            Map<String, String> returnData = (Map<String, String>)closedCallBackEvent.getReturnData();
            mobSupSignBusiness.setReason(this.getView(), returnData);
        } else if (StringUtils.equals(closedCallBackEvent.getActionId(), "callback_return")) {
            logger.info("mobilehome supsign callback return");
            // Both the feedback page and the draft page close with "callback_return", so either
            // one refreshes this form.
            this.getView().invokeOperation("refresh");
        }
    }

    @Override
    public void beforeF7Select(BeforeF7SelectEvent beforeF7SelectEvent) {
        // Only the time zone picker gets a custom caption; other F7 fields keep their defaults.
        if ("timezone".equals(beforeF7SelectEvent.getProperty().getName())) {
            beforeF7SelectEvent.getFormShowParameter().setCaption(ResManager.loadKDString("选择时区","MobileSupSignFormPlugin_6", WTC_WTPM_FORMPLUGIN_BOS, new Object[0]));
        }

    }
    /**
     * Opens a modal list with one text line per pending abnormal, kept in list order so the
     * returned positions match "abnormalAdd" directly.
     */
    private void openSelectAbnormal(List<AbnormalDealModel.AbnormalDetail> abnormalAdd) {
        MobileFormShowParameter showParameter = new MobileFormShowParameter();
        showParameter.getOpenStyle().setShowType(ShowType.Modal);
        showParameter.setCloseCallBack(new CloseCallBack(this, "callback_abnormalid"));
        showParameter.setFormId("wtpm_chooseaddsupsign");
        List<String> supAbnormal = new ArrayList<>(abnormalAdd.size());
        for (int index = 0;index<abnormalAdd.size();index++){
            // The shift position is looked up from the abnormal's time range and shown as the
            // attendance period number.
            int shiftIndex =mobSupSignBusiness.getShiftIndex(this.getView(),abnormalAdd.get(index).getTimeRange());
            String shiftStr = ResManager.loadKDString("应出勤时段","MobileSupSignFormPlugin_7", WTC_WTBUSINESS_BOS,new Object[0]);
            // Each option reads as the period label with its number, then the card type name, the
            // abnormal time (empty when null) and the status name, separated by spaces.
            String showStr = shiftStr.concat(shiftIndex+": ")//班次信息
                    .concat(abnormalAdd.get(index).getCardTypeName()).concat(" ")//卡类型名称
                    .concat(abnormalAdd.get(index).getAbnormalTime()==null?"":abnormalAdd.get(index).getAbnormalTime()).concat(" ")//异常时间
                    .concat(abnormalAdd.get(index).getAbnormalStatusName());//异常状态名称
                supAbnormal.add(showStr);
        }
        showParameter.setCustomParam("supAbnormalOption",supAbnormal);
        this.getView().showForm(showParameter);
    }
    /**
     * 弹出选择人员页面
     */
    private void openSelectPerson() {
        // A missing "canChoosePerson" entry reads as false, so the picker opens only when the
        // cache explicitly allows it.
        String canChoose = this.getPageCache().get("canChoosePerson");
        if (!Boolean.parseBoolean(canChoose)) {
            return;
        }
        // The current apply type is passed to the picker as "applytype".
        String applyType = (String) this.getView().getModel().getValue("applytyperadio");
        MobileFormShowParameter  showParameter = new MobileFormShowParameter();
        showParameter.getOpenStyle().setShowType(ShowType.Floating);
        showParameter.setFormId("wtbs_selectperson");
        // 加上自定义参数
        showParameter.setCustomParam("applytype", applyType);
        showParameter.setCloseCallBack(new CloseCallBack(this, "back_personid"));
        this.getView().showForm(showParameter);
    }

    /**
     * 进入补签审批稿
     */
    private void openSupTempPage() {
        // Opens the saved record by its id in view status as a floating page, with flagWorkFlow
        // false and the client parameter requestBeforeClose set.
        MobileBillShowParameter billShowParameter = new MobileBillShowParameter();
        billShowParameter.getOpenStyle().setShowType(ShowType.Floating);
        // 设置要打开的页面
        billShowParameter.setFormId("wtpm_supsignpc_tempm");
        // 设置单据状态为查看
        billShowParameter.setBillStatus(BillOperationStatus.VIEW);
        // 设置主键
        billShowParameter.setPkId(this.getModel().getDataEntity().getLong("id"));
        billShowParameter.setCustomParam("flagWorkFlow", Boolean.FALSE);
        billShowParameter.setClientParam("requestBeforeClose", Boolean.TRUE);
        // 页面关闭后的回调事件
        billShowParameter.setCloseCallBack(new CloseCallBack(this, "callback_return"));
        this.getView().showForm(billShowParameter);
    }

    /**
     * 补签原因
     */
    private void openApplyReason(int rowId) {
        // The reason list needs both the attendance file and the row's sign date, so each missing
        // one stops with its own message.
        Object fileValue = this.getModel().getValue("attfile");
        if (Objects.isNull(fileValue)){
            this.getView().showMessage(ResManager.loadKDString("请先选择补签人员。","MobileSupSignFormPlugin_4", WTC_WTPM_FORMPLUGIN_BOS, new Object[0]));
            return;
        }
        Object dateValue = this.getModel().getValue("signdate",rowId);
        if (Objects.isNull(dateValue)){
            this.getView().showMessage(ResManager.loadKDString("请先选择补签时间。","MobileSupSignFormPlugin_8", WTC_WTPM_FORMPLUGIN_BOS, new Object[0]));
            return;
        }
        // The attendance file's id, not its masterid, is used for the reason lookup.
        long attfileId =  ((DynamicObject)fileValue).getLong("id");
        List<Map<String, String>> params = mobSupSignBusiness.getReasonByFile(this.getView(),rowId,attfileId, (Date)dateValue);
        // A null or empty reason list shows a message instead of opening an empty picker.
        if (params==null||params.size()==0){
            this.getView().showMessage(ResManager.loadKDString("无补签原因数据。","MobileSupSignFormPlugin_9", WTC_WTPM_FORMPLUGIN_BOS, new Object[0]));
            return;
        }
        CloseCallBack closeCallBack = new CloseCallBack(this, "close_back_reason");
        ComComponentsHelper.getInstance().openTypePage(this.getView(),ResManager.loadKDString("请选择补签原因", "MobileSupSignFormPlugin_10", WTC_WTPM_FORMPLUGIN_BOS,
                new Object[0]), TypeSelCusStyleEnum.SUPSIGN.getEvent(), params, closeCallBack);
    }


}
