/*
 * Mutable record of one detail row of a match task. It links a task and its subtask to a person's
 * attendance file and card, and holds a start and end date, counts of matched and failed days, a
 * status string and organisation ids. Every field is read and written only through getters and
 * setters, with no validation and no derived values.
 */
package kd.wtc.wtpm.common.vo.cardmatch;

import java.util.Date;

/**
 * <p>
 * 任务明细
 */
public class MatchDetailVo {

    private Long taskId;

    private Long subTaskId;

    /**
     * Starts as the string "0" rather than null, so a detail that is never given a status still
     * reports "0".
     */
    private String status = "0";

    /**
     * The Date object passed in is stored and returned as the same reference. Changing a returned
     * Date therefore changes this record too.
     */
    private Date startDate;

    private Date endDate;

    /**
     * Primitive ints, so both day counts start at 0 and can never be null. The boxed Long ids, by
     * contrast, start as null.
     */
    private int matchDays;

    private int failDays;

    private Long attPersonId;

    private Long attFileId;

    private Long attFileBoId;

    private String attCardNo;

    private Long orgId;

    private Long adminOrgId;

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

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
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

    public Long getAttPersonId() {
        return attPersonId;
    }

    public void setAttPersonId(Long attPersonId) {
        this.attPersonId = attPersonId;
    }

    public Long getAttFileId() {
        return attFileId;
    }

    public void setAttFileId(Long attFileId) {
        this.attFileId = attFileId;
    }

    public String getAttCardNo() {
        return attCardNo;
    }

    public void setAttCardNo(String attCardNo) {
        this.attCardNo = attCardNo;
    }

    public Long getOrgId() {
        return orgId;
    }

    public void setOrgId(Long orgId) {
        this.orgId = orgId;
    }

    public Long getAdminOrgId() {
        return adminOrgId;
    }

    public void setAdminOrgId(Long adminOrgId) {
        this.adminOrgId = adminOrgId;
    }

    public Long getAttFileBoId() {
        return attFileBoId;
    }

    public void setAttFileBoId(Long attFileBoId) {
        this.attFileBoId = attFileBoId;
    }

    public int getMatchDays() {
        return matchDays;
    }

    public void setMatchDays(int matchDays) {
        this.matchDays = matchDays;
    }

    public int getFailDays() {
        return failDays;
    }

    public void setFailDays(int failDays) {
        this.failDays = failDays;
    }
}
