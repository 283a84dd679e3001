// Stand-in for the host platform: written from this project's call sites.
package kd.bos.servicehelper.org;

import java.util.ArrayDeque;
import java.util.ArrayList;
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
 * Business units and their hierarchy, answered from the stored rows of entity bos_org (fields id,
 * parent: the parent's id or row). The store keeps one hierarchy, so the view type and the last
 * argument the project passes ("26", true) select nothing further.
 */
public class OrgServiceHelper {

    private OrgServiceHelper() {
    }

    /**
     * Every unit below the given ones (not the given ones), in a list the caller may add to.
     */
    public static List<Long> getAllSubordinateOrgs(String viewType, List<Long> orgIds, boolean option) {
        DynamicObject[] orgs = new HRBaseServiceHelper("bos_org").loadDynamicObjectArray(new QFilter[0]);
        Map<Long, List<Long>> children = new HashMap<>();
        for (DynamicObject org : orgs) {
            Object parent = org.get("parent");
            Long parentId = parent instanceof DynamicObject ? (Long) ((DynamicObject) parent).getPkValue()
                    : parent instanceof Number ? ((Number) parent).longValue() : null;
            if (parentId != null) {
                children.computeIfAbsent(parentId, key -> new ArrayList<>()).add(org.getLong("id"));
            }
        }
        List<Long> result = new ArrayList<>();
        Set<Long> seen = new HashSet<>();
        Deque<Long> queue = new ArrayDeque<>(orgIds);
        while (!queue.isEmpty()) {
            Long parentId = queue.poll();
            for (Long childId : children.getOrDefault(parentId, new ArrayList<>())) {
                if (seen.add(childId)) {
                    result.add(childId);
                    queue.add(childId);
                }
            }
        }
        return result;
    }
}
