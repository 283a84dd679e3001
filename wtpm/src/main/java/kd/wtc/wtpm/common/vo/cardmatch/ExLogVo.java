/*
 * Holds one card-match exception entry: the match task, attendance file, match date, organisation
 * and description; orgId can be set but has no getter here.
 */
package kd.wtc.wtpm.common.vo.cardmatch;

import java.util.Date;

/**
 * <p>
 * 匹配异常日志
 */
public class ExLogVo {

    /**
     * 匹配任务id
     */
    private Long matchTaskId;

    /**
     * 考勤档案id
     */
    private long attFileId;

    /**
     * 匹配日期
     */
    private Date matchDate;

    /**
     * 考勤组织id
     */
    private long orgId;

    /**
     * 异常描述
     */
    private String desc;

    /**
     * Boxed, so it may be null, while attFileId and orgId are primitives that read 0 until set.
     */
    public Long getMatchTaskId() {
        return matchTaskId;
    }

    public void setMatchTaskId(Long matchTaskId) {
        this.matchTaskId = matchTaskId;
    }

    public long getAttFileId() {
        return attFileId;
    }

    public void setAttFileId(long attFileId) {
        this.attFileId = attFileId;
    }

    public Date getMatchDate() {
        return matchDate;
    }

    public void setMatchDate(Date matchDate) {
        this.matchDate = matchDate;
    }

    public void setOrgId(long orgId) {
        this.orgId = orgId;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
