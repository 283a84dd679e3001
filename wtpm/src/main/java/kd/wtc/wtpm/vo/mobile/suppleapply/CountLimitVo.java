/*
 * Carries a supplementary-sign count limit for the mobile client: the allowed count, the count
 * already applied, the counting period's bounds and its description.
 */
package kd.wtc.wtpm.vo.mobile.suppleapply;

import java.util.Date;

/**
 *
 *@Description 移动端补签次数VO
 *
 */
public class CountLimitVo {

    /** 限制次数 */
    private int limitCount;

    /** 已申请次数 */
    private int applyCount;

    /**统计开始日期*/
    private Date beginDate;

    /**统计结束日期*/
    private Date endDate;

    /**周期描述*/
    private String timeRange;

    /**
     * Primitive, so an unset limit reads 0, the same as a limit of zero.
     */
    public int getLimitCount() {
        return limitCount;
    }

    public void setLimitCount(int limitCount) {
        this.limitCount = limitCount;
    }

    public int getApplyCount() {
        return applyCount;
    }

    public void setApplyCount(int applyCount) {
        this.applyCount = applyCount;
    }

    public Date getBeginDate() {
        return beginDate;
    }

    /**
     * Stores the Date object itself, so later changes to it show through getBeginDate.
     */
    public void setBeginDate(Date beginDate) {
        this.beginDate = beginDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public String getTimeRange() {
        return timeRange;
    }

    public void setTimeRange(String timeRange) {
        this.timeRange = timeRange;
    }
}
