// Stand-in for the host platform: written from this project's call sites.
package kd.wtc.wtbs.business.web.evaluation;

import java.util.Date;
import java.util.List;
import kd.wtc.wtbs.common.model.evaluation.DutyShiftResponse;

public class EvaluationServiceHelper {

    public static DutyShiftResponse getDutyShifts(List<Long> attPersonIds, Date startDate, Date endDate) {
        throw new UnsupportedOperationException("EvaluationServiceHelper.getDutyShifts");
    }

    public static DutyShiftResponse getDutyShiftsByAttFileBoId(List<Long> attFileBoIds, Date startDate, Date endDate) {
        throw new UnsupportedOperationException("EvaluationServiceHelper.getDutyShiftsByAttFileBoId");
    }
}
