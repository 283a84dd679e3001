// Stand-in for the host platform: written from this project's call sites.
package kd.wtc.wtbs.common.model.evaluation;

import java.io.Serializable;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public class DutyShiftResponse implements Serializable {

    private Map<Long, List<DutyShift>> dutyShiftMap;
    private Map<Long, Shift> shiftDetailMap;

    public Map<Long, List<DutyShift>> getDutyShiftMap() {
        return dutyShiftMap;
    }

    public void setDutyShiftMap(Map<Long, List<DutyShift>> dutyShiftMap) {
        this.dutyShiftMap = dutyShiftMap;
    }

    public Map<Long, Shift> getShiftDetailMap() {
        return shiftDetailMap;
    }

    public void setShiftDetailMap(Map<Long, Shift> shiftDetailMap) {
        this.shiftDetailMap = shiftDetailMap;
    }

    /**
     * The duty shift map is keyed by what the query was made with: person ids for a query by person,
     * attendance file boids for a query by file.
     */
    public Optional<Shift> getShift(Long attPersonId, Date date) {
        return findShift(attPersonId, date);
    }

    public Optional<Shift> getShiftByAttFileBoId(Long attFileBoId, Date date) {
        return findShift(attFileBoId, date);
    }

    private Optional<Shift> findShift(Long key, Date date) {
        if (dutyShiftMap == null || shiftDetailMap == null || key == null || date == null) {
            return Optional.empty();
        }
        List<DutyShift> dutyShifts = dutyShiftMap.get(key);
        if (dutyShifts == null) {
            return Optional.empty();
        }
        LocalDate day = date.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
        // An actual roster ("1") wins over a plan roster ("0"); shift id 0 means no shift.
        Long planShiftId = null;
        for (DutyShift dutyShift : dutyShifts) {
            if (dutyShift.getRosterDate() == null || dutyShift.getShiftId() == 0
                    || !day.equals(dutyShift.getRosterDate().toInstant().atZone(ZoneId.systemDefault()).toLocalDate())) {
                continue;
            }
            if ("1".equals(dutyShift.getRosterType())) {
                return Optional.ofNullable(shiftDetailMap.get(dutyShift.getShiftId()));
            }
            if (planShiftId == null && "0".equals(dutyShift.getRosterType())) {
                planShiftId = dutyShift.getShiftId();
            }
        }
        return planShiftId == null ? Optional.empty() : Optional.ofNullable(shiftDetailMap.get(planShiftId));
    }
}
