/*
 * Summarises one task: the attendance files and persons it covered, the subsets that failed, a
 * status and an error message. The failure sets are final and created empty, so callers add failed
 * ids through the getters. The covered sets stay null until set, and the message can be set but
 * not read here.
 */
package kd.wtc.wtpm.common.vo.cardmatch;

import java.util.HashSet;
import java.util.Set;

/**
 * <p>
 * 任务概要
 */
public class TaskSummaryVo {

    /**
     * 考勤档案boid
     */
    private Set<Long> attFileBoIds;

    /**
     * 考勤人员id
     */
    private Set<Long> attPersonIds;

    /**
     * 匹配失败的考勤档案boid
     */
    private final Set<Long> failAttFileBoIds;

    /**
     * 匹配失败的考勤人员id
     */
    private final Set<Long> failAttPersonIds;

    /**
     * 任务状态，执行异常时为"ERROR"
     */
    private String status;

    /**
     * 异常信息
     */
    private String message;

    public TaskSummaryVo() {
        this.failAttFileBoIds = new HashSet<>(16);
        this.failAttPersonIds = new HashSet<>(16);
    }

    public Set<Long> getAttFileBoIds() {
        return attFileBoIds;
    }

    public void setAttFileBoIds(Set<Long> attFileBoIds) {
        this.attFileBoIds = attFileBoIds;
    }

    public Set<Long> getAttPersonIds() {
        return attPersonIds;
    }

    public void setAttPersonIds(Set<Long> attPersonIds) {
        this.attPersonIds = attPersonIds;
    }

    public Set<Long> getFailAttFileBoIds() {
        return failAttFileBoIds;
    }

    public Set<Long> getFailAttPersonIds() {
        return failAttPersonIds;
    }

    /**
     * Writing "ERROR".equals(status) also handles a status that was never set, which is null.
     */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
