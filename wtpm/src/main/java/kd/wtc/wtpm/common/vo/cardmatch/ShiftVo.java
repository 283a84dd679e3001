/*
 * Assembles the sign points of one day's shift together with the neighbouring days' points. These
 * are the day's first and last must-sign points, the previous day's last and the next day's first
 * must-sign and actual sign points, the overtime bounds, the continuity flags and the core-hour
 * offsets. LocalDateTime carries no zone, so the UTC rule in the class comment holds only if every
 * caller fills and compares these values in UTC. All fields start null.
 */
package kd.wtc.wtpm.common.vo.cardmatch;

import java.math.BigDecimal;
import java.time.LocalDateTime;

/**
 * <p>
 * 班次组装对象，时间点均为UTC时间
 */
public class ShiftVo {

    /**
     * 当天第一个必刷点
     */
    private LocalDateTime mustSignFirst;

    /**
     * 当天最后一个必刷点
     */
    private LocalDateTime mustSignLast;

    /**
     * 前一天最后一个必刷点
     */
    private LocalDateTime preMustSignLast;

    /**
     * 前一天最后一个有效打卡点
     */
    private LocalDateTime preActualSignLast;

    /**
     * 后一天第一个必刷点
     */
    private LocalDateTime nextMustSignFirst;

    /**
     * 后一天第一个有效打卡点
     */
    private LocalDateTime nextActualSignFirst;

    /**
     * 最早加班开始时间
     */
    private LocalDateTime otStartFirst;

    /**
     * 最晚加班结束时间
     */
    private LocalDateTime otEndLast;

    /**
     * 是否与前一天班次连续，未判断时为null
     */
    private Boolean continuePre;

    /**
     * 是否与后一天班次连续，未判断时为null
     */
    private Boolean continueNext;

    /**
     * 核心工时开始距第一个必刷点的分钟数，无核心工时为null
     */
    private BigDecimal coreStartRange;

    /**
     * 核心工时结束距最后一个必刷点的分钟数，无核心工时为null
     */
    private BigDecimal coreEndRange;

    public LocalDateTime getMustSignFirst() {
        return mustSignFirst;
    }

    public void setMustSignFirst(LocalDateTime mustSignFirst) {
        this.mustSignFirst = mustSignFirst;
    }

    public LocalDateTime getMustSignLast() {
        return mustSignLast;
    }

    public void setMustSignLast(LocalDateTime mustSignLast) {
        this.mustSignLast = mustSignLast;
    }

    public LocalDateTime getPreMustSignLast() {
        return preMustSignLast;
    }

    public void setPreMustSignLast(LocalDateTime preMustSignLast) {
        this.preMustSignLast = preMustSignLast;
    }

    public LocalDateTime getPreActualSignLast() {
        return preActualSignLast;
    }

    public void setPreActualSignLast(LocalDateTime preActualSignLast) {
        this.preActualSignLast = preActualSignLast;
    }

    public LocalDateTime getNextMustSignFirst() {
        return nextMustSignFirst;
    }

    public void setNextMustSignFirst(LocalDateTime nextMustSignFirst) {
        this.nextMustSignFirst = nextMustSignFirst;
    }

    public LocalDateTime getNextActualSignFirst() {
        return nextActualSignFirst;
    }

    public void setNextActualSignFirst(LocalDateTime nextActualSignFirst) {
        this.nextActualSignFirst = nextActualSignFirst;
    }

    /**
     * Overtime bounds are separate from the must-sign points and stay null until filled.
     */
    public LocalDateTime getOtStartFirst() {
        return otStartFirst;
    }

    public void setOtStartFirst(LocalDateTime otStartFirst) {
        this.otStartFirst = otStartFirst;
    }

    public LocalDateTime getOtEndLast() {
        return otEndLast;
    }

    public void setOtEndLast(LocalDateTime otEndLast) {
        this.otEndLast = otEndLast;
    }

    /**
     * Unboxing this directly throws NullPointerException while continuity has not yet been judged.
     */
    public Boolean getContinuePre() {
        return continuePre;
    }

    public void setContinuePre(Boolean continuePre) {
        this.continuePre = continuePre;
    }

    /**
     * As with getContinuePre, unboxing throws while the value is still null.
     */
    public Boolean getContinueNext() {
        return continueNext;
    }

    public void setContinueNext(Boolean continueNext) {
        this.continueNext = continueNext;
    }

    /**
     * Example: first must-sign point at 09:00 and core work starting at 10:00 gives 60.
     */
    public BigDecimal getCoreStartRange() {
        return coreStartRange;
    }

    public void setCoreStartRange(BigDecimal coreStartRange) {
        this.coreStartRange = coreStartRange;
    }

    /**
     * Example: core work ending at 17:00 with the last must-sign point at 18:00 gives 60.
     */
    public BigDecimal getCoreEndRange() {
        return coreEndRange;
    }

    public void setCoreEndRange(BigDecimal coreEndRange) {
        this.coreEndRange = coreEndRange;
    }
}
