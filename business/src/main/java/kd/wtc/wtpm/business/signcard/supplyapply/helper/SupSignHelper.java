/*
 * Static, stateless data access for sign-card supplement applications, as the class comment
 * describes. Each method gets an HRBaseServiceHelper for one entity from SignCardHelperFactory and
 * then loads, queries, saves or deletes rows of that entity through a QFilter. Attendance-file
 * lookups instead go through the AttFileQueryServiceImpl singleton with an AttFileQueryParam.
 * Status changes on detail rows, bills and punch cards skip the ORM and run parameterised SQL
 * through SqlBuilder, on the database route read from the entity's metadata. The delete methods
 * build on the single-entity deletes, so one call removes a bill's detail, header, batch and info
 * rows together.
 */
package kd.wtc.wtpm.business.signcard.supplyapply.helper;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.SqlBuilder;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.business.auth.HRAuthService;
import kd.wtc.wtbs.business.auth.HRAuthUtil;
import kd.wtc.wtbs.business.web.file.AttFileQueryServiceImpl;
import kd.wtc.wtbs.business.web.file.IAttFileQueryService;
import kd.wtc.wtbs.business.web.file.schedule.AttFileScheduleServiceImpl;
import kd.wtc.wtbs.common.enums.AttFileScheduleEnum;
import kd.wtc.wtbs.common.model.attfile.AttFileQueryParam;
import kd.wtc.wtbs.common.model.attfile.AttFileScheduleQueryParam;
import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wtbs.common.util.WTCStringUtils;
import kd.wtc.wtpm.business.signcard.SignCardCommonService;
import kd.wtc.wtpm.business.signcard.SignCardHelperFactory;
import kd.wtc.wtpm.business.signcard.SignCardHelperService;

/**
 * 补签补卡单的服务方法类
 */
public class SupSignHelper {

    /**
     * Private constructor, so the class is used only through its static methods.
     */
    private SupSignHelper() {
    }

    /**
     * Loads full wtp_countset objects whose id is in ids, returned straight from
     * loadDynamicObjectArray with no guard for empty input.
     */
    public static DynamicObject[] queryCountSet(Collection<Long> ids) {
        QFilter qFilter = new QFilter("id", "in", ids);
        HRBaseServiceHelper serviceHelper = SignCardHelperFactory.getHelper("wtp_countset");
        return serviceHelper.loadDynamicObjectArray(qFilter.toArray());
    }

    /**
     * Loads complete wtpm_supsignlist detail rows belonging to the given bill ids and copies them
     * into a mutable list that callers may add to or remove from.
     */
    public static List<DynamicObject> querySupSignListByBillIds(Collection<Long> billIds) {
        QFilter qFilter = new QFilter("billid", "in", billIds);
        HRBaseServiceHelper serviceHelper = SignCardHelperFactory.getHelper("wtpm_supsignlist");
        return Lists.newArrayList(serviceHelper.loadDynamicObjectArray(qFilter.toArray()));
    }

    /**
     * Uses the same billid filter as the previous method, but queryOriginalArray reads only the
     * comma-separated fields named in queryProp instead of full objects.
     */
    public static List<DynamicObject> querySupSignListPropByBillIds(Collection<Long> billIds, String queryProp) {
        QFilter qFilter = new QFilter("billid", "in", billIds);
        HRBaseServiceHelper serviceHelper = SignCardHelperFactory.getHelper("wtpm_supsignlist");
        return Lists.newArrayList(serviceHelper.queryOriginalArray(queryProp, qFilter.toArray()));
    }

    /**
     * 获取查询条件内包含的所有的同一个人员的签卡信息
     *
     * @param maxDateRangeTuple 人员的考勤报表时间段信息
     * @param personIds         人员的id
     * @param status            单据状态
     * @return 按人员id分组的签卡信息
     */
    public static Map<Long, List<DynamicObject>> querySupSignList(Tuple<Date, Date> maxDateRangeTuple, Collection<Long> personIds, List<String> status) {
        // Three conditions are joined with AND: the person is in personIds, the bill status is in
        // status, and the sign date lies inside the tuple range.
        QFilter allFilter = new QFilter("attperson.id", "in", personIds);
        allFilter.and(new QFilter("billstatus", "in", status));
        // 时间范围内
        QFilter qFilter = new QFilter("supsigninfo.signdate", ">=", maxDateRangeTuple.item1);
        qFilter.and(new QFilter("supsigninfo.signdate", "<=", maxDateRangeTuple.item2));
        allFilter.and(qFilter);

        // 需要查询的字段
        String queryField = WTCStringUtils.joinOnComma(
                "attperson.id",
                "supsigninfo.signdate",
                "supsigninfo.applyreason",
                "billstatus");
        HRBaseServiceHelper serviceHelper = SignCardHelperFactory.getHelper("wtpm_supsignlist");
        DynamicObject[] supSignInfoArr = serviceHelper.queryOriginalArray(queryField, allFilter.toArray());
        // groupingBy keys on attperson.id, so a person with no matching record has no key in the
        // map rather than an empty list; callers must handle a missing key.
        return Arrays.stream(supSignInfoArr).collect(Collectors.groupingBy(supSignInfo -> supSignInfo.getLong("attperson.id")));
    }

    public static DynamicObject[] queryAttPolicyById(Collection<Long> policyIdList) {
        // An empty id list returns an empty array without querying the database.
        if (CollectionUtils.isEmpty(policyIdList)) {
            return new DynamicObject[0];
        }
        HRBaseServiceHelper serviceHelper = SignCardHelperFactory.getHelper("wtbd_attpolicy");
        // Only the content property is read from each attendance policy.
        return serviceHelper.query("content", new QFilter("id", "in", policyIdList).toArray());
    }

    public static List<DynamicObject> queryTimeSet(Collection<Long> timeSetIdList) {
        // Empty input returns early, and an empty or null load result also becomes an empty list,
        // so this method never returns null.
        if (CollectionUtils.isEmpty(timeSetIdList)) {
            return new ArrayList<>(0);
        }
        QFilter qFilter = new QFilter("id", "in", timeSetIdList);
        HRBaseServiceHelper serviceHelper = SignCardHelperFactory.getHelper("wtp_suppletimeset");
        DynamicObject[] timeSets = serviceHelper.loadDynamicObjectArray(qFilter.toArray());
        if (timeSets == null || timeSets.length == 0) {
            return new ArrayList<>(0);
        }
        return Lists.newArrayList(timeSets);
    }

    public static Map<Long, DynamicObject> queryWtteInfo(Collection<Long> attFileIds) {
        // Rows are matched by fileboid against the given attendance-file ids.
        QFilter qFilter = new QFilter("fileboid", "in", attFileIds);
        HRBaseServiceHelper serviceHelper = SignCardHelperFactory.getHelper("wtte_info");
        DynamicObject[] wtteInfoArr = serviceHelper.loadDynamicObjectArray(qFilter.toArray());
        // Keyed by fileboid; Collectors.toMap throws IllegalStateException if two loaded rows
        // share the same fileboid, so at most one row per file is expected.
        return Arrays.stream(wtteInfoArr)
                .collect(Collectors.toMap(wtte -> wtte.getLong("fileboid"), Function.identity()));
    }

    /**
     * 根据员工档案boId+日期获取员工档案数据
     *
     * @param attFileBoId 档案boId
     * @param signDate    签卡日期
     * @param isCheckAuth 是否校验权限
     * @return 员工档案数据
     */
    public static List<DynamicObject> queryAttFile(long attFileBoId, Date signDate, boolean isCheckAuth) {
        // Start and end are both signDate, so the query covers exactly one day for the single file
        // bo id.
        AttFileQueryParam param = new AttFileQueryParam();
        param.setStartDate(signDate);
        param.setEndDate(signDate);
        param.setSetBoIds(Sets.newHashSet(attFileBoId));
        param.setAuthCheck(isCheckAuth);
        param.setProperties("");
        param.setAttStatus(null);
        IAttFileQueryService queryService = AttFileQueryServiceImpl.getInstance();
        return queryService.queryAttFiles(param);
    }

    public static List<DynamicObject> queryAttFile(List<DynamicObject> billDataEntityList) {
        // Collects each bill's attfile id into a set, so duplicates collapse, and flattens all
        // entryentity rows so the delegate can derive one date range spanning every bill.
        Set<Long> attFileBoIdSet = Sets.newHashSetWithExpectedSize(billDataEntityList.size());
        List<DynamicObject> signInfoList = new ArrayList<>(billDataEntityList.size());
        for (DynamicObject dataEntity : billDataEntityList) {
            attFileBoIdSet.add(SignCardCommonService.getObjectId(dataEntity, "attfile"));
            signInfoList.addAll(dataEntity.getDynamicObjectCollection("entryentity"));
        }
        return queryAttFile(signInfoList, attFileBoIdSet);
    }

    public static List<DynamicObject> queryAttFile(List<DynamicObject> signInfoList, Set<Long> attFileBoIdSet) {
        // The date range is derived from all sign rows; when it comes back null, an empty list is
        // returned and the query service is not called.
        Tuple<Date, Date> dateRangeTuple = SignCardCommonService.getSignInfoDateRange(signInfoList);
        if (dateRangeTuple == null) {
            return Collections.emptyList();
        }
        AttFileQueryParam param = new AttFileQueryParam();
        param.setStartDate(dateRangeTuple.item1);
        param.setEndDate(dateRangeTuple.item2);
        param.setSetBoIds(attFileBoIdSet);
        // Permission checking is always off here, unlike the single-file overload, where the
        // caller chooses.
        param.setAuthCheck(Boolean.FALSE);
        param.setProperties("");
        param.setAttStatus(null);
        IAttFileQueryService queryService = AttFileQueryServiceImpl.getInstance();
        return queryService.queryAttFiles(param);
    }

    public static QFilter getAttFileF7AuthFilter() {
        // Builds the current user's data-permission filter for the wtp_attfilebasef7 entity in the
        // wtam app, with an empty parameter map; the returned QFilter can be combined with other
        // filters.
        return HRAuthService.getInstance().getDataRule(
                RequestContext.get().getCurrUserId(),
                "wtam",
                "wtp_attfilebasef7",
                "47150e89000000ac",
                new HashMap<>(1));
    }

    public static List<DynamicObject> queryAttFile(AttFileQueryParam attFileQueryParam) {
        // Pass-through for callers that build their own AttFileQueryParam; every setting,
        // including permission checking, is used exactly as given.
        IAttFileQueryService queryService = AttFileQueryServiceImpl.getInstance();
        return queryService.queryAttFiles(attFileQueryParam);
    }

    /**
     * 根据员工档案boIds获取当前版本的员工档案数据，不校验权限
     *
     * @param attFileBoIds 档案boId集合
     * @return 员工档案数据
     */
    public static List<DynamicObject> queryAttFileByIds(Collection<Long> attFileBoIds) {
        AttFileQueryParam attFileQueryParam = new AttFileQueryParam();
        // The ids are copied into a new HashSet; setBeCurrent(TRUE) requests the current file
        // version instead of a date range, and only the properties in
        // HRAuthUtil.ATT_FILE_SHARD_TASK_PROPERTY are read.
        attFileQueryParam.setSetBoIds(Sets.newHashSet(attFileBoIds));
        attFileQueryParam.setBeCurrent(Boolean.TRUE);
        attFileQueryParam.setAuthCheck(Boolean.FALSE);
        attFileQueryParam.setAttStatus(null);
        attFileQueryParam.setProperties(HRAuthUtil.ATT_FILE_SHARD_TASK_PROPERTY);
        IAttFileQueryService queryService = AttFileQueryServiceImpl.getInstance();
        return queryService.queryAttFiles(attFileQueryParam);
    }

    /**
     * 根据查询参数查询档案的boid和考勤人员
     *
     * @param attFileQueryParam 档案查询参数
     * @return 档案数据，参数为空时返回空列表
     */
    public static List<DynamicObject> queryAttFileBoId(AttFileQueryParam attFileQueryParam) {
        if (attFileQueryParam == null) {
            return Collections.emptyList();
        }
        String queryField = WTCStringUtils.joinOnComma(
                "boid",
                "attperson");
        // This mutates the caller's param object: any earlier properties value is overwritten with
        // boid and attperson, and the change stays visible to the caller after return.
        attFileQueryParam.setProperties(queryField);
        IAttFileQueryService queryService = AttFileQueryServiceImpl.getInstance();
        return queryService.queryAttFiles(attFileQueryParam);
    }


    public static void saveSupSignDetail(List<DynamicObject> supSignDetailList) {
        // An empty list skips the save call entirely.
        if (!CollectionUtils.isEmpty(supSignDetailList)) {
            HRBaseServiceHelper serviceHelper = SignCardHelperFactory.getHelper("wtpm_supsignlist");
            serviceHelper.save(supSignDetailList.toArray(new DynamicObject[supSignDetailList.size()]));
        }
    }

    public static void updateSupSignDetailByBill(Collection<Long> billIds, String billStatus, boolean isValid) {
        HRBaseServiceHelper serviceHelper = SignCardHelperFactory.getHelper("wtpm_supsignlist");
        // The route key comes from the metadata of a freshly created empty object, because the raw
        // SQL below must run on the same database as the wtpm_supsignlist entity.
        String routeKey = serviceHelper.generateEmptyDynamicObject().getDataEntityType().getDBRouteKey();
        DBRoute dbRoute = DBRoute.of(routeKey);
        Date now = WTCDateUtils.toDate(LocalDateTime.now());
        long userId = RequestContext.get().getCurrUserId();
        // The boolean is stored in fisvalid as the string "1" or "0".
        String isValidStr = isValid ? "1" : "0";
        // The order must match the placeholders in both SQL templates: status, user id, timestamp,
        // valid flag.
        Object[] params = new Object[]{billStatus, userId, now, isValidStr};

        SqlBuilder sqlBuilder = new SqlBuilder();
        // For status C, the current user and time are written as auditor and audit date; for any
        // other status they go to the modifier and modify-time columns, and the audit columns stay
        // as they were.
        if ("C".equals(billStatus)) {
            sqlBuilder.append(
                    "update t_wtpm_supsignlist set fbillstatus = ?,fauditorid = ?,fauditdate = ?,fisvalid= ? where",
                    params);
            // appendIn adds an fbillid IN clause over all bill ids, so every detail row of those
            // bills is updated in one statement.
            sqlBuilder.appendIn("fbillid", Lists.newArrayList(billIds));
        } else {
            sqlBuilder.append(
                    "update t_wtpm_supsignlist set fbillstatus = ?,fmodifierid = ?,fmodifytime = ?,fisvalid= ? where",
                    params);
            sqlBuilder.appendIn("fbillid", Lists.newArrayList(billIds));
        }
        DB.update(dbRoute, sqlBuilder);
    }

    public static void updateSupSignDetailByBill(Collection<Long> billIds, String billStatus) {
        // Convenience overload that always marks the updated rows valid.
        updateSupSignDetailByBill(billIds, billStatus, true);
    }

    public static void savePunchCard(List<DynamicObject> punchCardList) {
        // An empty list returns without calling save.
        if (CollectionUtils.isEmpty(punchCardList)) {
            return;
        }
        HRBaseServiceHelper serviceHelper = SignCardHelperFactory.getHelper("wtpd_signcard");
        serviceHelper.save(punchCardList.toArray(new DynamicObject[punchCardList.size()]));
    }

    public static DynamicObject querySupSignDetail(Long detailBillId) {
        QFilter qFilter = new QFilter("id", "=", detailBillId);
        HRBaseServiceHelper serviceHelper = SignCardHelperFactory.getHelper("wtpm_supsignlist");
        // Reads only the bill id, batch flag, status, the two workflow flags, bill number and
        // attfile of one detail row.
        return serviceHelper.queryOne("billid,isbatch,billstatus,isexistsworkflow,isinworkflow,billno,attfile", qFilter);
    }

    public static List<DynamicObject> querySupSignDetail(Collection<Long> detailBillIds) {
        QFilter qFilter = new QFilter("id", "in", detailBillIds);
        HRBaseServiceHelper serviceHelper = SignCardHelperFactory.getHelper("wtpm_supsignlist");
        // Reads the same columns for many ids; null entries are dropped from the list before it is
        // returned.
        return Lists.newArrayList(serviceHelper.query("billid,isbatch,billstatus,isexistsworkflow,isinworkflow,billno,attfile", qFilter.toArray())).stream().filter(Objects::nonNull).collect(Collectors.toList());
    }

    public static void updateSupSignBill(DynamicObject supSignDetailDy, Collection<Long> billIdSet) {
        // The wtpm_supsignpc helper is used only to find the database route; the statement itself
        // writes to table t_wtpm_supsign.
        HRBaseServiceHelper serviceHelper = SignCardHelperFactory.getHelper("wtpm_supsignpc");
        String routeKey = serviceHelper.generateEmptyDynamicObject().getDataEntityType().getDBRouteKey();
        DBRoute dbRoute = DBRoute.of(routeKey);
        // SignCardHelperService builds this array from the detail object; it must hold six values
        // in placeholder order: status, auditor, audit date, modifier, modify time, workflow flag.
        Object[] params = SignCardHelperService.getUpdateAuditStatusParams(supSignDetailDy);

        SqlBuilder sqlBuilder = new SqlBuilder();
        sqlBuilder.append("update t_wtpm_supsign set fbillstatus = ?,fauditorid = ?,fauditdate = ?,fmodifierid = ?,fmodifytime = ?,fisexistsworkflow = ? where",
                params);
        // Bill rows are matched on fid, the bill's own id.
        sqlBuilder.appendIn("fid", Lists.newArrayList(billIdSet));
        DB.execute(dbRoute, sqlBuilder);
    }

    public static DynamicObject querySupSignBill(long billId) {
        HRBaseServiceHelper serviceHelper = SignCardHelperFactory.getHelper("wtpm_supsignpc");
        QFilter qFilter = new QFilter("id", "=", billId);
        return serviceHelper.loadDynamicObject(qFilter);
    }

    public static DynamicObject[] querySupSignBill(Collection<Long> billIds) {
        // Loads full wtpm_supsignpc bills for all given ids in one query.
        HRBaseServiceHelper serviceHelper = SignCardHelperFactory.getHelper("wtpm_supsignpc");
        QFilter qFilter = new QFilter("id", "in", billIds);
        return serviceHelper.loadDynamicObjectArray(qFilter.toArray());
    }

    public static DynamicObject[] queryBatchSupSignBill(Collection<Long> billIds) {
        // Same lookup as querySupSignBill but against the batch entity wtpm_supsignbatch.
        HRBaseServiceHelper serviceHelper = SignCardHelperFactory.getHelper("wtpm_supsignbatch");
        QFilter qFilter = new QFilter("id", "in", billIds);
        return serviceHelper.loadDynamicObjectArray(qFilter.toArray());
    }

    public static void deleteSupSignDetail(Collection<Long> billIdList) {
        // Deletes every detail row whose billid is in the list, which is not the same as deleting
        // rows with those ids.
        QFilter qFilter = new QFilter("billid", "in", billIdList);
        HRBaseServiceHelper serviceHelper = SignCardHelperFactory.getHelper("wtpm_supsignlist");
        serviceHelper.deleteByFilter(qFilter.toArray());
    }

    public static void updateSupSignDetailSameBill(DynamicObject supSignDetailDy, Set<Long> billIdSet) {
        HRBaseServiceHelper serviceHelper = SignCardHelperFactory.getHelper("wtpm_supsignlist");
        String routeKey = serviceHelper.generateEmptyDynamicObject().getDataEntityType().getDBRouteKey();
        DBRoute dbRoute = DBRoute.of(routeKey);
        // Copies one detail row's status and audit fields onto all detail rows of the given bills,
        // with the same six-value layout as updateSupSignBill but matched on fbillid.
        Object[] params = SignCardHelperService.getUpdateAuditStatusParams(supSignDetailDy);
        SqlBuilder sqlBuilder = new SqlBuilder();
        sqlBuilder.append("update t_wtpm_supsignlist set fbillstatus = ?,fauditorid = ?,fauditdate = ?,fmodifierid = ?,fmodifytime = ?,fisexistsworkflow = ? where",
                params);
        sqlBuilder.appendIn("fbillid", Lists.newArrayList(billIdSet));
        DB.execute(dbRoute, sqlBuilder);
    }

    public static void saveSupSignInfo(List<DynamicObject> supSignInfoList) {
        HRBaseServiceHelper serviceHelper = SignCardHelperFactory.getHelper("wtpm_supsigninfo");
        // All rows are saved in one call; unlike saveSupSignDetail, there is no empty check before
        // it.
        serviceHelper.save(supSignInfoList.toArray(new DynamicObject[supSignInfoList.size()]));
    }

    public static void deleteSupSignInfo(Collection<Long> billIds) {
        // Removes wtpm_supsigninfo rows by their billid.
        QFilter qFilter = new QFilter("billid", "in", billIds);
        HRBaseServiceHelper serviceHelper = SignCardHelperFactory.getHelper("wtpm_supsigninfo");
        serviceHelper.deleteByFilter(qFilter.toArray());
    }

    public static Map<Long, List<DynamicObject>> queryCardHis(Set<Long> attFileBoIdSet) {
        // Requests CARD-type schedule records for the given file ids, with load set to true, from
        // the schedule service, which returns them grouped under Long keys.
        AttFileScheduleQueryParam attFileScheduleQueryParam = new AttFileScheduleQueryParam();
        attFileScheduleQueryParam.setFileBoIdSet(attFileBoIdSet);
        attFileScheduleQueryParam.setLoad(Boolean.TRUE);
        return AttFileScheduleServiceImpl.getInstance().queryAttFileSchedule(AttFileScheduleEnum.CARD, attFileScheduleQueryParam);
    }

    /**
     * 删除wtpm_supsignlist表的数据
     */
    public static void deleteSupSignList(QFilter qFilter) {
        // The caller's filter decides the scope; deleteSupSign and deleteSupSignWithoutBill both
        // pass a billid IN filter.
        HRBaseServiceHelper listDao = SignCardHelperFactory.getHelper("wtpm_supsignlist");
        listDao.deleteByFilter(qFilter.toArray());
    }

    public static void updatePunchCard(Set<String> auditPassBillNos) {
        if (!CollectionUtils.isEmpty(auditPassBillNos)) {
            HRBaseServiceHelper serviceHelper = SignCardHelperFactory.getHelper("wtpd_signcard");
            // The entity type supplies both the database route and the table alias used in the
            // statement below.
            IDataEntityType dataEntityType = serviceHelper.generateEmptyDynamicObject().getDataEntityType();
            String routeKey = dataEntityType.getDBRouteKey();
            DBRoute dbRoute = DBRoute.of(routeKey);

            SqlBuilder sqlBuilder = new SqlBuilder();
            String tableName = dataEntityType.getAlias();
            // sql中的参数
            long currUserId = RequestContext.get().getCurrUserId();
            Date nowDate = WTCDateUtils.toDate(LocalDateTime.now());
            // fstatus is set to 0, and the current user and time are recorded as modifier and
            // modify time.
            Object[] params = new Object[]{0, currUserId, nowDate};
            // The table name is formatted into the SQL text; Locale.ROOT keeps that formatting
            // independent of the server locale.
            String sql = String.format(Locale.ROOT, "update %s ", tableName);
            sqlBuilder.append(sql);
            sqlBuilder.append(
                    " set fstatus = ?,fmodifierid = ?,fmodifytime = ? where",
                    params);
            // Punch cards are matched by fapplyno against the given bill numbers, not by id.
            sqlBuilder.appendIn("fapplyno", Lists.newArrayList(auditPassBillNos));
            DB.execute(dbRoute, sqlBuilder);
        }
    }

    public static void deleteSupSignBill(Set<Long> billIdSet) {
        HRBaseServiceHelper serviceHelper = SignCardHelperFactory.getHelper("wtpm_supsignpc");
        // Deletes single bills whose own id is in the set.
        QFilter qFilter = new QFilter("id", "in", billIdSet);
        serviceHelper.deleteByFilter(qFilter.toArray());
    }
    public static void deleteSupSignBatchBill(Set<Long> billIdSet) {
        HRBaseServiceHelper serviceHelper = SignCardHelperFactory.getHelper("wtpm_supsignbatch");
        // Deletes batch bills whose own id is in the set.
        QFilter qFilter = new QFilter("id", "in", billIdSet);
        serviceHelper.deleteByFilter(qFilter.toArray());
    }

    public static void deleteSupSign(Set<Long> billIdSet) {
        // Detail rows are removed first by billid, then single bills, batch bills and info rows,
        // all with the same id set; each id is tried against both bill entities, so the call works
        // whether an id belongs to a single or a batch bill.
        QFilter qFilter = new QFilter("billid", "in", billIdSet);
        deleteSupSignList(qFilter);
        deleteSupSignBill(billIdSet);
        deleteSupSignBatchBill(billIdSet);
        deleteSupSignInfo(billIdSet);
    }

    public static void deleteSupSignWithoutBill(Collection<Long> billIdSet) {
        // Removes only the detail and info rows of the bills and leaves the wtpm_supsignpc and
        // wtpm_supsignbatch headers in place.
        QFilter qFilter = new QFilter("billid", "in", billIdSet);
        deleteSupSignList(qFilter);
        deleteSupSignInfo(billIdSet);
    }

    public static List<DynamicObject> getTimeZone(Collection<Long> timeZoneIds) {
        HRBaseServiceHelper serviceHelper = SignCardHelperFactory.getHelper("inte_timezone");
        // Loads full inte_timezone records for the given ids into a mutable list.
        QFilter qFilter = new QFilter("id", "in", timeZoneIds);
        return Lists.newArrayList(serviceHelper.loadDynamicObjectArray(qFilter.toArray()));
    }

    public static DynamicObject querySupSignBatchBill(Long billId){
        HRBaseServiceHelper serviceHelper = SignCardHelperFactory.getHelper("wtpm_supsignbatch");
        // Loads a single batch bill by its id.
        QFilter qFilter = new QFilter("id", "=", billId);
        return serviceHelper.loadDynamicObject(qFilter);
    }
}
