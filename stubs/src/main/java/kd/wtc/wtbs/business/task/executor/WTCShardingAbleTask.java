// Stand-in for the host platform: written from this project's call sites.
package kd.wtc.wtbs.business.task.executor;

import java.util.Date;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * Base of a task category's executor. The task framework (WTCTaskServiceHelper) creates one instance per
 * shard, gives it the shard's sub-task id and calls execute.
 */
public abstract class WTCShardingAbleTask {

    private Long subTaskId;

    public abstract void execute(RequestContext requestContext, WTCTaskParam taskParams);

    public void setSubTaskId(Long subTaskId) {
        this.subTaskId = subTaskId;
    }

    public void reportProgress(int progress) {
        WTCShardingTaskHelper.reportProgress(subTaskId, progress);
    }

    public static class WTCShardingTaskHelper {

        /** Records the progress on the sub-task row (entity wtbs_subtask, fields progress and refreshtime). */
        public static void reportProgress(Long subTaskId, int progress) {
            HRBaseServiceHelper subHelper = new HRBaseServiceHelper("wtbs_subtask");
            DynamicObject sub = subHelper.loadDynamicObject(new QFilter[]{new QFilter("id", "=", subTaskId)});
            if (sub == null) {
                throw new IllegalStateException("sub-task " + subTaskId + " is not stored");
            }
            sub.set("progress", progress);
            sub.set("refreshtime", new Date());
            subHelper.save(new DynamicObject[]{sub});
        }
    }
}
