/*
 * Describes one must-sign point of a shift. It holds the point's date, time zone and offset, the
 * sign time in local and UTC form, and whether it is a sign-on point. For both the start side and
 * the end side it keeps before and after scopes plus take-card settings. Derived getters pick the
 * start or end setting by isSignOn, and build scope bounds by moving absoluteSignUtc by a number
 * of minutes. So isSignOn, absoluteSignUtc and the scope in use must be set before those getters
 * are called.
 */
package kd.wtc.wtpm.common.vo.cardmatch;

import java.time.LocalDate;
import java.time.LocalDateTime;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

/**
 * 必须打卡
 */
public class MustSignInfoVo {
    private static final Log logger = LogFactory.getLog(MustSignInfoVo.class);
    private LocalDate localDate;
    /**
     * mustSign defaults to Boolean.TRUE, while isSignOn has no default and starts as null.
     */
    private Boolean mustSign = Boolean.TRUE;
    private Long timeZoneId;
    private int timeDiff;
    private LocalDateTime absoluteSign;
    private LocalDateTime absoluteSignUtc;
    private Boolean isSignOn;
    /**
     * Scopes are boxed Integers counted in minutes and start as null.
     */
    private Integer sBeforeScope;
    private Integer sAfterScope;
    private String sTakeCardRule;
    private String sTakeCardSameLen;
    private Integer eBeforeScope;
    private Integer eAfterScope;
    private String eTakeCardRule;
    private String eTakeCardSameLen;
    private Integer timeSeq;
    /**
     * Primitive long, so it starts at 0 when never set.
     */
    private long shiftPeriod;
    /**
     * 配置该班次打卡点的描述信息，例如:第一次，上班签到
     */
    private String mustPointDesc;

    /**
     * Unboxes isSignOn, so this throws a NullPointerException before setSignOn is called. true
     * returns the s-prefixed rule and false the e-prefixed one.
     */
    public String getTakeCardRule() {
        return this.isSignOn ? sTakeCardRule : eTakeCardRule;
    }

    /**
     * Same choice as getTakeCardRule: the start-side value when isSignOn is true, the end-side
     * value otherwise.
     */
    public String getTakeCardSameLen() {
        return this.isSignOn ? sTakeCardSameLen : eTakeCardSameLen;
    }

    /**
     * Subtracts sBeforeScope minutes from the UTC sign time. For example, 09:00 with a scope of 30
     * gives 08:30. A null scope or a null absoluteSignUtc throws a NullPointerException.
     */
    public LocalDateTime getStartBeforeScope() {
        return absoluteSignUtc.minusMinutes(sBeforeScope);
    }

    /**
     * Adds sAfterScope minutes. For example, 09:00 with a scope of 15 gives 09:15, and a negative
     * scope moves the bound earlier.
     */
    public LocalDateTime getStartAfterScope() {
        return absoluteSignUtc.plusMinutes(sAfterScope);
    }

    /**
     * Uses the same absoluteSignUtc as the start-side getters, only with eBeforeScope. For
     * example, 18:00 minus 60 gives 17:00.
     */
    public LocalDateTime getEndBeforeScope() {
        return absoluteSignUtc.minusMinutes(eBeforeScope);
    }

    /**
     * Adds eAfterScope minutes to absoluteSignUtc. For example, 18:00 plus 120 gives 20:00.
     */
    public LocalDateTime getEndAfterScope() {
        return absoluteSignUtc.plusMinutes(eAfterScope);
    }

    public Long getTimeZoneId() {
        return timeZoneId;
    }

    public void setTimeZoneId(Long timeZoneId) {
        this.timeZoneId = timeZoneId;
    }

    public int getTimeDiff() {
        return timeDiff;
    }

    public void setTimeDiff(int timeDiff) {
        this.timeDiff = timeDiff;
    }

    public LocalDateTime getAbsoluteSign() {
        return absoluteSign;
    }

    public void setAbsoluteSign(LocalDateTime absoluteSign) {
        this.absoluteSign = absoluteSign;
    }

    public LocalDate getLocalDate() {
        return localDate;
    }

    public void setLocalDate(LocalDate localDate) {
        this.localDate = localDate;
    }

    public Boolean getMustSign() {
        return mustSign;
    }

    public void setMustSign(Boolean mustSign) {
        this.mustSign = mustSign;
    }

    public LocalDateTime getAbsoluteSignUtc() {
        return absoluteSignUtc;
    }

    public void setAbsoluteSignUtc(LocalDateTime absoluteSignUtc) {
        this.absoluteSignUtc = absoluteSignUtc;
    }

    /**
     * Returns the boxed value and may return null. getTakeCardRule, by contrast, throws when this
     * is null.
     */
    public Boolean getSignOn() {
        return isSignOn;
    }

    public void setSignOn(Boolean signOn) {
        isSignOn = signOn;
    }

    /**
     * Accessors for the s- and e-prefixed fields keep the lower-case prefix in their names, such
     * as getsBeforeScope and seteBeforeScope.
     */
    public Integer getsBeforeScope() {
        return sBeforeScope;
    }

    public void setsBeforeScope(Integer sBeforeScope) {
        this.sBeforeScope = sBeforeScope;
    }

    public Integer getsAfterScope() {
        return sAfterScope;
    }

    public void setsAfterScope(Integer sAfterScope) {
        this.sAfterScope = sAfterScope;
    }

    public String getsTakeCardRule() {
        return sTakeCardRule;
    }

    public void setsTakeCardRule(String sTakeCardRule) {
        this.sTakeCardRule = sTakeCardRule;
    }

    public String getsTakeCardSameLen() {
        return sTakeCardSameLen;
    }

    public void setsTakeCardSameLen(String sTakeCardSameLen) {
        this.sTakeCardSameLen = sTakeCardSameLen;
    }

    public Integer geteBeforeScope() {
        return eBeforeScope;
    }

    public void seteBeforeScope(Integer eBeforeScope) {
        this.eBeforeScope = eBeforeScope;
    }

    public Integer geteAfterScope() {
        return eAfterScope;
    }

    public void seteAfterScope(Integer eAfterScope) {
        this.eAfterScope = eAfterScope;
    }

    public String geteTakeCardRule() {
        return eTakeCardRule;
    }

    public void seteTakeCardRule(String eTakeCardRule) {
        this.eTakeCardRule = eTakeCardRule;
    }

    public String geteTakeCardSameLen() {
        return eTakeCardSameLen;
    }

    public void seteTakeCardSameLen(String eTakeCardSameLen) {
        this.eTakeCardSameLen = eTakeCardSameLen;
    }

    public Integer getTimeSeq() {
        return timeSeq;
    }

    public void setTimeSeq(Integer timeSeq) {
        this.timeSeq = timeSeq;
    }

    public long getShiftPeriod() {
        return shiftPeriod;
    }

    public String getMustPointDesc() {
        return mustPointDesc;
    }

    public void setMustPointDesc(String mustPointDesc) {
        this.mustPointDesc = mustPointDesc;
    }

    public void setShiftPeriod(long shiftPeriod) {
        this.shiftPeriod = shiftPeriod;
    }
}
