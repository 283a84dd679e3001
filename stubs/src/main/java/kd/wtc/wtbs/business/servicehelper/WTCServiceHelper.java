// Stand-in for the host platform: written from this project's call sites.
package kd.wtc.wtbs.business.servicehelper;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * Calls into other HR clouds, answered from the store. Known: haos / IHAOSBatchAdminOrgInfoQueryService /
 * batchGetAllSubOrg(List of admin org ids, Date): every admin org below the given ones (not the given ones),
 * as maps {"orgId": id, "parentOrgId": id}, from entity haos_adminorghr (fields id, parentorg (the parent's
 * id or row), bsed/bsled: a row counts on the date when bsed &lt;= date &lt;= bsled, an empty bound is open).
 */
public class WTCServiceHelper {

    public static Object invokeHRMPService(String appId, String serviceName, String methodName, Object[] args) {
        if ("haos".equals(appId) && "IHAOSBatchAdminOrgInfoQueryService".equals(serviceName)
                && "batchGetAllSubOrg".equals(methodName)) {
            return batchGetAllSubOrg((Collection<?>) args[0], (Date) args[1]);
        }
        throw new UnsupportedOperationException("WTCServiceHelper.invokeHRMPService " + appId + "/" + serviceName
                + "/" + methodName);
    }

    private static List<Map<String, Object>> batchGetAllSubOrg(Collection<?> orgIds, Date date) {
        DynamicObject[] orgs = new HRBaseServiceHelper("haos_adminorghr").loadDynamicObjectArray(new QFilter[0]);
        Map<Long, List<Long>> children = new HashMap<>();
        for (DynamicObject org : orgs) {
            Date from = org.getDate("bsed");
            Date to = org.getDate("bsled");
            if ((from != null && from.after(date)) || (to != null && to.before(date))) {
                continue;
            }
            Object parent = org.get("parentorg");
            Long parentId = parent instanceof DynamicObject ? (Long) ((DynamicObject) parent).getPkValue()
                    : parent instanceof Number ? ((Number) parent).longValue() : null;
            if (parentId != null) {
                children.computeIfAbsent(parentId, key -> new ArrayList<>()).add(org.getLong("id"));
            }
        }
        List<Map<String, Object>> result = new ArrayList<>();
        Set<Long> seen = new HashSet<>();
        Deque<Long> queue = new ArrayDeque<>();
        for (Object orgId : orgIds) {
            queue.add(((Number) orgId).longValue());
        }
        while (!queue.isEmpty()) {
            Long parentId = queue.poll();
            for (Long childId : children.getOrDefault(parentId, new ArrayList<>())) {
                if (seen.add(childId)) {
                    Map<String, Object> row = new HashMap<>(4);
                    row.put("orgId", childId);
                    row.put("parentOrgId", parentId);
                    result.add(row);
                    queue.add(childId);
                }
            }
        }
        return result;
    }
}
