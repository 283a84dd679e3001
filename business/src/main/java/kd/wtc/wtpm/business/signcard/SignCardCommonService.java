/*
 * Shared static helpers for sign-card records held as DynamicObject rows. They stamp creator and
 * modifier fields either from a parent entity or from the current user and time, assign missing
 * primary keys in one batch, and read reference fields that may hold either a loaded object or a
 * bare id. getShiftBelongDate moves a sign date to its shift belong date by point tag, and
 * getSignInfoDateRange uses it to find the earliest and latest such date in a batch. Other members
 * pick the row whose validity range covers a day, extend the field list loaded for list records,
 * and make the access tag required or optional from a system parameter.
 */
package kd.wtc.wtpm.business.signcard;

import java.time.LocalDateTime;
import java.util.Date;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.form.IFormView;
import kd.bos.form.field.ComboEdit;
import kd.bos.id.ID;
import kd.bos.orm.util.CollectionUtils;
import kd.wtc.wtbs.business.web.file.AttFileQueryServiceImpl;
import kd.wtc.wtbs.business.web.file.IAttFileQueryService;
import kd.wtc.wtbs.common.model.bill.BillSystemParam;
import kd.wtc.wtbs.common.util.SystemParamQueryUtil;
import kd.wtc.wtbs.common.util.WTCDateUtils;

/**
 * @description: 补签服务公共类
 */
public class SignCardCommonService {

    /**
     * Only static members are offered, so no instance is created.
     */
    private SignCardCommonService() {
    }

    /**
     * description: 在补签流水中,设置系统字段
     *
     * @param dataEntity:
     * @param dyList:
     * @return: void
     */
    public static void setCreateModifyTime(DynamicObject dataEntity, List<DynamicObject> dyList) {
        // Each row takes creator, create time, modifier and modify time from dataEntity, so every
        // row carries the same audit values as that source entity.
        dyList.forEach(dy -> {
            dy.set("creator",dataEntity.get("creator"));
            dy.set("createtime",dataEntity.get("createtime"));
            dy.set("modifier", dataEntity.get("modifier"));
            dy.set("modifytime", dataEntity.get("modifytime"));
        });
    }


    /**
     * description: 以当前用户和当前时间设置系统字段
     * @param dyList:
     * @return: void
     */
    public static void setCreateModifyTime(List<DynamicObject> dyList) {
        // User and time are read once before the loop, so every row in dyList gets one identical
        // timestamp even on a long list.
        long userId = RequestContext.get().getCurrUserId();
        Date now = WTCDateUtils.toDate(LocalDateTime.now());
        dyList.forEach(dy -> {
            dy.set("creator",userId);
            dy.set("createtime",now);
            dy.set("modifier", userId);
            dy.set("modifytime", now);
        });
    }

    /**
     * description: Long类型与DynamicObject类型通用写法
     *
     * @param dy:
     * @param objKey
     * @return: long
     */
    public static long getObjectId(DynamicObject dy,String objKey) {
        // A null entity and an empty value both give 0, so 0 stands for no reference.
        if(dy==null){
            return 0L;
        }
        Object targetObj=dy.get(objKey);
        if(targetObj==null){
            return 0L;
        }
        // A reference field may hold a loaded object, whose id is read, or a raw id, which the
        // last line casts to Long.
        if(targetObj instanceof DynamicObject){
            return ((DynamicObject) targetObj).getLong("id");
        }
        return (Long)targetObj;
    }


    /**
     * description: 获取名字
     *
     * @param dy:
     * @param objKey:
     * @return: java.lang.String
     */
    public static String getObjectName(DynamicObject dy, String objKey) {
        Object targetObj=dy.get(objKey);
        if(targetObj==null){
            return "";
        }
        // A name is only available from a loaded object; a null value or a raw id yields an empty
        // string.
        if(targetObj instanceof DynamicObject){
            return ((DynamicObject) targetObj).getString("name");
        }
        return "";
    }

    /**
     * description: 获取流水记录需要获取的指定字段
     *
     * @param args:
     * @return: void
     */
    public static void onPreparePropertys(PreparePropertysEventArgs args) {
        // Adds the fields that later reads need, for example
        // SignCardHelperService.getUpdateAuditStatusParams reads billstatus, modifytime, modifier,
        // auditdate, auditor and isexistsworkflow.
        List<String> fieldKeys = args.getFieldKeys();
        fieldKeys.add("billid");
        fieldKeys.add("isexistsworkflow");
        fieldKeys.add("isinworkflow");
        fieldKeys.add("billstatus");
        fieldKeys.add("isbatch");
        fieldKeys.add("auditstatus");
        fieldKeys.add("modifytime");
        fieldKeys.add("modifier");
        fieldKeys.add("auditdate");
        fieldKeys.add("auditor");
        args.setFieldKeys(fieldKeys);
    }

    /**
     * description: 获取补签卡信息的日期范围（取信息的班次归属日期）
     *
     * @param signInfos:
     * @return: kd.bos.dataentity.Tuple<java.util.Date , java.util.Date>
     */
    public static Tuple<Date, Date> getSignInfoDateRange(List<DynamicObject> signInfos) {
        // Entries without a signdate are dropped; the dates are sorted, so the first and last are
        // the earliest and latest shift belong dates.
        List<Date> sortedSignInfoDates = signInfos.stream().filter(signInfo -> signInfo.getDate("signdate") != null).map(SignCardCommonService::getShiftBelongDate).sorted().collect(Collectors.toList());
        // When no entry has a signdate the method returns null instead of a tuple, so callers must
        // check for null. Example: belong dates on days 5, 3 and 4 sort to 3, 4, 5 and give the
        // tuple (3, 5).
        if(!CollectionUtils.isEmpty(sortedSignInfoDates)){
            Date beginDate = sortedSignInfoDates.get(0);
            Date endDate = sortedSignInfoDates.get(sortedSignInfoDates.size() - 1);
            return new Tuple<>(beginDate, endDate);
        }
        return null;
    }

    /**
     * description: 给没有id的数据填充id
     *
     * @param dys:
     * @return: void
     */
    public static void setPkId(List<DynamicObject> dys) {
        if(CollectionUtils.isEmpty(dys)){
            return;
        }
        // One id is generated per row up front, but index only advances on rows whose id is 0, so
        // rows that already have an id keep it. Example: rows with ids 0, 7, 0 receive ids[0] and
        // ids[1].
        long[] ids = ID.genLongIds(dys.size());
        int index = 0;
        for (DynamicObject dy : dys) {
            long pkId = dy.getLong("id");
            if(pkId==0L){
                dy.set("id",ids[index]);
                index++;
            }
        }
    }

    /**
     * description: 获取班次归属日期
     *
     * @param supSignInfoDy:
     * @return: java.util.Date
     */
    public static Date getShiftBelongDate(DynamicObject supSignInfoDy) {
        String pointTag = supSignInfoDy.getString("pointtag");
        Date signDate=supSignInfoDy.getDate("signdate");
        // With no sign date there is nothing to shift, so null is returned; getSignInfoDateRange
        // filters such entries out before calling here.
        if(signDate == null){
            return null;
        }
        // Point tag E moves the date back one day and F moves it forward one day; any other tag
        // keeps the sign date. Example: a sign date on day 10 tagged E belongs to day 9.
        if("E".equals(pointTag)){
            signDate=WTCDateUtils.getBeforeDate(signDate);
        }else if ("F".equals(pointTag)){
            signDate=WTCDateUtils.getNextDate(signDate);
        }
        return signDate;
    }

    /**
     * description: 存取标记必录
     *
     * @param view:
     * @return: void
     */
    public static void setAccessTagMustInput(IFormView view){
        // The accesstag combo is required exactly when the bill system parameter's access-tag flag
        // is on.
        BillSystemParam billSystemParam = SystemParamQueryUtil.getBillSystemParam();
        ComboEdit comboEdit = view.getControl("accesstag");
        comboEdit.setMustInput(billSystemParam.isAccessTag());
    }

    /**
     *
     * @description 从多个参数中获取当前日子维度的
     *
     * @param dys
     * @param date
     * @param isTimeHis 是否主副表数据查询
     * @return kd.bos.dataentity.entity.DynamicObject
     */
    public static DynamicObject getDyDate(List<DynamicObject> dys, Date date, boolean isTimeHis){
        if(CollectionUtils.isEmpty(dys)){
            return null;
        }
        // isTimeHis selects the bsed/bsled range fields instead of startdate/enddate.
        String beginDateKey=isTimeHis?"bsed":"startdate";
        String endDateKey=isTimeHis?"bsled":"enddate";
        // Both bounds are inclusive, so a date equal to the start or the end matches; when ranges
        // overlap, findAny returns some matching row, not necessarily the first.
        Optional<DynamicObject> any = dys.stream().filter(dy -> date.compareTo(dy.getDate(beginDateKey)) >= 0 && date.compareTo(dy.getDate(endDateKey)) <= 0).findAny();
        return any.isPresent()?any.get():null;
    }

    public static List<DynamicObject> filterAttFileByDateRange(List<DynamicObject> attFileList,Date startDate,Date endDate){
        // Date-range filtering is delegated to the AttFileQueryServiceImpl singleton.
        IAttFileQueryService queryService=AttFileQueryServiceImpl.getInstance();
        return queryService.filterAttFileByDateRange(attFileList, startDate, endDate);
    }

    // 实体不含该属性时返回null
    public static DynamicObject tryGetValue(DynamicObject sourceDy, String prop) {
        DataEntityPropertyCollection properties = sourceDy.getDataEntityType().getProperties();
        return properties.containsKey(prop) ? sourceDy.getDynamicObject(prop) : null;
    }
}
