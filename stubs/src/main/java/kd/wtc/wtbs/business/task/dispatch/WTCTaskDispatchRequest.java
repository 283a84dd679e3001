// Stand-in for the host platform: written from this project's call sites.
package kd.wtc.wtbs.business.task.dispatch;

import kd.wtc.wtbs.business.caltask.common.WTCTaskRequestStd;
import kd.wtc.wtbs.business.task.sharding.WTCShardingTask;

public class WTCTaskDispatchRequest {

    private WTCTaskRequestStd taskRequest;
    private WTCShardingTask shardingTask;

    public WTCTaskRequestStd getTaskRequest() {
        return taskRequest;
    }

    public void setTaskRequest(WTCTaskRequestStd taskRequest) {
        this.taskRequest = taskRequest;
    }

    public WTCShardingTask getShardingTask() {
        return shardingTask;
    }

    public void setShardingTask(WTCShardingTask shardingTask) {
        this.shardingTask = shardingTask;
    }
}
