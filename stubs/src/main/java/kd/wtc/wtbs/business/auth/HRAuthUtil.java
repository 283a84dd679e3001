// Stand-in for the host platform: written from this project's call sites.
package kd.wtc.wtbs.business.auth;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;

public class HRAuthUtil {

    /** The attendance-file fields a task detail is built from (see getAuthFieldByAttFileDynBatch). */
    public static final String ATT_FILE_SHARD_TASK_PROPERTY = "id,boid,org.id,attperson.id,affiliateadminorg.id,"
            + "empgroup.id,dependency.id,dependencytype.id,workplace.id,attperson.agreedlocation.id,"
            + "empposorgrel.adminorg.id,empposorgrel.position.id,empposorgrel.job.id,empposorgrel.company.id,"
            + "cmpemp.managingscope.id";

    /**
     * One task detail per attendance-file row (wtp_attfilebase), keyed by the property names of
     * WTCTaskCalShardingDetail.
     */
    public static List<Map<String, Object>> getAuthFieldByAttFileDynBatch(List<DynamicObject> attFiles) {
        List<Map<String, Object>> details = new ArrayList<>(attFiles.size());
        for (DynamicObject attFile : attFiles) {
            Map<String, Object> detail = new HashMap<>(32);
            detail.put("attFileId", attFile.getLong("id"));
            detail.put("attFileBoId", attFile.getLong("boid"));
            detail.put("attPersonId", attFile.getLong("attperson.id"));
            detail.put("orgId", attFile.getLong("org.id"));
            detail.put("affiliateAdminOrgId", attFile.getLong("affiliateadminorg.id"));
            detail.put("empGroupId", attFile.getLong("empgroup.id"));
            detail.put("dependencyId", attFile.getLong("dependency.id"));
            detail.put("dependencyTypeId", attFile.getLong("dependencytype.id"));
            detail.put("workplaceId", attFile.getLong("workplace.id"));
            detail.put("agreedWorkplaceId", attFile.getLong("attperson.agreedlocation.id"));
            detail.put("adminOrgId", attFile.getLong("empposorgrel.adminorg.id"));
            detail.put("positionId", attFile.getLong("empposorgrel.position.id"));
            detail.put("jobId", attFile.getLong("empposorgrel.job.id"));
            detail.put("companyId", attFile.getLong("empposorgrel.company.id"));
            detail.put("managingScopeId", attFile.getLong("cmpemp.managingscope.id"));
            details.add(detail);
        }
        return details;
    }
}
