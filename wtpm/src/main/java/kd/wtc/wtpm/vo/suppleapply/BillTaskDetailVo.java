/*
 * Records the outcome for one attendance file of a sharded bill-apply task: its file and person,
 * the date range, a status code, and the total, success and fail counts. The counts are
 * independent fields; nothing here keeps total equal to success plus fail.
 */
package kd.wtc.wtpm.vo.suppleapply;

import java.util.Date;

/**
 * 单据申请任务明细（每个分片档案一条）
 */
public class BillTaskDetailVo {

    /**考勤档案BoId*/
    private long attFileBoId;

    /**考勤人员Id*/
    private Long attPersonId;

    /**开始日期*/
    private Date beginDate;

    /**结束日期*/
    private Date endDate;

    /**任务状态："0"成功，"1"失败*/
    private String taskStatus;

    /**总数*/
    private int total;

    /**成功数*/
    private int success;

    /**失败数*/
    private int fail;

    /**
     * Primitive long reads 0 until set, while attPersonId is boxed and may stay null.
     */
    public long getAttFileBoId() {
        return attFileBoId;
    }

    public void setAttFileBoId(long attFileBoId) {
        this.attFileBoId = attFileBoId;
    }

    public Long getAttPersonId() {
        return attPersonId;
    }

    public void setAttPersonId(Long attPersonId) {
        this.attPersonId = attPersonId;
    }

    public Date getBeginDate() {
        return beginDate;
    }

    public void setBeginDate(Date beginDate) {
        this.beginDate = beginDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    /**
     * The status is a string code, so compare it with equals, not ==.
     */
    public String getTaskStatus() {
        return taskStatus;
    }

    public void setTaskStatus(String taskStatus) {
        this.taskStatus = taskStatus;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getSuccess() {
        return success;
    }

    public void setSuccess(int success) {
        this.success = success;
    }

    public int getFail() {
        return fail;
    }

    public void setFail(int fail) {
        this.fail = fail;
    }
}
