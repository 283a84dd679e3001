/*
 * Static data access for sign-card bills (wtpm_signcardapply), their list records
 * (wtpm_signcardlist) and info records (wtpm_signcardinfo). Each method takes the entity's helper
 * from SignCardHelperFactory and deletes, loads, queries or saves through it. List and info rows
 * are matched by billid, and bills are matched by id. updateSignCardListByBill instead issues one
 * SQL update on the list table, routed to that entity's database. Deletes and that update act on
 * every row a given bill id matches.
 */
package kd.wtc.wtpm.business.signcard.signcardapply.helper;

import com.google.common.collect.Lists;

import java.time.LocalDateTime;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Set;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.SqlBuilder;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wtpm.business.signcard.SignCardHelperFactory;

/**
 * @description: 补签款目服务类
 */
public class SignCardApplyHelper {

    /**
     * description: 删除补签流水
     *
     * @param billIds:
     * @return: void
     */
    public static void deleteSignCardInfo(Collection<Long> billIds) {
        // Info rows are matched on billid, so all rows of each given bill are removed together.
        QFilter qFilter = new QFilter("billid", "in", billIds);
        HRBaseServiceHelper infoDao = SignCardHelperFactory.getHelper("wtpm_signcardinfo");
        infoDao.deleteByFilter(qFilter.toArray());
    }

    public static void deleteSignCardList(Collection<Long> billIdList) {
        // The filter built here is never null, so this overload always reaches the delete.
        QFilter qFilter = new QFilter("billid", "in", billIdList);
        deleteSignCardList(qFilter);
    }

    public static void deleteSignCardList(QFilter qFilter) {
        // A null filter returns without deleting anything.
        if (qFilter == null) {
            return;
        }
        HRBaseServiceHelper listDao = SignCardHelperFactory.getHelper("wtpm_signcardlist");
        listDao.deleteByFilter(qFilter.toArray());
    }


    /**
     * description: 根据id查询补签卡
     *
     * @param id:
     * @return: kd.bos.dataentity.entity.DynamicObject
     */
    public static DynamicObject querySignCardListById(Long id) {
        HRBaseServiceHelper listDao = SignCardHelperFactory.getHelper("wtpm_signcardlist");
        return listDao.loadDynamicObject(new QFilter("id", "=", id));
    }

    /**
     * description: 查询补签流水
     *
     * @param listIds:
     * @return: java.util.List<kd.bos.dataentity.entity.DynamicObject>
     */
    public static List<DynamicObject> querySignCardList(Collection<Long> listIds) {
        HRBaseServiceHelper listDao = SignCardHelperFactory.getHelper("wtpm_signcardlist");
        // The loaded array is wrapped in a new ArrayList so that callers can add or remove rows.
        return Lists.newArrayList(listDao.loadDynamicObjectArray(new QFilter("id", "in", listIds).toArray()));
    }

    /**
     * description: 查询补签流水
     *
     * @param billIds:
     * @return: java.util.List<kd.bos.dataentity.entity.DynamicObject>
     */
    public static List<DynamicObject> querySignCardListPropByBillIds(Collection<Long> billIds, String queryProp) {
        HRBaseServiceHelper listDao = SignCardHelperFactory.getHelper("wtpm_signcardlist");
        // queryProp names the fields to read, and the rows are matched on billid instead of id.
        return Lists.newArrayList(listDao.queryOriginalArray(queryProp, new QFilter("billid", "in", billIds).toArray()));
    }

    /**
     * description: 更新补签卡明细表
     *
     * @param billIdList:
     * @param status:
     * @param isValid:
     * @return: void
     */
    public static void updateSignCardListByBill(Collection<Long> billIdList, String status, boolean isValid) {
        HRBaseServiceHelper listDao = SignCardHelperFactory.getHelper("wtpm_signcardlist");
        // The route key comes from an empty object's entity type, so the SQL runs against the
        // database that holds the list entity.
        String routeKey = listDao.generateEmptyDynamicObject().getDataEntityType().getDBRouteKey();
        DBRoute dbRoute = DBRoute.of(routeKey);
        Date now = WTCDateUtils.toDate(LocalDateTime.now());
        long userId = RequestContext.get().getCurrUserId();
        // The valid flag is written as the string 1 or 0.
        String isValidStr = isValid ? "1" : "0";
        SqlBuilder sqlBuilder = new SqlBuilder();
        // Both statements bind these four values in the same order: status, current user, current
        // time and valid flag.
        Object[] params = new Object[]{status, userId, now, isValidStr};
        // Status C records the user and time as auditor and audit date; any other status records
        // them as modifier and modify time. Example: status C for bills 1 and 2 sets fauditorid
        // and fauditdate on every list row whose fbillid is 1 or 2.
        if ("C".equals(status)) {
            sqlBuilder.append("update t_wtpm_signcardlist set fbillstatus = ?,fauditorid = ?,fauditdate = ?,fisvalid = ? where", params);
            sqlBuilder.appendIn("fbillid", Lists.newArrayList(billIdList));
        } else {
            sqlBuilder.append("update t_wtpm_signcardlist set fbillstatus = ?,fmodifierid = ?,fmodifytime = ?,fisvalid = ? where", params);
            sqlBuilder.appendIn("fbillid", Lists.newArrayList(billIdList));
        }
        DB.update(dbRoute, sqlBuilder);
    }

    /**
     * description: 根据补签单查询补签卡
     *
     * @param billIdSet:
     * @return: java.util.List<kd.bos.dataentity.entity.DynamicObject>
     */
    public static List<DynamicObject> querySignCardListByBillId(Collection<Long> billIdSet) {
        QFilter qFilter = new QFilter("billid", "in", billIdSet);
        HRBaseServiceHelper listDao = SignCardHelperFactory.getHelper("wtpm_signcardlist");
        return Lists.newArrayList(listDao.loadDynamicObjectArray(qFilter.toArray()));
    }


    /**
     * description: 根据id查询补签单
     *
     * @param billIdSet:
     * @return: kd.bos.dataentity.entity.DynamicObject[]
     */
    public static DynamicObject[] querySignCardApply(Set<Long> billIdSet) {
        QFilter qFilter = new QFilter("id", "in", billIdSet);
        HRBaseServiceHelper applyDao = SignCardHelperFactory.getHelper("wtpm_signcardapply");
        return applyDao.loadDynamicObjectArray(qFilter.toArray());
    }

    /**
     * description: querySignCardApply
     *
     * @param billId:
     * @return: kd.bos.dataentity.entity.DynamicObject
     */
    public static DynamicObject querySignCardApply(Long billId) {
        // A single-id form of querySignCardApply that returns one loaded bill.
        QFilter qFilter = new QFilter("id", "=", billId);
        HRBaseServiceHelper applyDao = SignCardHelperFactory.getHelper("wtpm_signcardapply");
        return applyDao.loadDynamicObject(qFilter);
    }


    /**
     * description: deleteSignCardApply 删除补签单
     *
     * @param billIds: 补签单ids
     * @return: void
     */
    public static void deleteSignCardApply(Collection<Long> billIds) {
        // Only bill rows are removed here; the list and info rows of the same bills need
        // deleteSignCardList and deleteSignCardInfo.
        QFilter qFilter = new QFilter("id", "in", billIds);
        HRBaseServiceHelper listDao = SignCardHelperFactory.getHelper("wtpm_signcardapply");
        listDao.deleteByFilter(qFilter.toArray());
    }


    /**
     * description: 保存补签流水
     *
     * @param cardInfoList:
     * @return: void
     */
    public static void saveSignCardInfo(List<DynamicObject> cardInfoList) {
        // An empty list skips the save; otherwise all rows are saved in one call.
        if (!CollectionUtils.isEmpty(cardInfoList)) {
            HRBaseServiceHelper infoDao = SignCardHelperFactory.getHelper("wtpm_signcardinfo");
            infoDao.save(cardInfoList.toArray(new DynamicObject[cardInfoList.size()]));
        }
    }

    /**
     * description: 保存除单据外成员内部的信息
     *
     * @param listDys:
     * @return: void
     */
    public static void saveSignCardList(List<DynamicObject> listDys) {
        // Same guard as saveSignCardInfo: empty input saves nothing.
        if (!CollectionUtils.isEmpty(listDys)) {
            HRBaseServiceHelper listDao = SignCardHelperFactory.getHelper("wtpm_signcardlist");
            listDao.save(listDys.toArray(new DynamicObject[listDys.size()]));
        }
    }
}
