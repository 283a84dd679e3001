/*
 * Mutable carrier of one person's match inputs and result for a single day. It holds identifiers
 * of the person, file and organisation, the day's shift with a previous and a next shift, a
 * take-card rule, the shift's must-sign points, a frozen date window and the person's sign cards.
 * All members are plain fields behind getters and setters, and the only logic lies in the field
 * defaults.
 */
package kd.wtc.wtpm.common.vo.cardmatch;

import java.time.LocalDate;
import java.util.Date;
import java.util.List;

import kd.wtc.wtbs.common.model.evaluation.Shift;
import kd.wtc.wtbs.common.model.sign.SignCard;
import kd.wtc.wtbs.common.model.sign.TakeCardRule;

/**
 * <p>
 * 单个人的单天匹配结果VO
 */
public class MatchVo {
    /**
     * Boxed Long ids start as null. Code that unboxes them must check first.
     */
    private Long attPersonId;
    private Long attFileBoId;
    private Long attFileId;
    private String attStatus;
    /**
     * timeDiff, preTimeDiff and nextTimeDiff each default to 8, independently of one another.
     * Setting one leaves the other two at their own value, and a record that is never given a
     * value reports 8 rather than 0.
     */
    private int timeDiff = 8;
    private int preTimeDiff = 8;
    private int nextTimeDiff = 8;
    /**
     * timeZoneId and timeZoneNo are separate fields. Nothing here keeps them consistent, so
     * setting one does not change the other.
     */
    private Long timeZoneId;
    private String timeZoneNo;
    private Long orgId;
    private Long adminOrgId;
    private String attMode;
    private String attCardNo;
    /**
     * matchDate (a java.util.Date) and localDate (a LocalDate) are stored separately. Nothing here
     * derives one from the other, so a caller that sets one must set the other to keep them in
     * step.
     */
    private Date matchDate;
    private LocalDate localDate;
    /**
     * shift, preShift and nextShift stay null until set. Code reading the previous or next shift
     * must handle a day without one.
     */
    private Shift shift;
    /**
     * The list reference is stored and returned as is, so changes made through the getter's result
     * show up here.
     */
    private List<MustSignInfoVo> shiftMustSignList;
    /**
     * Starts as a new TakeCardRule, so getTakeCardRule is non-null until setTakeCardRule is given
     * null.
     */
    private TakeCardRule takeCardRule = new TakeCardRule();
    private Shift preShift;
    private Shift nextShift;
    /**
     * The frozen start and end dates are Date references shared with the caller. No check here
     * keeps the start before the end.
     */
    private Date frozenStartDate;

    private Date frozenEndDate;
    /**
     * Stored by reference with no default, so this is null until setAllSignCards is called.
     */
    private List<SignCard> allSignCards;
    /**
     * 岗位
     */
    private Long positionId;
    /**
     * 职务
     */
    private Long jobId;
    /**
     * 管理员范围
     */
    private Long managingScopeId;
    /**
     * 公司
     */
    private Long companyId;
    /**
     * 所属行政组织
     */
    private Long affiliateAdminOrgId;
    /**
     * 人员组
     */
    private Long empGroupId;
    /**
     * No default, like the other ids, so both stay null until set.
     */
    private Long dependencyId;
    private Long dependencyTypeId;
    /**
     * 工作场所
     */
    private Long workplaceId;
    /**
     * 双方同意地点
     */
    private Long agreedLocationId;

    public Long getAttPersonId() {
        return attPersonId;
    }

    public void setAttPersonId(Long attPersonId) {
        this.attPersonId = attPersonId;
    }

    public Long getAttFileBoId() {
        return attFileBoId;
    }

    public void setAttFileBoId(Long attFileBoId) {
        this.attFileBoId = attFileBoId;
    }

    public String getAttMode() {
        return attMode;
    }

    public void setAttMode(String attMode) {
        this.attMode = attMode;
    }

    public String getAttCardNo() {
        return attCardNo;
    }

    /**
     * Returns the time-zone code string, which has its own setter and is not derived from
     * timeZoneId.
     */
    public String getTimeZoneNo() {
        return timeZoneNo;
    }

    public void setTimeZoneNo(String timeZoneNo) {
        this.timeZoneNo = timeZoneNo;
    }

    public void setAttCardNo(String attCardNo) {
        this.attCardNo = attCardNo;
    }

    public LocalDate getLocalDate() {
        return localDate;
    }

    public void setLocalDate(LocalDate localDate) {
        this.localDate = localDate;
    }

    public Long getTimeZoneId() {
        return timeZoneId;
    }

    public void setTimeZoneId(Long timeZoneId) {
        this.timeZoneId = timeZoneId;
    }

    public Date getMatchDate() {
        return matchDate;
    }

    public void setMatchDate(Date matchDate) {
        this.matchDate = matchDate;
    }

    public Shift getShift() {
        return shift;
    }

    public void setShift(Shift shift) {
        this.shift = shift;
    }

    public List<MustSignInfoVo> getShiftMustSignList() {
        return shiftMustSignList;
    }

    public void setShiftMustSignList(List<MustSignInfoVo> shiftMustSignList) {
        this.shiftMustSignList = shiftMustSignList;
    }

    public String getAttStatus() {
        return attStatus;
    }

    public void setAttStatus(String attStatus) {
        this.attStatus = attStatus;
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

    public Shift getPreShift() {
        return preShift;
    }

    public void setPreShift(Shift preShift) {
        this.preShift = preShift;
    }

    public Shift getNextShift() {
        return nextShift;
    }

    public void setNextShift(Shift nextShift) {
        this.nextShift = nextShift;
    }

    public Long getAttFileId() {
        return attFileId;
    }

    public void setAttFileId(Long attFileId) {
        this.attFileId = attFileId;
    }

    public Date getFrozenStartDate() {
        return frozenStartDate;
    }

    public void setFrozenStartDate(Date frozenStartDate) {
        this.frozenStartDate = frozenStartDate;
    }

    public Date getFrozenEndDate() {
        return frozenEndDate;
    }

    public void setFrozenEndDate(Date frozenEndDate) {
        this.frozenEndDate = frozenEndDate;
    }

    public TakeCardRule getTakeCardRule() {
        return takeCardRule;
    }

    public void setTakeCardRule(TakeCardRule takeCardRule) {
        this.takeCardRule = takeCardRule;
    }

    /**
     * Returns 8 unless setTimeDiff has been called, per the field default.
     */
    public int getTimeDiff() {
        return timeDiff;
    }

    public void setTimeDiff(int timeDiff) {
        this.timeDiff = timeDiff;
    }

    public int getPreTimeDiff() {
        return preTimeDiff;
    }

    public void setPreTimeDiff(int preTimeDiff) {
        this.preTimeDiff = preTimeDiff;
    }

    public int getNextTimeDiff() {
        return nextTimeDiff;
    }

    public void setNextTimeDiff(int nextTimeDiff) {
        this.nextTimeDiff = nextTimeDiff;
    }

    public List<SignCard> getAllSignCards() {
        return allSignCards;
    }

    public void setAllSignCards(List<SignCard> allSignCards) {
        this.allSignCards = allSignCards;
    }

    public Long getPositionId() {
        return positionId;
    }

    public void setPositionId(Long positionId) {
        this.positionId = positionId;
    }

    public Long getJobId() {
        return jobId;
    }

    public void setJobId(Long jobId) {
        this.jobId = jobId;
    }

    public Long getManagingScopeId() {
        return managingScopeId;
    }

    public void setManagingScopeId(Long managingScopeId) {
        this.managingScopeId = managingScopeId;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public Long getAffiliateAdminOrgId() {
        return affiliateAdminOrgId;
    }

    public void setAffiliateAdminOrgId(Long affiliateAdminOrgId) {
        this.affiliateAdminOrgId = affiliateAdminOrgId;
    }

    public Long getEmpGroupId() {
        return empGroupId;
    }

    public void setEmpGroupId(Long empGroupId) {
        this.empGroupId = empGroupId;
    }

    public Long getDependencyId() {
        return dependencyId;
    }

    public void setDependencyId(Long dependencyId) {
        this.dependencyId = dependencyId;
    }

    public Long getDependencyTypeId() {
        return dependencyTypeId;
    }

    public void setDependencyTypeId(Long dependencyTypeId) {
        this.dependencyTypeId = dependencyTypeId;
    }

    public Long getWorkplaceId() {
        return workplaceId;
    }

    public void setWorkplaceId(Long workplaceId) {
        this.workplaceId = workplaceId;
    }

    public Long getAgreedLocationId() {
        return agreedLocationId;
    }

    public void setAgreedLocationId(Long agreedLocationId) {
        this.agreedLocationId = agreedLocationId;
    }
}
