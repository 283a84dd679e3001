/*
 * Bundles what one sub-task of a bill-apply task produced: its start time, main and sub task ids,
 * task category, statistics object, per-file details and any exception details. The ids are
 * primitives and read 0 until set. The lists are stored as passed, not copied.
 */
package kd.wtc.wtpm.vo.suppleapply;

import java.util.Date;
import java.util.List;

/**
 * 单据申请子任务的执行结果
 */
public class BillTaskVo {

    /**子任务开始执行时间*/
    private Date startDate;

    /**大任务的Id*/
    private long taskId;

    /**子任务的Id*/
    private long subTaskId;

    /**任务类别*/
    private String taskCategory;

    /**子任务统计信息*/
    private BillSubTaskVo billSubTaskVo;

    /**任务明细*/
    private List<BillTaskDetailVo> billTaskDetailVoList;

    /**异常明细，无校验失败时为null*/
    private List<BillExDetailVo> billExDetailVoList;

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public long getTaskId() {
        return taskId;
    }

    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }

    public long getSubTaskId() {
        return subTaskId;
    }

    public void setSubTaskId(long subTaskId) {
        this.subTaskId = subTaskId;
    }

    public String getTaskCategory() {
        return taskCategory;
    }

    public void setTaskCategory(String taskCategory) {
        this.taskCategory = taskCategory;
    }

    public BillSubTaskVo getBillSubTaskVo() {
        return billSubTaskVo;
    }

    public void setBillSubTaskVo(BillSubTaskVo billSubTaskVo) {
        this.billSubTaskVo = billSubTaskVo;
    }

    /**
     * No default list: this reads null until setBillTaskDetailVoList is called.
     */
    public List<BillTaskDetailVo> getBillTaskDetailVoList() {
        return billTaskDetailVoList;
    }

    public void setBillTaskDetailVoList(List<BillTaskDetailVo> billTaskDetailVoList) {
        this.billTaskDetailVoList = billTaskDetailVoList;
    }

    /**
     * Code reading this must check for null first; iterating it straight away throws
     * NullPointerException on a run where every check passed.
     */
    public List<BillExDetailVo> getBillExDetailVoList() {
        return billExDetailVoList;
    }

    public void setBillExDetailVoList(List<BillExDetailVo> billExDetailVoList) {
        this.billExDetailVoList = billExDetailVoList;
    }
}
