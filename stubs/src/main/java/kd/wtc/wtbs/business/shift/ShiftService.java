// Stand-in for the host platform: written from this project's call sites.
package kd.wtc.wtbs.business.shift;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.common.model.evaluation.Shift;
import kd.wtc.wtbs.common.model.evaluation.ShiftDetail;
import kd.wtc.wtbs.common.model.sign.TakeCardRule;
import kd.wtc.wtbs.common.model.sign.TimeSeq;

/**
 * Builds Shift models from stored shifts.
 * <ul>
 * <li>wtbd_shift: id, name, off, offnonplan (booleans), onecardtype, and the take-card rule of the shift:
 * takecardconfigid (id of a wtbd_takecardconfig row), cardshare, continuecard (booleans), offshiftstart,
 * offshiftend (seconds from midnight).</li>
 * <li>wtbd_shiftdetail, the periods of a shift in "seq" order: shiftid, seq, shiftperiodid, outworktype,
 * refstartday/refendday ("D", "D-1", "D+1"), shiftstartdate/shiftenddate (seconds from midnight of the
 * reference day), worktimestart, worktimeend (booleans), worktime, startpunchcardpoint, endpunchcardpoint,
 * and the period's take-card time sequence: timeseq, starttakecardrule, startbeforescope, startafterscope,
 * starttakecardsamelen, endtakecardrule, endbeforescope, endafterscope, endtakecardsamelen.</li>
 * </ul>
 * The shift's first/last times (lastRefStartDay, lastShiftStartDate, lastRefEndDay, lastShiftEndDate) are
 * the start of its first period and the end of its last period. A shift has a take-card rule when some period
 * names a start or end take-card rule; its time sequences are then one per period.
 */
public class ShiftService {

    public Shift getShiftByDynamicObj(DynamicObject shiftDy) {
        long shiftId = shiftDy.getLong("id");
        Shift shift = new Shift();
        shift.setId(shiftId);
        shift.setName(shiftDy.getString("name"));
        shift.setOff(shiftDy.getBoolean("off"));
        shift.setOffNonPlan(shiftDy.getBoolean("offnonplan"));
        shift.setOneCardType(shiftDy.getString("onecardtype"));

        DynamicObject[] rows = new HRBaseServiceHelper("wtbd_shiftdetail")
                .loadDynamicObjectArray(new QFilter[]{new QFilter("shiftid", "=", shiftId)});
        List<DynamicObject> periods = new ArrayList<>(Arrays.asList(rows));
        periods.sort(Comparator.comparingInt(row -> row.getInt("seq")));
        List<ShiftDetail> details = new ArrayList<>(periods.size());
        List<TimeSeq> timeSeqs = new ArrayList<>(periods.size());
        boolean hasRule = false;
        for (DynamicObject row : periods) {
            ShiftDetail detail = new ShiftDetail();
            detail.setShiftPeriodId(row.getLong("shiftperiodid"));
            detail.setOutWorkType(row.getString("outworktype"));
            detail.setRefStartDay(row.getString("refstartday"));
            detail.setShiftStartDate(row.getInt("shiftstartdate"));
            detail.setRefEndDay(row.getString("refendday"));
            detail.setShiftEndDate(row.getInt("shiftenddate"));
            detail.setWorkTimeStart(row.getBoolean("worktimestart"));
            detail.setWorkTimeEnd(row.getBoolean("worktimeend"));
            detail.setWorkTime(row.getInt("worktime"));
            detail.setStartPunchCardPoint(row.getString("startpunchcardpoint"));
            detail.setEndPunchCardPoint(row.getString("endpunchcardpoint"));
            details.add(detail);

            TimeSeq timeSeq = new TimeSeq();
            timeSeq.setTimeSeq(row.getInt("timeseq"));
            timeSeq.setStartTakeCardRule(row.getString("starttakecardrule"));
            timeSeq.setStartBeforeScope(row.getInt("startbeforescope"));
            timeSeq.setStartAfterScope(row.getInt("startafterscope"));
            timeSeq.setStartTakeCardSameLen(row.getString("starttakecardsamelen"));
            timeSeq.setEndTakeCardRule(row.getString("endtakecardrule"));
            timeSeq.setEndBeforeScope(row.getInt("endbeforescope"));
            timeSeq.setEndAfterScope(row.getInt("endafterscope"));
            timeSeq.setEndTakeCardSameLen(row.getString("endtakecardsamelen"));
            timeSeqs.add(timeSeq);
            hasRule |= notEmpty(timeSeq.getStartTakeCardRule()) || notEmpty(timeSeq.getEndTakeCardRule());
        }
        shift.setShiftDetailList(details);
        if (!details.isEmpty()) {
            ShiftDetail first = details.get(0);
            ShiftDetail last = details.get(details.size() - 1);
            shift.setLastRefStartDay(first.getRefStartDay());
            shift.setLastShiftStartDate(first.getShiftStartDate());
            shift.setLastRefEndDay(last.getRefEndDay());
            shift.setLastShiftEndDate(last.getShiftEndDate());
        }
        if (hasRule) {
            TakeCardRule rule = new TakeCardRule();
            rule.setConfigId(shiftDy.getLong("takecardconfigid"));
            rule.setCardShare(shiftDy.getBoolean("cardshare"));
            rule.setContinueCard(shiftDy.getBoolean("continuecard"));
            rule.setOffShiftStart(shiftDy.getInt("offshiftstart"));
            rule.setOffShiftEnd(shiftDy.getInt("offshiftend"));
            rule.setTimeSeqList(timeSeqs);
            shift.setTakeCardRule(rule);
        }
        return shift;
    }

    private static boolean notEmpty(String value) {
        return value != null && !value.isEmpty();
    }
}
