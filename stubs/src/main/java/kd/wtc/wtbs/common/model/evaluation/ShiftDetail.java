// Stand-in for the host platform: written from this project's call sites.
package kd.wtc.wtbs.common.model.evaluation;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Date;

import kd.wtc.wtbs.common.model.shift.RefDateType;

public class ShiftDetail implements Serializable {

    private long shiftPeriodId;
    private String outWorkType;
    private String refStartDay;
    private int shiftStartDate;
    private String refEndDay;
    private int shiftEndDate;
    private boolean workTimeStart;
    private boolean workTimeEnd;
    private int workTime;
    private String startPunchCardPoint;
    private String endPunchCardPoint;
    private Date checkDate;

    public long getShiftPeriodId() {
        return shiftPeriodId;
    }

    public void setShiftPeriodId(long shiftPeriodId) {
        this.shiftPeriodId = shiftPeriodId;
    }

    public String getOutWorkType() {
        return outWorkType;
    }

    public void setOutWorkType(String outWorkType) {
        this.outWorkType = outWorkType;
    }

    public String getRefStartDay() {
        return refStartDay;
    }

    public void setRefStartDay(String refStartDay) {
        this.refStartDay = refStartDay;
    }

    public int getShiftStartDate() {
        return shiftStartDate;
    }

    public void setShiftStartDate(int shiftStartDate) {
        this.shiftStartDate = shiftStartDate;
    }

    public String getRefEndDay() {
        return refEndDay;
    }

    public void setRefEndDay(String refEndDay) {
        this.refEndDay = refEndDay;
    }

    public int getShiftEndDate() {
        return shiftEndDate;
    }

    public void setShiftEndDate(int shiftEndDate) {
        this.shiftEndDate = shiftEndDate;
    }

    public boolean isWorkTimeStart() {
        return workTimeStart;
    }

    public void setWorkTimeStart(boolean workTimeStart) {
        this.workTimeStart = workTimeStart;
    }

    public boolean isWorkTimeEnd() {
        return workTimeEnd;
    }

    public void setWorkTimeEnd(boolean workTimeEnd) {
        this.workTimeEnd = workTimeEnd;
    }

    public int getWorkTime() {
        return workTime;
    }

    public void setWorkTime(int workTime) {
        this.workTime = workTime;
    }

    public String getStartPunchCardPoint() {
        return startPunchCardPoint;
    }

    public void setStartPunchCardPoint(String startPunchCardPoint) {
        this.startPunchCardPoint = startPunchCardPoint;
    }

    public String getEndPunchCardPoint() {
        return endPunchCardPoint;
    }

    public void setEndPunchCardPoint(String endPunchCardPoint) {
        this.endPunchCardPoint = endPunchCardPoint;
    }

    public void setCheckDate(Date checkDate) {
        this.checkDate = checkDate;
    }

    public Date getAbsoluteShiftStartDate() {
        return toAbsoluteDate(refStartDay, shiftStartDate);
    }

    public Date getAbsoluteShiftEndDate() {
        return toAbsoluteDate(refEndDay, shiftEndDate);
    }

    private Date toAbsoluteDate(String refDay, int secondOfDay) {
        LocalDateTime dayStart = checkDate.toInstant().atZone(ZoneId.systemDefault()).toLocalDate().atStartOfDay();
        if (RefDateType.NEXTDAY.code.equals(refDay)) {
            dayStart = dayStart.plusDays(1);
        } else if (RefDateType.LASTDAY.code.equals(refDay)) {
            dayStart = dayStart.minusDays(1);
        }
        return Date.from(dayStart.plusSeconds(secondOfDay).atZone(ZoneId.systemDefault()).toInstant());
    }
}
