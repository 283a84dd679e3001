/*
 * Turns a sign-card header into per-day sign-card records, list rows and punch-card records, and
 * works out which attendance files a batch application covers. Header entry rows with a date range
 * are expanded into one record per day, using ids allocated in advance. Entries that pass their
 * check become list rows carrying the header's bill fields and the person's organisation fields.
 * List rows are then converted into punch cards whose sign point is shifted to zero time zone.
 * File selection combines persons chosen directly with files found under selected administrative
 * organisations and business units, minus excluded persons; the entities written depend on the
 * header type, and the only shared state is a property-name map filled once at class load.
 */
package kd.wtc.wtpm.business.signcard;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.id.ID;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.org.OrgServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRDynamicObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.wtc.wtbs.business.servicehelper.WTCServiceHelper;
import kd.wtc.wtbs.common.model.attfile.AttFileQueryParam;
import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wtbs.common.util.WTCStringUtils;
import kd.wtc.wtpm.business.signcard.signcardapply.helper.SignCardApplyHelper;
import kd.wtc.wtpm.business.signcard.supplyapply.helper.SupSignHelper;
import kd.wtc.wtpm.vo.suppleapply.AdCheckVo;

/**
 * <h3> 补卡批量相关Service</h3>
 * <p>1.补卡申请单解析补卡信息
 * <p>2.补卡申请单保存
 * <p>3.补卡申请单批量生成补卡主体
 * <p>4.考勤档案查询 SignCardBatchService- getAttFiles</p>
 */
public class SignCardBatchService {

    /**
     * Maps list-row property names to the punch-card property names they are copied into when the
     * names differ; genPunchCardByListDataList reads it through setDifferentProp.
     */
    private static final Map<String, String> COPY_PROP_MAP = Maps.newHashMapWithExpectedSize(6);
    private static final Log LOG = LogFactory.getLog(SignCardBatchService.class);

    static {
        // 属性名称映射：{补卡清单}->{生成的打卡数据}
        COPY_PROP_MAP.put("attfile", "attfilebo");
        COPY_PROP_MAP.put("card", "attcard");
    }

    /**
     * @description 补卡信息生成
     * @params [dataEntity]
     * @return java.util.List<kd.bos.dataentity.entity.DynamicObject>
     */
    public static List<DynamicObject> getSignCardInfoList(DynamicObject dataEntity) {
        // Each row of this entry holds a start date, an optional end date and a sign time; an
        // empty entry yields a new modifiable empty list.
        DynamicObjectCollection supSignInfoBatchColl = dataEntity.getDynamicObjectCollection("entryentitysupinfo");
        if (CollectionUtils.isEmpty(supSignInfoBatchColl)) {
            return new ArrayList<>(0);
        }
        // An id of 0 means the header has no id yet; a new id is generated and written back so the
        // billid stamped on every generated record matches the header.
        long billId = dataEntity.getLong("id");
        if (billId == 0) {
            billId = ID.genLongId();
            dataEntity.set("id", billId);
        }
        List<DynamicObject> supSignInfoList = Lists.newArrayListWithExpectedSize(supSignInfoBatchColl.size());
        // 按补卡信息及其申请日期天数预先批量生成 id
        long[] ids = genIdBatch(supSignInfoBatchColl);
        // index walks through ids one per generated day, across all rows in order; it stays in
        // bounds only because genIdBatch counts days the same way this loop walks them.
        int index = 0;
        // The record entity depends on the header type: wtpm_signcardapply headers produce
        // wtpm_signcardinfo records, any other header produces wtpm_supsigninfo records.
        HRBaseServiceHelper infoDao = getInfoHelper(dataEntity);
        for (DynamicObject supSignInfoBatchDy : supSignInfoBatchColl) {
            // The sign time is read as seconds since midnight, for example 30600 for 08:30, and is
            // combined with each day in getLongDate.
            Integer supWorkTime = supSignInfoBatchDy.getInt("suppleworktime");
            Date startDate = supSignInfoBatchDy.getDate("startdate");
            Date endDate = supSignInfoBatchDy.getDate("enddate");
            // A row without an end date covers only its start day, matching the single id
            // genIdBatch counts for such a row.
            if (endDate == null) {
                endDate = startDate;
            }
            // Inclusive day walk: a row from day 3 to day 5 yields three records dated day 3, 4
            // and 5, each with its own id and the same sign time.
            while (startDate.compareTo(endDate) <= 0) {
                DynamicObject supSignInfoDy = infoDao.generateEmptyDynamicObject();
                // The row is copied first and the per-day fields are set afterwards, so signdate,
                // id, signpoint and billid override whatever the copy brought over.
                HRDynamicObjectUtils.copy(supSignInfoBatchDy, supSignInfoDy);
                supSignInfoDy.set("signdate", startDate);
				supSignInfoDy.set("id", ids[index]);
				// 将补卡时间(秒数)与日期合并,使得补卡日期范围内的每一天有统一的签到时间
                supSignInfoDy.set("signpoint", getLongDate(startDate, supWorkTime));
                supSignInfoDy.set("billid", billId);
                supSignInfoList.add(supSignInfoDy);
                startDate = WTCDateUtils.getNextDate(startDate);
                index++;
            }
        }
        return supSignInfoList;
    }

    /**
     * @description 查询指定考勤档案
     * @params [attFileIds, queryProperty, beginDate, endDate, beAuth]
     * @return java.util.List<kd.bos.dataentity.entity.DynamicObject>
     */
    public static List<DynamicObject> getAttFiles(Collection<Long> attFileIds, String queryProperty, Date beginDate, Date endDate, boolean beAuth) {
        // With no ids there is no query, and an immutable empty list is returned.
        if (CollectionUtils.isEmpty(attFileIds)) {
            return Collections.emptyList();
        }
        AttFileQueryParam attFileQueryParam = new AttFileQueryParam();
        attFileQueryParam.setStartDate(beginDate);
        attFileQueryParam.setEndDate(endDate);
        // When beAuth is true, the F7 permission filter is passed as a query filter; the built-in
        // authorisation check stays off in both cases, so permission is applied only through that
        // filter.
        if (beAuth) {
            QFilter attFileF7AuthFilter = SupSignHelper.getAttFileF7AuthFilter();
            attFileQueryParam.setqFilter(attFileF7AuthFilter);
        }
        attFileQueryParam.setAuthCheck(Boolean.FALSE);
        attFileQueryParam.setSetBoIds(Sets.newHashSet(attFileIds));
        // A null attendance status places no status restriction on the files returned.
        attFileQueryParam.setAttStatus(null);
        // Properties are set only when a non-empty list is given; otherwise the parameter's
        // default is left in place.
        if (HRStringUtils.isNotEmpty(queryProperty)) {
            attFileQueryParam.setProperties(queryProperty);
        }
        List<DynamicObject> attFiles = SupSignHelper.queryAttFile(attFileQueryParam);
        LOG.info("SignCardbatchService.getAttFiles attFileIds.size={},attFiles.size={}", attFileIds.size(), attFiles.size());
        return attFiles;
    }

    /**
     * @description 根据生成的补卡清单列表生成，并且对应补卡主体
     * @params [listDatas]
     */
    public static void genPunchCardByListDataList(List<DynamicObject> listDatas) {
        if (CollectionUtils.isEmpty(listDatas)) {
            return;
        }
        LOG.info("SignCardBatchService.genPunchCardByListDataList.begin");
        List<DynamicObject> punchCardList = new ArrayList<>(listDatas.size());
        // Every list row becomes exactly one wtpm_signcard record, each built from a fresh empty
        // object of that entity.
        HRBaseServiceHelper serviceHelper = SignCardHelperFactory.getHelper("wtpd_signcard");
        // Time zones for all rows are loaded in one query up front, so the loop looks them up by
        // id instead of querying once per row.
        Map<Long, DynamicObject> timeZoneMap = getTimeZoneByListData(listDatas);
        for (DynamicObject listDataDy : listDatas) {
            DynamicObject punchCardDy = serviceHelper.generateEmptyDynamicObject();
            // Copy order matters: list-row fields are copied first, then renamed fields such as
            // attfile to attfilebo and card to attcard, and the linked sign info last, so its
            // values are applied after the list row's.
            HRDynamicObjectUtils.copy(listDataDy, punchCardDy);
            setDifferentProp(listDataDy, punchCardDy, COPY_PROP_MAP);
            DynamicObject signInfoDy = listDataDy.getDynamicObject("supsigninfo");
            HRDynamicObjectUtils.copy(signInfoDy, punchCardDy);
            // This must follow the sign-info copy, because it reads signpoint from the sign info
            // and writes the derived signpointutc onto the punch card.
            setSignPointZeroTimeZone(signInfoDy, punchCardDy, timeZoneMap);
            // 补卡主体状态
            punchCardDy.set("status", "1");
            // The punch card records the bill number of its list row as its application number.
            punchCardDy.set("applyno", listDataDy.getString("billno"));
            punchCardList.add(punchCardDy);
        }
        if (!CollectionUtils.isEmpty(punchCardList)) {
            LOG.info("SignCardBatchService.genPunchCardByAdCheckList.punchCardList.get(0)={}", punchCardList.get(0));
            // 设置创建修改时间
            SignCardCommonService.setCreateModifyTime(punchCardList);
            SupSignHelper.savePunchCard(punchCardList);
        }
        LOG.info("SignCardBatchService.genPunchCardByListDataList.end");
    }

    private static Map<Long, DynamicObject> getTimeZoneByListData(List<DynamicObject> listDatas) {
        // Reads the time zone id through the path supsigninfo.timezone.id on every row; the set
        // keeps each distinct id once.
        Set<Long> timeZoneIdSet = listDatas.stream()
                .map(listDataDy -> listDataDy.getLong("supsigninfo.timezone.id"))
                .collect(Collectors.toSet());
        if (CollectionUtils.isEmpty(timeZoneIdSet)) {
            return Collections.emptyMap();
        }
        // The result is keyed by id, so setSignPointZeroTimeZone can find the loaded zone's
        // timedif for each sign info.
        List<DynamicObject> timeZoneList = SupSignHelper.getTimeZone(timeZoneIdSet);
        return timeZoneList.stream().collect(Collectors.toMap(dy -> dy.getLong("id"), Function.identity()));
    }

    /**
     * 按时区时差将签到时间换算为零时区时间
     *
     * @param signInfoDy
     * @param punchCardDy
     * @param timeZoneMap
     */
    private static void setSignPointZeroTimeZone(DynamicObject signInfoDy, DynamicObject punchCardDy, Map<Long, DynamicObject> timeZoneMap) {
        // The default is no shift: a sign info without a time zone, or whose zone is missing from
        // the loaded map, keeps its sign point unchanged in signpointutc.
        int timeDif = 0;
        DynamicObject timeZoneDy = signInfoDy.getDynamicObject("timezone");
        if (timeZoneDy != null) {
            long timeZoneId = timeZoneDy.getLong("id");
            // The zone is looked up again in the loaded map because timedif is taken from the
            // queried record, not from the reference held on the sign info.
            timeZoneDy = timeZoneMap.get(timeZoneId);
            if (timeZoneDy != null) {
                timeDif = timeZoneDy.getInt("timedif");
            }
        }
        Date signPoint = signInfoDy.getDate("signpoint");
        LocalDateTime signPointLocal = WTCDateUtils.toLocalDateTime(signPoint);
        // timedif is applied as whole hours and subtracted: a sign point of 09:00 with timedif 8
        // gives 01:00, and with timedif -5 gives 14:00.
        LocalDateTime signPointUtc = signPointLocal.plusHours(timeDif * -1);
        punchCardDy.set("signpointutc", WTCDateUtils.toDate(signPointUtc));
    }

    /**
     * @description 设置不同名字的属性值
     * @params [fromDy, toDy, propMap]
     */
    public static void setDifferentProp(DynamicObject fromDy, DynamicObject toDy, Map<String, String> propMap) {
        // For each entry, the value of the key property on the source is written to the value
        // property on the target; for COPY_PROP_MAP, attfile on a list row lands in attfilebo on
        // the punch card.
        propMap.forEach((key, value) -> {
            toDy.set(value, fromDy.get(key));
        });
    }

    /**
     * 生成补卡列表数据
     *
     * @param dataEntity
     * @param adCheckVoList
     * @param cardList
     * @return
     */
    public static List<DynamicObject> genSignCardListData(DynamicObject dataEntity, List<AdCheckVo> adCheckVoList, List<DynamicObject> cardList) {
        List<DynamicObject> supSignDetailList = Lists.newArrayListWithCapacity(adCheckVoList.size());
        long billId = dataEntity.getLong("id");
        String billNo = dataEntity.getString("billno");
        String billStatus = dataEntity.getString("billstatus");
        boolean isExistsWorkFlow = dataEntity.getBoolean("isexistsworkflow");
        HRBaseServiceHelper listDataDao = getListHelper(dataEntity);
        // Only entries whose check passed become list rows, so the result may be shorter than
        // adCheckVoList, or even empty.
        for (AdCheckVo adCheckVo : adCheckVoList) {
            if (!adCheckVo.isCheckPass()) {
                continue;
            }
            DynamicObject listDy = listDataDao.generateEmptyDynamicObject();
            // The list row reuses the id carried by the check result and links the sign info that
            // the check was made for.
            listDy.set("id", adCheckVo.getId());
            listDy.set("supsigninfo", adCheckVo.getSupSignInfoDy());
            // Bill id, number and status, plus the workflow flag, are copied from the header onto
            // every row, so the header's id must already be set when rows are built.
            listDy.set("billid", billId);
            listDy.set("billno", billNo);
            listDy.set("billstatus", billStatus);
            listDy.set("isbatch", adCheckVo.isBatch());
            listDy.set("isexistsworkflow", isExistsWorkFlow);
            // Only the first card in cardList is used; with an empty list the card property stays
            // unset.
            if (!CollectionUtils.isEmpty(cardList)) {
                listDy.set("card", cardList.get(0).getString("card"));
            }
            listDy.set("isvalid", Boolean.TRUE);
            // 人员权限
            setPersonAuthField(listDy, adCheckVo.getAttFileVersion());
            supSignDetailList.add(listDy);
        }
        // 设置创建、修改时间
        SignCardCommonService.setCreateModifyTime(dataEntity, supSignDetailList);
        return supSignDetailList;
    }

    /**
     * 权限字段赋值
     *
     * @param targetDy
     * @param attFileDy
     */
    private static void setPersonAuthField(DynamicObject targetDy, DynamicObject attFileDy) {
        // The list row stores the file's boid value, not the id of the version object passed in.
        targetDy.set("attfile", attFileDy.get("boid"));
        // org
        targetDy.set("org", attFileDy.get("org"));
        // 行政组织
        targetDy.set("affiliateadminorg", attFileDy.get("affiliateadminorg"));
        // 员工组
        targetDy.set("empgroup", attFileDy.get("empgroup"));
        // 部门
        targetDy.set("dependency", attFileDy.get("dependency"));
        // 部门性质
        targetDy.set("dependencytype", attFileDy.get("dependencytype"));
        // 工作地点
        targetDy.set("workplace", attFileDy.get("workplace"));
        // 管理范围
        DynamicObject cmpEmp = attFileDy.getDynamicObject("cmpemp");
        // Employment scope and main position are optional on the file; when either is absent, the
        // matching target fields are left as they were.
        if (cmpEmp != null) {
            targetDy.set("managingscope", cmpEmp.get("managingscope"));
        }
        // 主任职 - 岗位、职务、业务单元、行政组织
        DynamicObject empPosOrgRel = attFileDy.getDynamicObject("empposorgrel");
        if (empPosOrgRel != null) {
            targetDy.set("position", empPosOrgRel.get("position"));
            targetDy.set("job", empPosOrgRel.get("job"));
            targetDy.set("company", empPosOrgRel.get("company"));
            targetDy.set("adminorg", empPosOrgRel.get("adminorg"));
        }
        DynamicObject attPerson = attFileDy.getDynamicObject("attperson");
        // Without an attached person, neither attperson nor agreedlocation is set on the target.
        if (attPerson != null) {
            targetDy.set("attperson", attPerson);
            targetDy.set("agreedlocation", attPerson.get("agreedlocation"));
        }
    }

    /**
     * 删除补卡清单
     *
     * @param billIds
     * @param isBatch
     */
    public static void deleteSupSign(Collection<Long> billIds, boolean isBatch) {
        // For batch bills, rows are first removed through deleteSupSignWithoutBill; detail rows
        // are removed for batch and single bills alike.
        if (isBatch) {
            SupSignHelper.deleteSupSignWithoutBill(billIds);
        }
        SupSignHelper.deleteSupSignDetail(billIds);
    }

    /**
     * 删除补卡申请
     *
     * @param billId
     */
    public static void deleteSignCardApply(long billId) {
        // Sign-card info records are removed before list records, both for the single given bill
        // id.
        SignCardApplyHelper.deleteSignCardInfo(Lists.newArrayList(billId));
        SignCardApplyHelper.deleteSignCardList(Lists.newArrayList(billId));
    }

    // 按所有补卡信息的日期总天数批量生成id
    public static long[] genIdBatch(DynamicObjectCollection supSignInfoBatchColl) {
        // This must count exactly the days that the loop in getSignCardInfoList walks: one for a
        // row without an end date, otherwise daysBetween plus one, so days 3 to 5 count 3 if
        // daysBetween gives 2.
        int count = 0;
        for (DynamicObject supSignInfoBatchDy : supSignInfoBatchColl) {
            Date startDate = supSignInfoBatchDy.getDate("startdate");
            Date endDate = supSignInfoBatchDy.getDate("enddate");
            if (endDate == null) {
                count++;
                continue;
            }
            count += (WTCDateUtils.daysBetween(startDate, endDate) + 1);
        }
        // All ids are requested in one call, not one call per day.
        return ID.genLongIds(count);
    }

    // 将补卡时间(当天秒数)与日期合并为Date类型
    public static Date getLongDate(Date date, int time) {
        // The time is seconds since midnight, so it must lie from 0 to 86399;
        // LocalTime.ofSecondOfDay throws DateTimeException outside that range, and 30600 becomes
        // 08:30:00.
        LocalTime localTime = LocalTime.ofSecondOfDay(time);//包括秒
        return WTCDateUtils.toDate(date, localTime);
    }

    /**
     * 返回补卡信息动态实体（申请/清单）
     *
     * @param dataEntity
     * @return
     */
    private static HRBaseServiceHelper getInfoHelper(DynamicObject dataEntity) {
        // All three helper getters branch on the same header type: wtpm_signcardapply selects the
        // sign-card entities, and every other type selects the supplementary sign entities.
        String entityName = dataEntity.getDataEntityType().getName();
        if ("wtpm_signcardapply".equals(entityName)) {
            return SignCardHelperFactory.getHelper("wtpm_signcardinfo");
        } else {
            return SignCardHelperFactory.getHelper("wtpm_supsigninfo");
        }
    }

    /**
     * 人员动态实体（申请/清单）
     * @param dataEntity
     * @return
     */
    private static HRBaseServiceHelper getPersonHelper(DynamicObject dataEntity) {
        // Same branching as getInfoHelper, choosing between the two person entities.
        String entityName = dataEntity.getDataEntityType().getName();
        if ("wtpm_signcardapply".equals(entityName)) {
            return SignCardHelperFactory.getHelper("wtpm_signcardperson");
        } else {
            return SignCardHelperFactory.getHelper("wtpm_supsignperson");
        }
    }

    /**
     * 补卡列表
     * @param dataEntity
     * @return
     */
    private static HRBaseServiceHelper getListHelper(DynamicObject dataEntity) {
        // Same branching, choosing the list entity that genSignCardListData fills.
        String entityName = dataEntity.getDataEntityType().getName();
        if ("wtpm_signcardapply".equals(entityName)) {
            return SignCardHelperFactory.getHelper("wtpm_signcardlist");
        } else {
            return SignCardHelperFactory.getHelper("wtpm_supsignlist");
        }
    }

    /**
     * 获取当前补卡清单选中的考勤档案
     *
     * @param dataEntity
     * @param dataChanged
     * @return
     */
    public static Set<Long> getCurrentAttFilesBoIds(DynamicObject dataEntity, String dataChanged) {
        // A value of "0" means the entries are unchanged, so the selection is read back from this
        // bill's saved list rows; any other value, including null, recomputes it from the header's
        // entries.
        if ("0".equals(dataChanged)) {
            String queryProp = "attfile";
            long pkId = dataEntity.getLong("id");
            String entityId = dataEntity.getDataEntityType().getName();
            List<DynamicObject> listDataList;
            if ("wtpm_signcardapply".equals(entityId)) {
                LOG.info("SignCardBatchService.getCurrentAttFilesBoIds.querySignCardListPropByBillIds.begin");
                // Only attfile is queried, and each row's value becomes one id in the result;
                // repeated values collapse in the set.
                listDataList = SignCardApplyHelper.querySignCardListPropByBillIds(Lists.newArrayList(pkId), queryProp);
            } else {
                LOG.info("SignCardBatchService.getCurrentAttFilesBoIds.querySupSignListPropByBillIds.begin");
                listDataList = SupSignHelper.querySupSignListPropByBillIds(Lists.newArrayList(pkId), queryProp);
            }
            Set<Long> attFileBoIdSet =
                    listDataList.stream().map(item -> item.getLong(queryProp)).collect(Collectors.toSet());
            LOG.info("SignCardBatchService.getCurrentAttFilesBoIds.end");
            return attFileBoIdSet;
        }
        return SignCardBatchService.getCurrentAttFiles(dataEntity);
    }

    /**
     * 获取当前补卡清单选中的考勤档案
     *
     * @param dataEntity
     * @return
     */
    public static Set<Long> getCurrentAttFiles(DynamicObject dataEntity) {
        DynamicObjectCollection entryEntityOrgColl = dataEntity.getDynamicObjectCollection("entryentityorg");
        DynamicObjectCollection entryEntityExtraPersonColl = dataEntity.getDynamicObjectCollection("entryentityperson");
        boolean withOrg = dataEntity.getBoolean("withorg");
        boolean withPerson = dataEntity.getBoolean("withperson");
        Set<Long> adminOrgIds = Sets.newHashSetWithExpectedSize(entryEntityOrgColl.size());
        Set<Long> orgIds = Sets.newHashSetWithExpectedSize(entryEntityOrgColl.size());
        Set<Long> includeAttFileIds = Sets.newHashSetWithExpectedSize(entryEntityOrgColl.size());
        Set<Long> excludeAttFileIds = Sets.newHashSetWithExpectedSize(entryEntityExtraPersonColl.size());
        // Persons must be collected before organisations, because getSelectAdminOrg drops any
        // exclusion whose file is already in includeAttFileIds.
        getSelectPerson(entryEntityExtraPersonColl, includeAttFileIds, withPerson);
        getSelectAdminOrg(entryEntityOrgColl, adminOrgIds, orgIds, excludeAttFileIds, includeAttFileIds, withOrg);
        // When no person, administrative organisation or business unit is selected, nothing is
        // queried.
        if (CollectionUtils.isEmpty(includeAttFileIds) && CollectionUtils.isEmpty(adminOrgIds)
                && CollectionUtils.isEmpty(orgIds)) {
            return Collections.emptySet();
        }
        // 行政组织选中的考勤档案
        Set<Long> attFileBoIdSet = new HashSet<>(16);
        QFilter attFileF7PermFilter = null;
        if (!CollectionUtils.isEmpty(adminOrgIds)) {
            LOG.info("SignCardBatchService.getCurrentAttFiles.queryAttFileByOrg.begin");
            DynamicObjectCollection supSignInfoColl = dataEntity.getDynamicObjectCollection("entryentitysupinfo");
            // Restricts files to those whose validity overlaps at least one applied date range.
            QFilter dateRangeFilter = getApplyDateRangeFilter(supSignInfoColl);
            AttFileQueryParam attFileQueryParam = new AttFileQueryParam();
            // The selected administrative organisations are widened to all their subordinates plus
            // the organisations themselves.
            List<Long> subOrgIdList = SignCardBatchService.getSubAdminOrg(Lists.newArrayList(adminOrgIds));
            attFileQueryParam.setAffiliateAdminOrgSetIds(Sets.newHashSet(subOrgIdList));
            if (!CollectionUtils.isEmpty(excludeAttFileIds)) {
                attFileQueryParam.setBoDelSetIds(excludeAttFileIds);
            }
            // Here permission is applied through the F7 filter with the built-in check off,
            // whereas the business-unit query below turns the built-in check on.
            attFileF7PermFilter = SupSignHelper.getAttFileF7AuthFilter();
            QFilter qFilter = attFileF7PermFilter;
            if (dateRangeFilter != null) {
                qFilter = dateRangeFilter.and(attFileF7PermFilter);
            }
            attFileQueryParam.setqFilter(qFilter);
            // Only current file versions are queried, and only attperson and boid are fetched.
            attFileQueryParam.setBeCurrent(Boolean.TRUE);
            attFileQueryParam.setAuthCheck(Boolean.FALSE);
            attFileQueryParam.setAttStatus(null);
            attFileQueryParam.setProperties(WTCStringUtils.joinOnComma("attperson", "boid"));
            List<DynamicObject> attFileList = SupSignHelper.queryAttFileBoId(attFileQueryParam);
            // Files without an attached person are dropped; the remaining boids form the result
            // and replace the empty set created above.
            attFileBoIdSet = attFileList.stream().filter(item -> item.get("attperson") != null).map(item -> item.getLong("boid")).collect(Collectors.toSet());
            LOG.info("SignCardBatchService.getCurrentAttFiles.queryAttFileByOrg.end");
        }
        // 业务单元选中的考勤档案
        if (!CollectionUtils.isEmpty(orgIds)) {
            // Business-unit files are added to those found for administrative organisations, with
            // the same rule that a person must be present.
            List<DynamicObject> orgAttFileList = SupSignHelper.queryAttFileBoId(getAttFileQueryParam(orgIds, excludeAttFileIds));
            attFileBoIdSet.addAll(orgAttFileList.stream().filter(item -> item.get("attperson") != null).map(item -> item.getLong("boid")).collect(Collectors.toSet()));
        }
        // Persons chosen directly are added last and without conditions, so they appear even when
        // no organisation query covers them.
        if (!CollectionUtils.isEmpty(includeAttFileIds)) {
            attFileBoIdSet.addAll(includeAttFileIds);
        }
        if (CollectionUtils.isEmpty(attFileBoIdSet)) {
            return Collections.emptySet();
        }

        return attFileBoIdSet;
    }

    private static QFilter getApplyDateRangeFilter(DynamicObjectCollection supSignInfoEntry) {
        List<QFilter> qFilters = new ArrayList<>(supSignInfoEntry.size());
        for (DynamicObject signCardInfo : supSignInfoEntry) {
            // Rows without a start date add no condition.
            Date startDate = signCardInfo.getDate("startdate");
            if (startDate == null) {
                continue;
            }
            // The overlap test for each row: a file matches when its end date is on or after the
            // row's start and its start date is on or before the row's end, with the start used as
            // the end when none is given.
            QFilter qFilter = new QFilter("enddate", ">=", startDate);
            Date endDate = signCardInfo.getDate("enddate");
            if (endDate == null) {
                endDate = startDate;
            }
            qFilter.and(new QFilter("startdate", "<=", endDate));
            qFilters.add(qFilter);
        }
        // No usable row means no date restriction, and the caller then uses the permission filter
        // alone.
        if (CollectionUtils.isEmpty(qFilters)) {
            return null;
        }
        // Row conditions are joined with OR, so files overlapping any row match; for rows spanning
        // days 1 to 3 and day 10 alone, a file valid from day 5 to day 12 matches through the
        // second row.
        QFilter qFilter = qFilters.remove(0);
        for (QFilter filter : qFilters) {
            qFilter.or(filter);
        }
        return qFilter;
    }

    /**
     * 选中的人员考勤档案
     *
     * @param entryEntityExtraPersonColl
     * @param includeAttFileIds
     * @param withPerson
     */
    private static void getSelectPerson(DynamicObjectCollection entryEntityExtraPersonColl, Set<Long> includeAttFileIds, boolean withPerson) {
        // Person rows count only when withPerson is set; each row's exteaattfile id is added as a
        // file chosen directly.
        if (!withPerson) {
            return;
        }
        for (DynamicObject entryPersonDy : entryEntityExtraPersonColl) {
            includeAttFileIds.add(entryPersonDy.getDynamicObject("exteaattfile").getLong("id"));
        }
    }

    /**
     * 选中的行政组织
     *
     * @param entryEntityOrgColl
     * @param adminOrgIds
     * @param orgIds
     * @param excludeAttFileIds
     * @param includeAttFileIds
     * @param withOrg
     */
    private static void getSelectAdminOrg(DynamicObjectCollection entryEntityOrgColl, Set<Long> adminOrgIds, Set<Long> orgIds, Set<Long> excludeAttFileIds, Set<Long> includeAttFileIds, boolean withOrg) {
        // Without withOrg no organisation rows are read, so no exclusions are collected either.
        if (!withOrg) {
            return;
        }
        for (DynamicObject entryOrgDy : entryEntityOrgColl) {
            String orgType = entryOrgDy.getString("orgtype");
            // The selected organisation's id is read from orgclass, whatever the row's type.
            long orgClassId = entryOrgDy.getLong("orgclass.id");
            // Administrative organisation rows add to the organisation scope, business-unit rows to
            // the unit scope. Exclusions are read from every organisation row regardless of its type.
            if ("haos_adminorghr".equals(orgType)) {
                adminOrgIds.add(orgClassId);
            } else if ("bos_org".equals(orgType)) {
                orgIds.add(orgClassId);
            }
            DynamicObjectCollection excludePersonColl = entryOrgDy.getDynamicObjectCollection("excperson");
            if (!CollectionUtils.isEmpty(excludePersonColl)) {
                excludePersonColl.forEach(excludePersonDy -> {
                    // Zero ids and files already chosen directly are skipped, so a direct choice
                    // wins over an exclusion under an organisation.
                    long attFileId = SignCardCommonService.getObjectId(excludePersonDy, "fbasedataid");
                    if (attFileId != 0 && !includeAttFileIds.contains(attFileId)) {
                        excludeAttFileIds.add(attFileId);
                    }
                });
            }
        }
    }

    /**
     * 获取人力云指定行政组织下的所有下级
     *
     * @param adminOrgList
     * @return
     */
    public static List<Long> getSubAdminOrg(List<Long> adminOrgList) {
        // Asks the haos service for all subordinates of the given organisations as of the current
        // date; each result map supplies its orgId.
        List<Map<String, Object>> adminOrgAllSubList = (List) WTCServiceHelper.invokeHRMPService("haos",
                "IHAOSBatchAdminOrgInfoQueryService", "batchGetAllSubOrg",
                new Object[]{adminOrgList, new Date()});
        List<Long> subOrgIdList = adminOrgAllSubList.stream().map(item -> (Long) item.get("orgId")).collect(Collectors.toList());
        // The input ids are appended so the selected organisations themselves are covered; the
        // list may hold repeats, which the callers collapse into a set.
        subOrgIdList.addAll(adminOrgList);
        return subOrgIdList;
    }

    /**
     * 获取指定业务单元下的所有下级
     *
     * @param orgIdList
     * @return
     */
    public static List<Long> getSubOrg(List<Long> orgIdList) {
        List<Long> orgList = OrgServiceHelper.getAllSubordinateOrgs("26", orgIdList, true);
        // The given units are appended to the subordinates returned, so the selection covers the
        // units themselves.
        orgList.addAll(orgIdList);
        return orgList;
    }

    /**
     * 获取批量选择补卡时间的最大最小值
     *
     * @param dataEntity
     * @return
     */
    public static Tuple<Date, Date> getBatchApplyDateRange(DynamicObject dataEntity) {
        // This returns the earliest and latest of all start and end dates. For example, rows 3–5
        // and day 1 with no end give (1, 5). With no entry or no dates both items are null.
        DynamicObjectCollection supSignInfoEntry = dataEntity.getDynamicObjectCollection("entryentitysupinfo");
        if (CollectionUtils.isEmpty(supSignInfoEntry)) {
            return new Tuple<>(null, null);
        }
        Set<Date> allApplyDate = Sets.newHashSetWithExpectedSize(8);
        for (DynamicObject signCardInfo : supSignInfoEntry) {
            Date startDate = signCardInfo.getDate("startdate");
            if (startDate != null) {
                allApplyDate.add(startDate);
            }
            Date endDate = signCardInfo.getDate("enddate");
            if (endDate != null) {
                allApplyDate.add(endDate);
            }
        }
        if (CollectionUtils.isEmpty(allApplyDate)) {
            return new Tuple<>(null, null);
        }
        // Dates go into a set first, so repeated dates count once; sorting in natural order puts
        // the earliest first and the latest last, and a single date is returned as both items.
        List<Date> allApplyDateSorted = allApplyDate.stream().sorted().collect(Collectors.toList());
        return new Tuple<>(allApplyDateSorted.get(0), allApplyDateSorted.get(allApplyDateSorted.size() - 1));
    }

    private static AttFileQueryParam getAttFileQueryParam(Set<Long> orgIds, Set<Long> excludeAttFileIds) {
        AttFileQueryParam attFileQueryParam = new AttFileQueryParam();
        // For an empty orgIds the parameter is returned with nothing set; getCurrentAttFiles calls
        // this only with a non-empty set.
        if (!CollectionUtils.isEmpty(orgIds)) {
            List<Long> orgList = Lists.newArrayList(orgIds);
            List<Long> allOrgList = getSubOrg(orgList);
            attFileQueryParam.setOrgSetIds(Sets.newHashSet(allOrgList));
            if (!CollectionUtils.isEmpty(excludeAttFileIds)) {
                attFileQueryParam.setBoDelSetIds(excludeAttFileIds);
            }
            attFileQueryParam.setBeCurrent(Boolean.TRUE);
            // Unlike the administrative-organisation query, this one relies on the built-in
            // authorisation check and adds no date filter.
            attFileQueryParam.setAuthCheck(Boolean.TRUE);
        }
        return attFileQueryParam;
    }

    /**
     * 获取指定考勤档案最新版本数据
     * @param attFileIdSet
     * @return
     */
    public static List<DynamicObject> getCurrentVersionAppFiles(Set<Long> attFileIdSet) {
        // Returns the current version of each given file id, with no authorisation check and no
        // status restriction; an empty set gives an immutable empty list.
        if (CollectionUtils.isEmpty(attFileIdSet)) {
            return Collections.emptyList();
        }
        AttFileQueryParam attFileQueryParam = new AttFileQueryParam();
        attFileQueryParam.setSetBoIds(attFileIdSet);
        attFileQueryParam.setBeCurrent(Boolean.TRUE);
        attFileQueryParam.setAuthCheck(Boolean.FALSE);
        attFileQueryParam.setAttStatus(null);
        return SupSignHelper.queryAttFile(attFileQueryParam);
    }

}
