/*
 * Carries one supplementary-sign record through checking: who it is for (organisation, person,
 * attendance file and file version), the dates and times involved, the bill it belongs to, the
 * plan, rule, time-set and count-set objects it is checked against, the shift, and the outcome.
 * Callers load the fields through setters and read them during checks. They record the result with
 * setCheckPass, setCountCheckPass and setErrorMsg. The class has no logic beyond storing and
 * returning values.
 */
package kd.wtc.wtpm.vo.suppleapply;

import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.wtc.wtbs.common.model.evaluation.Shift;

public class AdCheckVo {

    /**Id*/
    private Long id;

    /**组织*/
    private Long org;

    /**人员*/
    private Long personId;

    /** 人员名称 */
    private String personName;

    /**考勤档案BoId*/
    private Long attFileId;

    /**考勤档案BO*/
    private DynamicObject attFile;

    /**考勤档案VID*/
    private Long attFileVid;

    /**考勤档案版本BO*/
    private DynamicObject attFileVersion;

    /**签卡日期*/
    private Date signDate;

    /**班次归属日期*/
    private Date shiftBelongDate;

    /** 补签时间 （时间） */
    private Date suppleTime;

    /**补班时间**/
    private int suppleWorkTime;

    /**单据编号*/
    private String billNo;

    /**是否批量申请*/
    private boolean batch;

    /**单据BoId*/
    private Long billId;

    /**补签记录*/
    private DynamicObject supSignInfoDy;

    /**员工项目档案*/
    private DynamicObject attPlanDy;

    /**信息补平方案*/
    private DynamicObject adPlanDy;

    /**补签规则*/
    private DynamicObject adRuleDy;

    /**时间项集合*/
    private DynamicObject timeSetDy;

    /**次数集合*/
    private DynamicObject countSetDy;

    /**班次*/
    private Shift shift;

    /** 补签的班次 */
    private DynamicObject applyShift;

    /**原因*/
    private DynamicObject reason;

    /**校验是否通过*/
    private boolean checkPass = true;

    /**单据类型*/
    private int billType;

    /**次数管控校验是否通过*/
    private boolean countCheckPass = true;

    /**校验不通过的原因*/
    private String errorMsg;

    /**时区**/
    private DynamicObject timezone;

    /**
     * The id fields are boxed Longs, so an unset one is null, and unboxing it into a long throws
     * NullPointerException.
     */
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getOrg() {
        return org;
    }

    public void setOrg(Long org) {
        this.org = org;
    }

    public Long getPersonId() {
        return personId;
    }

    public void setPersonId(Long personId) {
        this.personId = personId;
    }

    /**
     * attFileId and attFileVid are stored apart from the attFile and attFileVersion objects, and
     * setting one does not update the other.
     */
    public Long getAttFileId() {
        return attFileId;
    }

    public void setAttFileId(Long attFileId) {
        this.attFileId = attFileId;
    }

    /**
     * signDate, shiftBelongDate and suppleTime are three separate values, and nothing here derives
     * one from another.
     */
    public Date getSignDate() {
        return signDate;
    }

    public void setSignDate(Date signDate) {
        this.signDate = signDate;
    }

    public String getBillNo() {
        return billNo;
    }

    public void setBillNo(String billNo) {
        this.billNo = billNo;
    }

    public boolean isBatch() {
        return batch;
    }

    public void setBatch(boolean batch) {
        this.batch = batch;
    }

    public Long getBillId() {
        return billId;
    }

    public void setBillId(Long billId) {
        this.billId = billId;
    }

    /**
     * supSignInfoDy, attPlanDy and the other DynamicObject fields are stored by reference, so
     * changes to those objects show through the getters.
     */
    public DynamicObject getSupSignInfoDy() {
        return supSignInfoDy;
    }

    public void setSupSignInfoDy(DynamicObject supSignInfoDy) {
        this.supSignInfoDy = supSignInfoDy;
    }

    /**
     * checkPass starts as true, so a record passes unless a check sets it to false. It is kept
     * apart from countCheckPass, and the class never combines the two.
     */
    public boolean isCheckPass() {
        return checkPass;
    }

    public void setCheckPass(boolean checkPass) {
        this.checkPass = checkPass;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    /**
     * errorMsg stays null until set; setCheckPass(false) does not fill it, so a failed record can
     * have no message.
     */
    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public DynamicObject getAttPlanDy() {
        return attPlanDy;
    }

    public void setAttPlanDy(DynamicObject attPlanDy) {
        this.attPlanDy = attPlanDy;
    }

    public DynamicObject getAdPlanDy() {
        return adPlanDy;
    }

    public void setAdPlanDy(DynamicObject adPlanDy) {
        this.adPlanDy = adPlanDy;
    }

    public DynamicObject getAdRuleDy() {
        return adRuleDy;
    }

    public void setAdRuleDy(DynamicObject adRuleDy) {
        this.adRuleDy = adRuleDy;
    }

    public DynamicObject getTimeSetDy() {
        return timeSetDy;
    }

    public void setTimeSetDy(DynamicObject timeSetDy) {
        this.timeSetDy = timeSetDy;
    }

    public DynamicObject getCountSetDy() {
        return countSetDy;
    }

    public void setCountSetDy(DynamicObject countSetDy) {
        this.countSetDy = countSetDy;
    }

    public DynamicObject getReason() {
        return reason;
    }

    public void setReason(DynamicObject reason) {
        this.reason = reason;
    }

    /**
     * shift holds the evaluation Shift model, while applyShift holds a DynamicObject for the shift
     * applied for; the two are set independently.
     */
    public Shift getShift() {
        return shift;
    }

    public void setShift(Shift shift) {
        this.shift = shift;
    }

    public Date getSuppleTime() {
        return suppleTime;
    }

    public DynamicObject getApplyShift() {
        return applyShift;
    }

    public void setApplyShift(DynamicObject applyShift) {
        this.applyShift = applyShift;
    }

    public void setSuppleTime(Date suppleTime) {
        this.suppleTime = suppleTime;
    }

    public Long getAttFileVid() {
        return attFileVid;
    }

    public void setAttFileVid(Long attFileVid) {
        this.attFileVid = attFileVid;
    }

    public String getPersonName() {
        return personName;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }

    /**
     * billType is an int and reads as 0 until set.
     */
    public int getBillType() {
        return billType;
    }

    public void setBillType(int billType) {
        this.billType = billType;
    }

    public Date getShiftBelongDate() {
        return shiftBelongDate;
    }

    public void setShiftBelongDate(Date shiftBelongDate) {
        this.shiftBelongDate = shiftBelongDate;
    }

    /**
     * countCheckPass also starts as true and only changes through this setter.
     */
    public boolean isCountCheckPass() {
        return countCheckPass;
    }

    public void setCountCheckPass(boolean countCheckPass) {
        this.countCheckPass = countCheckPass;
    }

    public DynamicObject getAttFile() {
        return attFile;
    }

    public void setAttFile(DynamicObject attFile) {
        this.attFile = attFile;
    }

    public DynamicObject getAttFileVersion() {
        return attFileVersion;
    }

    public void setAttFileVersion(DynamicObject attFileVersion) {
        this.attFileVersion = attFileVersion;
    }

    /**
     * timezone is kept as a DynamicObject, and no conversion of the stored dates happens here.
     */
    public DynamicObject getTimezone() {
        return timezone;
    }

    public void setTimezone(DynamicObject timezone) {
        this.timezone = timezone;
    }

    /**
     * suppleWorkTime is an int that reads as 0 until set, and this class fixes no unit for it.
     */
    public int getSuppleWorkTime() {
        return suppleWorkTime;
    }

    public void setSuppleWorkTime(int suppleWorkTime) {
        this.suppleWorkTime = suppleWorkTime;
    }
}
