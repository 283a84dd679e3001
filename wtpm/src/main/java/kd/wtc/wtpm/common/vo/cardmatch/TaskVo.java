/*
 * Carries a task's basic data: the main and sub task ids, the date range, and the attendance files
 * and persons it covers. Every field is a reference type with no default, so each reads null until
 * set. The setters keep the given sets and dates rather than copies.
 */
package kd.wtc.wtpm.common.vo.cardmatch;

import java.util.Date;
import java.util.Set;

/**
 * <p>
 * 任务基础信息
 */
public class TaskVo {

    /**
     * 主任务id
     */
    private Long taskId;

    /**
     * 子任务id
     */
    private Long subTaskId;

    /**
     * 任务开始日期
     */
    private Date startDate;

    /**
     * 任务结束日期
     */
    private Date endDate;

    /**
     * 考勤档案id
     */
    private Set<Long> attFileIds;

    /**
     * 考勤人员id
     */
    private Set<Long> attPersonIds;

    /**
     * Unboxing to long throws NullPointerException while no task id has been set.
     */
    public Long getTaskId() {
        return taskId;
    }

    public void setTaskId(Long taskId) {
        this.taskId = taskId;
    }

    public Long getSubTaskId() {
        return subTaskId;
    }

    public void setSubTaskId(Long subTaskId) {
        this.subTaskId = subTaskId;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public Set<Long> getAttFileIds() {
        return attFileIds;
    }

    public void setAttFileIds(Set<Long> attFileIds) {
        this.attFileIds = attFileIds;
    }

    public Set<Long> getAttPersonIds() {
        return attPersonIds;
    }

    public void setAttPersonIds(Set<Long> attPersonIds) {
        this.attPersonIds = attPersonIds;
    }
}
