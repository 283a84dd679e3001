/*
 * Holds the state of one application-count limit check for a person on an application date: the
 * plan and rule the limit comes from, the limit entry, the counting period and its start and end
 * dates, the allowed count and the count of applications seen so far. Callers fill it through the
 * setters and read it back, and the class itself never compares applyCount with limitCount or
 * works out the period dates. Ids and their matching DynamicObject values, such as planBoId and
 * planDy, are set separately, and nothing keeps them in step.
 */
package kd.wtc.wtpm.vo.mobile.suppleapply;

import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;

/**
 *
 *@Description 申请次数构造VO
 *
 */
public class MultipleCountLimitVo {

    /**人员BOID*/
    private long attPersonId;

    /**考勤档案版本BOID*/
    private long attFileBoId;

    /**申请日期*/
    private Date signDate;

    /**信息补平方案BOID（一个）*/
    private long planBoId;

    /**信息补平方案对象（一个）*/
    private DynamicObject planDy;

    /**信息补平规则boId（一个）*/
    private long ruleBoId;

    /**限制次数分录对象（一个）*/
    private DynamicObject countLimitDy;

    /**周期（一个）*/
    private String countSco;

    /**周期描述（一个）*/
    private String countScoDesc;

    /**统计开始日期（一个）*/
    private Date beginRangeDate;

    /**统计结束日期（一个）*/
    private Date endRangeDate;

    /** 限制次数（一个） */
    private int limitCount = 0;

    /** 申请次数（一个） */
    private int applyCount = 0;

    /** 限制次数描述（一个） */
    private String countLimitDesc;

    /** 管控类型 */
    private String limitType = "";

    /**
     * attPersonId is a primitive long, so a value that was never set reads as 0, not null.
     */
    public long getAttPersonId() {
        return attPersonId;
    }

    public void setAttPersonId(long attPersonId) {
        this.attPersonId = attPersonId;
    }

    public long getAttFileBoId() {
        return attFileBoId;
    }

    public void setAttFileBoId(long attFileBoId) {
        this.attFileBoId = attFileBoId;
    }

    public Date getSignDate() {
        return signDate;
    }

    /**
     * The Date is stored by reference, so later changes to the passed object show through
     * getSignDate.
     */
    public void setSignDate(Date signDate) {
        this.signDate = signDate;
    }

    public long getPlanBoId() {
        return planBoId;
    }

    public void setPlanBoId(long planBoId) {
        this.planBoId = planBoId;
    }

    public long getRuleBoId() {
        return ruleBoId;
    }

    public void setRuleBoId(long ruleBoId) {
        this.ruleBoId = ruleBoId;
    }

    public DynamicObject getCountLimitDy() {
        return countLimitDy;
    }

    public void setCountLimitDy(DynamicObject countLimitDy) {
        this.countLimitDy = countLimitDy;
    }

    public String getCountSco() {
        return countSco;
    }

    public void setCountSco(String countSco) {
        this.countSco = countSco;
    }

    public Date getBeginRangeDate() {
        return beginRangeDate;
    }

    /**
     * No check ties beginRangeDate to endRangeDate, so a start after the end is stored as given.
     */
    public void setBeginRangeDate(Date beginRangeDate) {
        this.beginRangeDate = beginRangeDate;
    }

    public Date getEndRangeDate() {
        return endRangeDate;
    }

    public void setEndRangeDate(Date endRangeDate) {
        this.endRangeDate = endRangeDate;
    }

    public int getLimitCount() {
        return limitCount;
    }

    public void setLimitCount(int limitCount) {
        this.limitCount = limitCount;
    }

    public int getApplyCount() {
        return applyCount;
    }

    /**
     * Replaces the running tally outright: after two addApplyCount calls the count is 2, and
     * setApplyCount(0) brings it back to 0.
     */
    public void setApplyCount(int applyCount) {
        this.applyCount = applyCount;
    }

    /**
     * Adds one to applyCount with no cap at limitCount, so from the default 0, three calls give 3
     * even when limitCount is 2.
     */
    public void addApplyCount() {
        this.applyCount++;
    }

    public DynamicObject getPlanDy() {
        return planDy;
    }

    public void setPlanDy(DynamicObject planDy) {
        this.planDy = planDy;
    }

    public String getCountLimitDesc() {
        return countLimitDesc;
    }

    public void setCountLimitDesc(String countLimitDesc) {
        this.countLimitDesc = countLimitDesc;
    }

    public String getCountScoDesc() {
        return countScoDesc;
    }

    public void setCountScoDesc(String countScoDesc) {
        this.countScoDesc = countScoDesc;
    }

    /**
     * limitType starts as an empty string rather than null, so reading it before any set returns
     * that; setLimitType(null) can still make it null.
     */
    public String getLimitType() {
        return limitType;
    }

    public void setLimitType(String limitType) {
        this.limitType = limitType;
    }
}
