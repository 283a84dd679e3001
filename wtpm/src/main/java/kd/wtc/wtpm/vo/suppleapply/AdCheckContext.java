/*
 * Gathers the inputs shared by a batch of supplementary-sign checks: the check records, attendance
 * files, shift-belong dates, one date pair for the bill and sets of plan, rule, time-set and
 * count-set ids. Every field starts as null and is replaced whole by its setter, and the getters
 * return the same collections, so a change made through one is seen by every reader.
 */
package kd.wtc.wtpm.vo.suppleapply;

import java.util.Date;
import java.util.List;
import java.util.Set;

import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;

public class AdCheckContext {
    private List<AdCheckVo> adCheckVoList;
    private List<DynamicObject> attFileList;
    /**
     * A Set keeps one entry per Date.equals value, which compares to the millisecond, so two times
     * on the same day stay as two entries.
     */
    private Set<Date> allShiftBelongDate;
    /**
     * Two dates held in one Tuple; this class neither orders them nor checks them.
     */
    private Tuple<Date, Date> billMaxDateRange;
    /**
     * Each id appears once in these sets, however many records carry it.
     */
    private Set<Long> planIdSet;
    private Set<Long> ruleIdSet;
    private Set<Long> timeSetIdSet;
    private Set<Long> countSetIdSet;

    public List<AdCheckVo> getAdCheckVoList() {
        return adCheckVoList;
    }

    public void setAdCheckVoList(List<AdCheckVo> adCheckVoList) {
        this.adCheckVoList = adCheckVoList;
    }

    public List<DynamicObject> getAttFileList() {
        return attFileList;
    }

    public void setAttFileList(List<DynamicObject> attFileList) {
        this.attFileList = attFileList;
    }

    public Set<Date> getAllShiftBelongDate() {
        return allShiftBelongDate;
    }

    public void setAllShiftBelongDate(Set<Date> allShiftBelongDate) {
        this.allShiftBelongDate = allShiftBelongDate;
    }

    public Tuple<Date, Date> getBillMaxDateRange() {
        return billMaxDateRange;
    }

    public void setBillMaxDateRange(Tuple<Date, Date> billMaxDateRange) {
        this.billMaxDateRange = billMaxDateRange;
    }

    public Set<Long> getPlanIdSet() {
        return planIdSet;
    }

    public void setPlanIdSet(Set<Long> planIdSet) {
        this.planIdSet = planIdSet;
    }

    public Set<Long> getRuleIdSet() {
        return ruleIdSet;
    }

    public void setRuleIdSet(Set<Long> ruleIdSet) {
        this.ruleIdSet = ruleIdSet;
    }

    public Set<Long> getTimeSetIdSet() {
        return timeSetIdSet;
    }

    public void setTimeSetIdSet(Set<Long> timeSetIdSet) {
        this.timeSetIdSet = timeSetIdSet;
    }

    public Set<Long> getCountSetIdSet() {
        return countSetIdSet;
    }

    public void setCountSetIdSet(Set<Long> countSetIdSet) {
        this.countSetIdSet = countSetIdSet;
    }
}
