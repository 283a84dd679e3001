// Stand-in for the host platform: written from this project's call sites.
package kd.wtc.wtbs.business.web.evaluation;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.business.shift.ShiftService;
import kd.wtc.wtbs.common.model.evaluation.DutyShift;
import kd.wtc.wtbs.common.model.evaluation.DutyShiftResponse;
import kd.wtc.wtbs.common.model.evaluation.Shift;

/**
 * Duty shifts (rosters) from the store, entity wtbs_dutyshift: attpersonid, attfileboid, rosterdate (the
 * day, at midnight), rostertype ("0" plan, "1" actual), shiftid (a wtbd_shift id; 0 = no shift). The response
 * maps the key asked by (person id or file boid) to its rosters from the first to the last day of the range,
 * in date order, and every shift they name to its Shift (see ShiftService).
 */
public class EvaluationServiceHelper {

    public static DutyShiftResponse getDutyShifts(List<Long> attPersonIds, Date startDate, Date endDate) {
        return query("attpersonid", attPersonIds, startDate, endDate);
    }

    public static DutyShiftResponse getDutyShiftsByAttFileBoId(List<Long> attFileBoIds, Date startDate, Date endDate) {
        return query("attfileboid", attFileBoIds, startDate, endDate);
    }

    private static DutyShiftResponse query(String keyField, List<Long> keys, Date startDate, Date endDate) {
        Map<Long, List<DutyShift>> dutyShiftMap = new HashMap<>();
        Map<Long, Shift> shiftMap = new HashMap<>();
        DutyShiftResponse response = new DutyShiftResponse();
        response.setDutyShiftMap(dutyShiftMap);
        response.setShiftDetailMap(shiftMap);
        if (keys == null || keys.isEmpty()) {
            return response;
        }
        QFilter filter = new QFilter(keyField, "in", keys);
        filter.and(new QFilter("rosterdate", ">=", dayStart(startDate, 0)));
        filter.and(new QFilter("rosterdate", "<", dayStart(endDate, 1)));
        DynamicObject[] rows = new HRBaseServiceHelper("wtbs_dutyshift").loadDynamicObjectArray(new QFilter[]{filter});
        List<DynamicObject> sorted = new ArrayList<>(Arrays.asList(rows));
        sorted.sort(Comparator.comparing(row -> row.getDate("rosterdate")));
        Set<Long> shiftIds = new LinkedHashSet<>();
        for (DynamicObject row : sorted) {
            DutyShift dutyShift = new DutyShift();
            dutyShift.setRosterDate(row.getDate("rosterdate"));
            dutyShift.setRosterType(row.getString("rostertype"));
            dutyShift.setShiftId(row.getLong("shiftid"));
            dutyShiftMap.computeIfAbsent(row.getLong(keyField), key -> new ArrayList<>()).add(dutyShift);
            if (dutyShift.getShiftId() != 0L) {
                shiftIds.add(dutyShift.getShiftId());
            }
        }
        if (!shiftIds.isEmpty()) {
            ShiftService shiftService = new ShiftService();
            DynamicObject[] shifts = new HRBaseServiceHelper("wtbd_shift")
                    .loadDynamicObjectArray(new QFilter[]{new QFilter("id", "in", new ArrayList<>(shiftIds))});
            for (DynamicObject shiftDy : shifts) {
                shiftMap.put(shiftDy.getLong("id"), shiftService.getShiftByDynamicObj(shiftDy));
            }
        }
        return response;
    }

    private static Date dayStart(Date date, int plusDays) {
        LocalDate day = date.toInstant().atZone(ZoneId.systemDefault()).toLocalDate().plusDays(plusDays);
        return Date.from(day.atStartOfDay(ZoneId.systemDefault()).toInstant());
    }
}
