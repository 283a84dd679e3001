// Stand-in for the host platform: written from this project's call sites.
package kd.wtc.wtbs.common.model.sign;

import java.io.Serializable;
import java.util.Date;

public class EffectiveCardVo implements Serializable {

    private Date shiftDate;
    private String attCard;
    private int effectiveCardType;
    private Date effectiveCardDate;
    private Date mustpoint;
    private Long pointDescId;
    private String mustPointDesc;
    private Long sourceId;

    public Date getShiftDate() {
        return shiftDate;
    }

    public void setShiftDate(Date shiftDate) {
        this.shiftDate = shiftDate;
    }

    public String getAttCard() {
        return attCard;
    }

    public void setAttCard(String attCard) {
        this.attCard = attCard;
    }

    public int getEffectiveCardType() {
        return effectiveCardType;
    }

    public void setEffectiveCardType(int effectiveCardType) {
        this.effectiveCardType = effectiveCardType;
    }

    public Date getEffectiveCardDate() {
        return effectiveCardDate;
    }

    public void setEffectiveCardDate(Date effectiveCardDate) {
        this.effectiveCardDate = effectiveCardDate;
    }

    public Date getMustpoint() {
        return mustpoint;
    }

    public void setMustpoint(Date mustpoint) {
        this.mustpoint = mustpoint;
    }

    public Long getPointDescId() {
        return pointDescId;
    }

    public void setPointDescId(Long pointDescId) {
        this.pointDescId = pointDescId;
    }

    public String getMustPointDesc() {
        return mustPointDesc;
    }

    public void setMustPointDesc(String mustPointDesc) {
        this.mustPointDesc = mustPointDesc;
    }

    public Long getSourceId() {
        return sourceId;
    }

    public void setSourceId(Long sourceId) {
        this.sourceId = sourceId;
    }
}
