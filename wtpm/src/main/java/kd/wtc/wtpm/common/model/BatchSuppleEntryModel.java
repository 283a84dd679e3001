/*
 * Mutable holder for one batch entry with four values: a punch-card point, a shift time, a shift
 * range and a take-card rule. Each value is read and written through a plain getter and setter,
 * with no checks.
 */
package kd.wtc.wtpm.common.model;

public class BatchSuppleEntryModel {

    private String punchcardpoint;
    /**
     * Boxed Integer, so it stays null until set. Code that unboxes it before then throws a
     * NullPointerException.
     */
    private Integer shifttime;
    private String shiftrange;
    private String takecardrule;

    public String getPunchcardpoint() {
        return punchcardpoint;
    }

    public void setPunchcardpoint(String punchcardpoint) {
        this.punchcardpoint = punchcardpoint;
    }

    public Integer getShifttime() {
        return shifttime;
    }

    public void setShifttime(Integer shifttime) {
        this.shifttime = shifttime;
    }

    public String getShiftrange() {
        return shiftrange;
    }

    public void setShiftrange(String shiftrange) {
        this.shiftrange = shiftrange;
    }

    public String getTakecardrule() {
        return takecardrule;
    }

    public void setTakecardrule(String takecardrule) {
        this.takecardrule = takecardrule;
    }
}
