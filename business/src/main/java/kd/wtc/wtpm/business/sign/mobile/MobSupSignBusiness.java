/*
 * Drives a mobile supplementary-sign bill form: it fills the applicant, attendance file, owning
 * org and time zone on the form model, lays out card-entry rows either for free entry or for a
 * chosen attendance abnormality, and supplies the sign-reason list and remaining-count text. State
 * passes between calls through the form's page cache as strings, with lists stored
 * Base64-serialized: cacheTimeZone, cacheMustInput, abnormalDeal, abnormalAdd, abnormalDate and
 * abnormalAllTimeRange are written by the init methods and read later by showInitEntryCard,
 * deleteEntry and getShiftIndex, so the writers must run first. Whenever an attendance file is
 * set, setOrg and getAttfileTimeZone are called so the org and time zone follow it. One shared
 * instance delegates plan, count-limit, reason and must-input queries to its service, and it can
 * check and release the current user's modify lock on a bill.
 */
package kd.wtc.wtpm.business.sign.mobile;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import kd.bos.bill.BillOperationStatus;
import kd.bos.bill.MobileBillShowParameter;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.IFormView;
import kd.bos.form.cardentry.CardEntry;
import kd.bos.form.control.Control;
import kd.bos.form.control.Label;
import kd.bos.form.field.FieldEdit;
import kd.bos.form.operate.MutexHelper;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.wtc.wtbs.business.mobile.MobileCommonServiceHelper;
import kd.wtc.wtbs.business.web.WTCAttFileService;
import kd.wtc.wtbs.business.web.file.schedule.AttFileScheduleServiceImpl;
import kd.wtc.wtbs.common.enums.AttFileScheduleEnum;
import kd.wtc.wtbs.common.model.attfile.AttFileScheduleQueryParam;
import kd.wtc.wtbs.common.model.attfileauth.AttFileAuthBase;
import kd.wtc.wtbs.common.model.attfileauth.AttFileInfo;
import kd.wtc.wtbs.common.model.mobile.AbnormalDealModel;
import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wtpm.business.mobile.suppleapply.MobileSupSignServiceImpl;
import kd.wtc.wtpm.business.sign.CheckWtpmPermissionHelper;
import kd.wtc.wtpm.constants.suppleapply.SupSignKDString;
import kd.wtc.wtpm.vo.mobile.suppleapply.CountLimitVo;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.ArrayUtils;

public class MobSupSignBusiness {

    /**
     * Used both as the entity key when searching the lock table and when releasing the lock, so it
     * must match the entity the bill's modify lock was taken on.
     */
    private static final String ENTITY_ID = "wtpm_supsignpc";
    /**
     * 修改操作
     */
    private static final String OPERATE_KEY = "modify";
    /**
     * 锁对象：operationKey
     */
    private static final String MUTEX_OPERATE_KEY = "operationkey";
    /**
     * 锁对象：实体ID key
     */
    private static final String MUTEX_ENTITY_ID = "entitykey";
    /**
     * 锁对象：主键ID
     */
    private static final String MUTEX_PK_ID = "objectid";
    /**
     * 锁集合：锁的用户
     */
    private static final String MUTEX_DATA_LOCK_USER = "user";
    private static final Log logger = LogFactory.getLog(MobSupSignBusiness.class);

    /**
     * Shared by every caller because the class is a single instance, so it must not hold per-form
     * data; all form state lives in the passed IFormView.
     */
    private MobileSupSignServiceImpl mobileSupSignService = new MobileSupSignServiceImpl();

    /**
     * Private so the only instance is the one built by the Instance holder.
     */
    private MobSupSignBusiness() {
    }

    public static MobSupSignBusiness getInstance() {
        return MobSupSignBusiness.Instance.INSTANCE;
    }

    /**
     * Holder idiom: the JVM builds INSTANCE the first time getInstance touches this class, and
     * class initialisation makes that thread-safe without locking.
     */
    private static class Instance {
        private static final MobSupSignBusiness INSTANCE = new MobSupSignBusiness();
    }

    /**
     * 初始化加班人员文本框
     * @param isInit 是否创建单据
     * @param iFormView
     */
    public void initOverworkPerson(IFormView iFormView, boolean isInit) {
        //检验当前人是否有本人及他人申请补签的权限
        boolean isSelfPerm = CheckWtpmPermissionHelper.getInstance().checkPermission("2J22DLG+6425");
        boolean isOtherPerm = CheckWtpmPermissionHelper.getInstance().checkPermission("2MU05MIZB+DQ");
        // Three layouts follow from the two checks: both permissions keep the user's radio choice,
        // other-only forces the radio to "1" and hides the self option, and no other-permission
        // always fills in the current user, whatever the self permission is.
        if (isOtherPerm) {
            if (!isSelfPerm) {
                iFormView.setVisible(Boolean.FALSE, "selfradio");
                iFormView.getModel().setValue("applytyperadio", "1");
            }
            // Read after the possible forced set above, so an other-only user always takes the "1"
            // branch.
            String value = (String)iFormView.getModel().getValue("applytyperadio");
            iFormView.setEnable(Boolean.TRUE,"flexsignmantext");
            if (HRStringUtils.equals(value, "0")) {
                //初始化
                setApplyName(iFormView);
            } else if (HRStringUtils.equals(value, "1")) {
                //人员
                DynamicObject person = iFormView.getModel().getDataEntity().getDynamicObject("personid");
                Label signMan = iFormView.getControl("labelsignman");
                // The existing person is kept only while creating the bill; in every other case
                // the person and file are cleared together so a stale file never stays beside a
                // new person, and canChoosePerson lets the picker open.
                if (person != null && isInit) {
                    signMan.setText(person.getString("name"));
                    iFormView.setVisible(Boolean.FALSE, "labelchoose");
                } else {
                    signMan.setText("");
                    iFormView.getModel().setValue("personid", null);
                    iFormView.getModel().setValue("attfile", null);
                    iFormView.setVisible(Boolean.TRUE, "labelchoose");
                    iFormView.setVisible(Boolean.TRUE, "vectorchoose");
                    iFormView.getPageCache().put("canChoosePerson", Boolean.TRUE.toString());
                }
            }
        } else {
            iFormView.setVisible(Boolean.FALSE, "applypersonflex");
            setApplyName(iFormView);
        }
    }

    /**
     * Looks up at most the first 10 attendance archives of the current user (page 0, size 10):
     * exactly one fills everything in automatically, several leave the choice to the user, and
     * none changes nothing.
     */
    private void setApplyName(IFormView iFormView) {
        Long userId = MobileCommonServiceHelper.getInstance().getUserId();
        Label signMan = iFormView.getControl("labelsignman");
        // 申请人的考勤档案
        List<Map<String, String>> attArchives =
                MobileCommonServiceHelper.getInstance().getATTArchives(userId, 0, 10);
        if (!CollectionUtils.isEmpty(attArchives)) {
            // 只有一个考勤档案时，默认就是申请人
            if (attArchives.size() == 1) {
                // The person is set by user id, then read back as a loaded DynamicObject to get
                // the display name.
                iFormView.getModel().setValue("personid", userId);
                DynamicObject person = iFormView.getModel().getDataEntity().getDynamicObject("personid");
                signMan.setText(person.getString("name"));
                //隐藏可以选择文本框以及向量
                iFormView.setVisible(Boolean.FALSE, "vectorchoose");
                iFormView.getPageCache().put("canChoosePerson", Boolean.FALSE.toString());
                logger.info("mobsupsign setApplyName attfile:{}", attArchives.get(0).get("boid"));
                // The archive's boid is stored as the file; the same string is parsed to a long
                // for the time-zone lookup.
                iFormView.getModel().setValue("attfile", attArchives.get(0).get("boid"));
                iFormView.setEnable(Boolean.FALSE,"flexsignmantext");
                // Time zone is resolved for today's date and cached as a string so
                // showInitEntryCard can copy it into the entry rows.
                long tzid = getAttfileTimeZone(Long.parseLong(attArchives.get(0).get("boid"))
                        , WTCDateUtils.toDate(LocalDate.now()));
                iFormView.getPageCache().put("cacheTimeZone", String.valueOf(tzid));
                //设置归属组织
                setOrg(iFormView);
            } else {
                signMan.setText("");
                //显示可以选择文本框以及向量
                iFormView.setVisible(Boolean.TRUE, "vectorchoose");
                iFormView.getPageCache().put("canChoosePerson", Boolean.TRUE.toString());
            }
            // Hidden in both the one-archive and many-archive cases; left as is only when no
            // archive was found.
            iFormView.setVisible(Boolean.FALSE, "labelchoose");
        }
    }

    /**
     * Handles the person picker's return; nothing happens unless both personid and attfile are
     * present, and both are parsed as longs.
     */
    public void setPersonName(IFormView iFormView, Map<String, String> returnData) {
        String personId = returnData.get("personid");
        String attFile = returnData.get("attfile");
        logger.info("mobsupsign MobSupSignBusiness.setPersonName.personId:{}", personId);
        logger.info("mobsupsign MobSupSignBusiness.setPersonName.attFile:{}", attFile);
        if (personId != null && attFile != null) {
            // The file is set before the person so setOrg, called last, sees the new file.
            iFormView.getModel().setValue("attfile", Long.parseLong(attFile));
            iFormView.getModel().setValue("personid", Long.parseLong(personId));
            Label signMan = iFormView.getControl("labelsignman");
            DynamicObject person = iFormView.getModel().getDataEntity().getDynamicObject("personid");
            signMan.setText(person.getString("name"));
            iFormView.setVisible(Boolean.FALSE, "labelchoose");
            long tzid = getAttfileTimeZone(Long.parseLong(attFile)
                    , WTCDateUtils.toDate(LocalDate.now()));
            iFormView.getPageCache().put("cacheTimeZone", String.valueOf(tzid));
            //设置归属组织
            setOrg(iFormView);
        }
    }

    /**
     * Starts the form from one abnormal record: the current user becomes the person, and the file
     * is the user's archive valid on the abnormal date. If no plan exists the method stops after
     * the message, so the count label, shift text, abnormal cache entries and time zone are not
     * set.
     */
    public void initAbnormal(IFormView iFormView, AbnormalDealModel abnormalDealModel) {
        Long userId = MobileCommonServiceHelper.getInstance().getUserId();
        iFormView.getModel().setValue("personid", userId);
        Map<String, String> archive = MobileCommonServiceHelper.getInstance().getArchive(userId, abnormalDealModel.getAbnormalDate());
        // 人员档案id
        Long attFileBoId = Long.parseLong(archive.get("boid"));
        logger.info("mobsupsign initAbnormal attfile:{}", attFileBoId);
        iFormView.getModel().setValue("attfile", attFileBoId);
        //设置归属组织
        setOrg(iFormView);

        // The abnormal date string is expected as yyyy-MM-dd; the same string is later cached as
        // abnormalDate and written into each row's signdate.
        Date chooseDate = WTCDateUtils.str2Date(abnormalDealModel.getAbnormalDate(), "yyyy-MM-dd");
        //判断是否存在方案
        boolean isHavePlan = isHavePlan(attFileBoId, chooseDate);
        if(!isHavePlan){
            iFormView.showMessage(ResManager.loadKDString("当前日期不存在补签方案。", "MobSupSignBusiness_0", "wtc-wtpm-formplugin"));
            return;
        }
        //设置可补签次数
        String supTimes = getSupTimes(iFormView, userId, attFileBoId, chooseDate);
        if(!StringUtils.isEmpty(supTimes)) {
            Label signTimesLabel = iFormView.getControl("labelsigntimes");
            signTimesLabel.setText(supTimes);
        }
        // 当前日期的班次
        Label shiftPeriodLabel = iFormView.getControl("labelshiftperiod");
        // All shift time ranges of the day, joined by single spaces; the same list is cached by
        // initAbnormalDealList for getShiftIndex.
        shiftPeriodLabel.setText(String.join(" ", abnormalDealModel.getAllTimeRange()));
        //初始化异常明细列表
        initAbnormalDealList(iFormView, abnormalDealModel);
        //设置默认的时区
        long tzid = getAttfileTimeZone(attFileBoId
                , chooseDate);
        iFormView.getPageCache().put("cacheTimeZone", String.valueOf(tzid));
    }

    /**
     * 初始化补签明细卡片
     * @param iFormView
     * @param isAbnormal 是否是异常打开
     */
    public void showInitEntryCard(IFormView iFormView, boolean isAbnormal) {
        CardEntry entryGrid = iFormView.getControl("entryentity");
        DynamicObject[] items = entryGrid.getEntryData().getDataEntitys();
        // Both cached values are strings written earlier by accessTagIsMustInput and by the person
        // or abnormal setup; a missing must-input value parses as false.
        String mustInput = iFormView.getPageCache().get("cacheMustInput");
        String timezone = iFormView.getPageCache().get("cacheTimeZone");
        if(isAbnormal){
            String dealStr = iFormView.getPageCache().get("abnormalDeal");
            String abnormalDate = iFormView.getPageCache().get("abnormalDate");
            String addStr = iFormView.getPageCache().get("abnormalAdd");
            // hideAdd is true when there is nothing left to add. "flexadd" is therefore shown
            // only when the cached addable list is present and non-empty.
            Boolean hideAdd = StringUtils.isEmpty(addStr)
                    || CollectionUtils.isEmpty((List<AbnormalDealModel.AbnormalDetail>) SerializationUtils.deSerializeFromBase64(addStr));
            iFormView.setVisible(!hideAdd,"flexadd");
            // Row i of the card entry is filled from detail i of the cached list, so the list must
            // be at least as long as the rows; deleteEntry keeps the two aligned.
            if(!StringUtils.isEmpty(dealStr)){
                List<AbnormalDealModel.AbnormalDetail> abnormalDeal = (List<AbnormalDealModel.AbnormalDetail>)SerializationUtils.deSerializeFromBase64(dealStr);
                IDataModel model = iFormView.getModel();
                for(int index = 0;index<items.length;index++){
                    model.setValue("onoffwork",abnormalDeal.get(index).getCardTypePointName(),index);
                    String shiftStr = ResManager.loadKDString("应出勤时段", "MobSupSignBusiness_1", "wtc-wtpm-business");
                    // Builds "<label><n>: <card type> <time> <status>", where n is the 1-based
                    // shift position from getShiftIndex (0 if not found). For example, a detail in
                    // the second range with no abnormal time gives the label, "2: ", the card type
                    // name, two spaces and the status name.
                    String showStr =  shiftStr.concat(getShiftIndex(iFormView,abnormalDeal.get(index).getTimeRange())+": ")
                            .concat(abnormalDeal.get(index).getCardTypeName())
                            .concat(" ")
                            .concat(abnormalDeal.get(index).getAbnormalTime() == null ? "" : abnormalDeal.get(index).getAbnormalTime())
                            .concat(" ")
                            .concat(abnormalDeal.get(index).getAbnormalStatusName());
                    model.setValue("shifttimedetail",showStr,index);
                    model.setValue("signdate", abnormalDate, index);
                    //D是异常的标识
                    model.setValue("pointtag","D",index);
                    model.setValue("accesstag", abnormalDeal.get(index).getCardType(), index);
                    //设置默认时区
                    if(!StringUtils.isEmpty(timezone)){
                        model.setValue("timezone", Long.parseLong(timezone), index);
                    }
                }
            }
        }
        // The row header is hidden only when there is exactly one row; with zero rows the flag
        // stays true and the later loops simply do nothing.
        Boolean moreThanOne = Boolean.TRUE;
        if(ArrayUtils.isNotEmpty(items) && items.length == 1){
            moreThanOne = Boolean.FALSE;
        }
        entryGrid.setChildVisible(moreThanOne,0,"cardentryheadflex");
        //默认第一行的时区
        if(!StringUtils.isEmpty(timezone)) {
            iFormView.getModel().setValue("timezone", Long.parseLong(timezone), 0);
        }
        // Row 0 is styled before the branch so a single row is also set up; with several rows it
        // is styled again inside the loop.
        cardEntryInitWithAbnormal(iFormView,entryGrid,0,isAbnormal,Boolean.parseBoolean(mustInput));
        if(moreThanOne){
            IDataModel model = iFormView.getModel();
            for (int index = 0; index < items.length; index++) {
                // Titles are numbered from 1, so rows 0 and 1 become detail 1 and detail 2;
                // Locale.ROOT keeps the digits independent of the user's locale.
                String billEntryName = String.format(Locale.ROOT,
                        ResManager.loadKDString("补签明细%d", "MobSupSignBusiness_2", "wtc-wtpm-business"), index+1);
                model.setValue("billentryname", billEntryName, index);
                if(!StringUtils.isEmpty(timezone)) {
                    model.setValue("timezone", Long.parseLong(timezone), index);
                }
            }
            for (int index = 0; index < items.length; index++) {
                cardEntryInitWithAbnormal(iFormView, entryGrid, index, isAbnormal, Boolean.parseBoolean(mustInput));
            }
        }
    }

    /**
     * Deletes the focused card row. In abnormal mode it first moves that row's detail from
     * abnormalDeal back to abnormalAdd, so it can be added again and the deal list stays
     * index-aligned with the rows.
     */
    public void deleteEntry(IFormView iFormView) {
        CardEntry entryGrid = iFormView.getControl("entryentity");
        int focusRow = entryGrid.getEntryState().getFocusRow();
        //选中需要删除的行
        entryGrid.getEntryState().selectRow(focusRow);
        String isAbnormal = iFormView.getPageCache().get("cache_isabnormal");
        if(Boolean.parseBoolean(isAbnormal)){
            String abnormalDealStr = iFormView.getPageCache().get("abnormalDeal");
            String abnormalAddStr = iFormView.getPageCache().get("abnormalAdd");
            List<AbnormalDealModel.AbnormalDetail> abnormalDeal =
                    (List<AbnormalDealModel.AbnormalDetail>)SerializationUtils.deSerializeFromBase64(abnormalDealStr);
            List<AbnormalDealModel.AbnormalDetail> abnormalAdd =
                    (List<AbnormalDealModel.AbnormalDetail>)SerializationUtils.deSerializeFromBase64(abnormalAddStr);
            // remove shifts later details down by one, matching how the entry rows shift once
            // deleteentry runs.
            abnormalAdd.add(abnormalDeal.remove(focusRow));
            // The cache is rewritten before invoking deleteentry so any handler of that operation
            // already sees the updated lists.
            iFormView.getPageCache().put("abnormalDeal",SerializationUtils.serializeToBase64(abnormalDeal));
            iFormView.getPageCache().put("abnormalAdd",SerializationUtils.serializeToBase64(abnormalAdd));
        }
        iFormView.invokeOperation("deleteentry");
    }

    /**
     * Abnormal rows show the card-point and work-time parts and hide the free date-time, access
     * flag and point tag; normal rows are the reverse. The count tip shows only when the row's
     * signtimestip has non-blank text.
     */
    public void cardEntryInitWithAbnormal(IFormView iFormView,CardEntry entryGrid, int rowindex,
                                          boolean isAbnormal, boolean isMustInput) {
        entryGrid.setChildVisible(isAbnormal ? Boolean.TRUE : Boolean.FALSE,rowindex, "cardentrypointflex");
        entryGrid.setChildVisible(isAbnormal ? Boolean.FALSE : Boolean.TRUE,rowindex, "supsigndatetimeflex");
        entryGrid.setChildVisible(isAbnormal ? Boolean.TRUE : Boolean.FALSE,rowindex, "suppleworktime");
        entryGrid.setChildVisible(isAbnormal ? Boolean.FALSE : Boolean.TRUE,rowindex, "flexaccessflag");
        entryGrid.setChildVisible(isAbnormal ? Boolean.FALSE : Boolean.TRUE,rowindex, "pointtag");
        Object timesValue = iFormView.getModel().getValue("signtimestip", rowindex);
        boolean isShowSupTimes = timesValue != null && !StringUtils.isEmpty(timesValue.toString());
        entryGrid.setChildVisible(isShowSupTimes, rowindex, "suptimestipflex");
        entryGrid.setChildVisible(isMustInput, rowindex, "labelmustinput");
    }

    public void pageInitWithAbnormal(IFormView view, boolean isAbnormal) {
        // The abnormal header and the applicant block are mutually exclusive.
        view.setVisible(isAbnormal ? Boolean.TRUE : Boolean.FALSE,"abnormalflex");
        view.setVisible(isAbnormal ? Boolean.FALSE : Boolean.TRUE,"flexapplyman");
    }

    public void initViewWithStatus(IFormView view) {
        // Only a mobile bill opened in EDIT status is locked; the apply type, applicant text and
        // picker arrow can no longer be changed.
        if((view.getFormShowParameter() instanceof MobileBillShowParameter)
                && BillOperationStatus.EDIT.equals(((MobileBillShowParameter)view.getFormShowParameter()).getBillStatus())){
            view.setEnable(Boolean.FALSE,"applytyperadio");
            view.setEnable(Boolean.FALSE,"flexsignmantext");
            view.setVisible(Boolean.FALSE,"vectorchoose");
        }
    }

    /**
     * 判断是否有补签方案
     * @param attFileBoId 人员档案id
     * @param signDate 日期
     */
    public boolean isHavePlan(long attFileBoId, Date signDate){
        logger.info("mobsupsign isHavePlan attFileBoId:{} signDate:{}", attFileBoId, signDate.toString());
        // True when the service finds a plan for this file on this date; the plan itself is not
        // used here.
        Optional<DynamicObject> plan = mobileSupSignService.getPlan(attFileBoId, signDate);
        return plan.isPresent();
    }

    /**
     * With limit 5 and 2 already applied, "3" is cached under supTimes and the text reports 5, 2
     * and 3. When the time range equals the attendance-period label, the begin and end dates are
     * added as yyyy-MM-dd. Without a limit nothing is cached and "" is returned.
     */
    public String getSupTimes(IFormView iFormView, long personId, long attFileBoId, Date signDate) {
        logger.info("mobsupsign getSupTimes personId:{} attFileBoId:{} signDate:{}", personId, attFileBoId, signDate.toString());
        Optional<CountLimitVo> countLimit = mobileSupSignService.getCountLimit(personId, attFileBoId, signDate);
        if (countLimit.isPresent()) {
            CountLimitVo countLimitVo = countLimit.get();
            logger.info("mobsupsign getSupTimes countLimitVo:{}", SerializationUtils.toJsonString(countLimitVo));
            iFormView.getPageCache().put("supTimes", String.valueOf(countLimitVo.getLimitCount() - countLimitVo.getApplyCount()));
            if (StringUtils.equals(SupSignKDString.attPeriod(), countLimitVo.getTimeRange())) {
                return String.format(ResManager.loadKDString("%1$s至%2$s可补签次数%3$d次，已申请%4$d次，剩余%5$d次", "MobSupSignBusiness_3", "wtc-wtpm-formplugin")
                        , WTCDateUtils.date2Str(countLimitVo.getBeginDate(), "yyyy-MM-dd")
                        , WTCDateUtils.date2Str(countLimitVo.getEndDate(), "yyyy-MM-dd")
                        , countLimitVo.getLimitCount()
                        , countLimitVo.getApplyCount()
                        , countLimitVo.getLimitCount() - countLimitVo.getApplyCount());
            } else {
                return String.format(ResManager.loadKDString("%1$s可补签次数%2$d次，已申请%3$d次，剩余%4$d次", "MobSupSignBusiness_4", "wtc-wtpm-formplugin")
                        , countLimitVo.getTimeRange(), countLimitVo.getLimitCount(), countLimitVo.getApplyCount()
                        , countLimitVo.getLimitCount() - countLimitVo.getApplyCount());
            }
        }
        return "";
    }

    /**
     * 初始化异常列表
     * @param iFormView
     * @param abnormalDealModel
     */
    private void initAbnormalDealList(IFormView iFormView, AbnormalDealModel abnormalDealModel){
        // Only the selected abnormality starts in the deal list; the others go to the add list.
        // Both are Base64-serialized because the page cache holds strings.
        List<AbnormalDealModel.AbnormalDetail> abnormalDeal = new ArrayList<>(1);
        List<AbnormalDealModel.AbnormalDetail> abnormalAdd = abnormalDealModel.getOtherAbnormal();
        abnormalDeal.add(abnormalDealModel.getSelectedAbnormal());
        iFormView.getPageCache().put("abnormalDeal",SerializationUtils.serializeToBase64(abnormalDeal));
        iFormView.getPageCache().put("abnormalAdd",SerializationUtils.serializeToBase64(abnormalAdd));
        iFormView.getPageCache().put("abnormalDate", abnormalDealModel.getAbnormalDate());
        iFormView.getPageCache().put("abnormalAllTimeRange", SerializationUtils.serializeToBase64(abnormalDealModel.getAllTimeRange()));
    }

    /**
     * Returns null, not an empty list, when the file has no reasons on that date. Each map carries
     * the reason id and name plus the file id and date (yyyy-MM-dd), and the one matching the
     * row's current reason is marked with select "1".
     */
    public List<Map<String, String>> getReasonByFile(IFormView iFormView, int rowId, long attFileBoId, Date signDate){
        //获取考勤档案的补签原因
        Optional<List<DynamicObject>> reasonByFile = mobileSupSignService.getReasonByFile(attFileBoId, signDate);
        if (reasonByFile.isPresent() && reasonByFile.get().size() > 0) {
            logger.info("mobsupsign getReasonByFile reasonByFile:{}", SerializationUtils.toJsonString(reasonByFile.get()));
            List<Map<String, String>> result = Lists.newArrayListWithExpectedSize(reasonByFile.get().size());
            //如果存在值，则获取
            DynamicObject currentReason = (DynamicObject)iFormView.getModel().getValue("applyreason", rowId);
            Map<String, String> param;
            for (DynamicObject reasonType : reasonByFile.get()) {
                param = Maps.newHashMapWithExpectedSize(5);
                long id = reasonType.getLong("id");
                if (currentReason != null && id == currentReason.getLong("id")) {
                    param.put("select", "1");
                }
                param.put("id", String.valueOf(id));
                param.put("text", reasonType.getString("name"));
                param.put("attFileBoId", String.valueOf(attFileBoId));
                param.put("chooseDate", WTCDateUtils.date2Str(signDate, "yyyy-MM-dd"));
                result.add(param);
            }
            logger.info("mobsupsign getReasonByFile rowId:{} attFileBoId:{} result:{}"
                    , rowId, attFileBoId, SerializationUtils.toJsonString(result));
            return result;
        } else {
            return null;
        }
    }

    /**
     * 获取时分转化为秒
     * @param chooseDate 日期
     * @return
     */
    public int getSeconds(Date chooseDate){
        Calendar chooseCalendar = Calendar.getInstance();
        chooseCalendar.setTime(chooseDate);
        return chooseCalendar.get(Calendar.HOUR_OF_DAY) * 3600 + chooseCalendar.get(Calendar.MINUTE) * 60;
    }

    /**
     * Writes the chosen reason id into the focused row; an empty return, such as a cancelled
     * picker, is ignored, and id must parse as a long.
     */
    public void setReason(IFormView iFormView, Map<String, String> returnData) {
        if(MapUtils.isEmpty(returnData)){
            return;
        }
        CardEntry entryGrid = iFormView.getControl("entryentity");
        int focusRow = entryGrid.getEntryState().getFocusRow();
        logger.info("mobsupsign setReason focusRow:{} returnData:{}", focusRow, SerializationUtils.toJsonString(returnData));
        long id = Long.parseLong(returnData.get("id"));
        iFormView.getModel().setValue("applyreason", id, focusRow);
    }

    /**
     * 返回所属时段的顺位
     * @param iFormView
     * @param timeRange
     * @return
     */
    public int getShiftIndex(IFormView iFormView, String timeRange){
        String allStr = iFormView.getPageCache().get("abnormalAllTimeRange");
        if(!StringUtils.isEmpty(allStr)) {
            List<String> allTimeRanges = (List<String>)SerializationUtils.deSerializeFromBase64(allStr);
            for (int index = 0;index < allTimeRanges.size();index++) {
                if (StringUtils.equals(allTimeRanges.get(index),timeRange)) {
                    return index+1;
                }
            }
        }
        return 0;
    }

    /**
     * 根据考勤参数判断免卡标识是否为必录，同时加入缓存
     * @param iFormView
     */
    public void accessTagIsMustInput(IFormView iFormView){
        boolean isMustInput = mobileSupSignService.accessTagIsMustInput();
        Control control = iFormView.getControl("accesstag");
        // The accesstag control is assumed to be a field edit; the cached flag is what
        // showInitEntryCard reads to show labelmustinput on each row.
        FieldEdit fieldEdit = (FieldEdit)control;
        fieldEdit.setMustInput(isMustInput);
        iFormView.getPageCache().put("cacheMustInput", String.valueOf(isMustInput));
    }

    /**
     * 设置默认时区
     * @param iFormView
     * @param attFileBoId
     * @param chooseDate
     * @param index
     */
    public void setDefaltTimeZone(IFormView iFormView, long attFileBoId, Date chooseDate, int index){
        long tzid = getAttfileTimeZone(attFileBoId, chooseDate);
        iFormView.getModel().setValue("timezone", tzid, index);
    }

    /** 根据补签日期查询时区
     * @param chooseDate
     */
    private long getAttfileTimeZone(long attFileBoId, Date chooseDate){
        AttFileScheduleQueryParam attFileScheduleQueryParam = new AttFileScheduleQueryParam();
        attFileScheduleQueryParam.setBoId(attFileBoId);
        attFileScheduleQueryParam.setStartDate(chooseDate);
        attFileScheduleQueryParam.setEndDate(chooseDate);
        Map<Long, List<DynamicObject>> timeZoneMap = AttFileScheduleServiceImpl.getInstance().queryAttFileSchedule(AttFileScheduleEnum.TZ, attFileScheduleQueryParam);
        // 默认时区
        long tzid = 320881823238577152L;
        if (timeZoneMap != null && timeZoneMap.get(attFileBoId) != null) {
            List<DynamicObject> timeZone = timeZoneMap.get(attFileBoId);
            if(!CollectionUtils.isEmpty(timeZone)) {
                tzid = timeZone.get(0).getLong("tz.id");
            }
        }
        return tzid;
    }

    /**
     * 选择人员，初始化加班人员后设置人员归属组织
     * @param iFormView
     */
    private void setOrg(IFormView iFormView) {
        DynamicObject attFile = iFormView.getModel().getDataEntity().getDynamicObject("attfile");
        if (attFile != null) {
            List<AttFileInfo> attFileInfos = WTCAttFileService.queryAttFileInfoByIds(Collections.singletonList((Long) attFile.getPkValue()));
            AttFileInfo attFileAuth = CollectionUtils.isEmpty(attFileInfos) ? null : attFileInfos.get(0);
            if (attFileAuth == null) {
                return;
            }
            AttFileAuthBase org = attFileAuth.getAttFile().getOrg();
            iFormView.getModel().setValue("org", org.getBoid());
        }
    }

    /**
     * 判断当前操作人是否持有修改锁
     * @param supsignId 补签申请单id
     * @return boolean
     */
    public boolean currentUserHasMutex(Long supsignId) {
        QFilter operateKeyFilter = new QFilter(MUTEX_OPERATE_KEY, "=", OPERATE_KEY);
        QFilter entityKeyFilter = new QFilter(MUTEX_ENTITY_ID, "=", ENTITY_ID);
        QFilter objectIdFilter = new QFilter(MUTEX_PK_ID, "=", String.valueOf(supsignId));
        QFilter userFilter = new QFilter(MUTEX_DATA_LOCK_USER, "=", RequestContext.get().getCurrUserId());
        HRBaseServiceHelper dataLockHelper = new HRBaseServiceHelper("bos_datalock");
        DynamicObject[] lockRows = dataLockHelper.query("id", new QFilter[]{objectIdFilter, operateKeyFilter, entityKeyFilter, userFilter});
        return lockRows != null && lockRows.length > 0;
    }

    /**
     * 释放补签申请单的修改锁
     * @param supsignId 补签申请单id
     */
    public void releaseMutex(Long supsignId) {
        boolean release = MutexHelper.release(ENTITY_ID, OPERATE_KEY, String.valueOf(supsignId));
        logger.info("mobsupsign releaseMutex entityId:{},pkId:{},operateKey:{},result:{}"
                , ENTITY_ID, supsignId, OPERATE_KEY, release);
    }

    /**
     * 判断当前用户是否持有补签申请单的修改锁，有则释放
     * @param supsignId
     */
    public void releaseMutexIfIsCurrentUser(Long supsignId) {
        if (currentUserHasMutex(supsignId)) {
            releaseMutex(supsignId);
        }
    }
}
