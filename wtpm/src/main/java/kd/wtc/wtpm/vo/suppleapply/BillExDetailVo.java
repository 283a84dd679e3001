/*
 * Holds one exception detail of a bill-apply task: business date, attendance file, exception code
 * and text, and the supplementary work time.
 */
package kd.wtc.wtpm.vo.suppleapply;

import java.util.Date;

/**
 * 单据申请任务异常明细
 */
public class BillExDetailVo {

    /**业务日期*/
    private Date evaDate;

    /**考勤档案Id*/
    private Long attFileId;

    /**异常编码*/
    private String exCode;

    /**异常信息*/
    private String exInfo;

    /**补班时间*/
    private int suppleWorkTime;

    public Date getEvaDate() {
        return evaDate;
    }

    public void setEvaDate(Date evaDate) {
        this.evaDate = evaDate;
    }

    /**
     * Boxed, so it may be null; unboxing it to long then throws NullPointerException.
     */
    public Long getAttFileId() {
        return attFileId;
    }

    public void setAttFileId(Long attFileId) {
        this.attFileId = attFileId;
    }

    public String getExCode() {
        return exCode;
    }

    public void setExCode(String exCode) {
        this.exCode = exCode;
    }

    public String getExInfo() {
        return exInfo;
    }

    public void setExInfo(String exInfo) {
        this.exInfo = exInfo;
    }

    /**
     * Primitive, so a detail never given a time reads 0.
     */
    public int getSuppleWorkTime() {
        return suppleWorkTime;
    }

    public void setSuppleWorkTime(int suppleWorkTime) {
        this.suppleWorkTime = suppleWorkTime;
    }
}
