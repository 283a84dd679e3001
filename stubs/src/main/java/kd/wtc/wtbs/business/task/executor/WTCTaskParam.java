// Stand-in for the host platform: written from this project's call sites.
package kd.wtc.wtbs.business.task.executor;

import java.util.List;
import java.util.Map;

/**
 * What one shard's executor receives: the main task id, its own sub-task id, the shard index (from 1),
 * the request's category, source and params, and the shard's details.
 */
public class WTCTaskParam {

    private Long mainTaskId;
    private Long taskId;
    private int shardingIndex;
    private String taskCategory;
    private String taskSource;
    private Map<String, Object> params;
    private List<Object> taskShardingDetails;

    public Long getMainTaskId() {
        return mainTaskId;
    }

    public void setMainTaskId(Long mainTaskId) {
        this.mainTaskId = mainTaskId;
    }

    public Long getTaskId() {
        return taskId;
    }

    public void setTaskId(Long taskId) {
        this.taskId = taskId;
    }

    public int getShardingIndex() {
        return shardingIndex;
    }

    public void setShardingIndex(int shardingIndex) {
        this.shardingIndex = shardingIndex;
    }

    public String getTaskCategory() {
        return taskCategory;
    }

    public void setTaskCategory(String taskCategory) {
        this.taskCategory = taskCategory;
    }

    public String getTaskSource() {
        return taskSource;
    }

    public void setTaskSource(String taskSource) {
        this.taskSource = taskSource;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public void setParams(Map<String, Object> params) {
        this.params = params;
    }

    @SuppressWarnings("unchecked")
    public <T> T getParam(String key) {
        return params == null ? null : (T) params.get(key);
    }

    public List<Object> getTaskShardingDetails() {
        return taskShardingDetails;
    }

    public void setTaskShardingDetails(List<Object> taskShardingDetails) {
        this.taskShardingDetails = taskShardingDetails;
    }
}
