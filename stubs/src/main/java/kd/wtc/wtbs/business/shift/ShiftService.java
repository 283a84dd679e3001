// Stand-in for the host platform: written from this project's call sites.
package kd.wtc.wtbs.business.shift;

import kd.bos.dataentity.entity.DynamicObject;
import kd.wtc.wtbs.common.model.evaluation.Shift;

public class ShiftService {

    public Shift getShiftByDynamicObj(DynamicObject shiftDy) {
        throw new UnsupportedOperationException("ShiftService.getShiftByDynamicObj");
    }
}
