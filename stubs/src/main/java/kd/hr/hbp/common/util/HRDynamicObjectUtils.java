// Stand-in for the host platform: written from this project's call sites.
package kd.hr.hbp.common.util;

import java.util.ArrayList;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;

public final class HRDynamicObjectUtils {

    private HRDynamicObjectUtils() {
    }

    /** Copies every value of the source but its id and its entries onto the target, by name. */
    public static void copy(DynamicObject source, DynamicObject target) {
        for (String name : new ArrayList<>(source.stubValues().keySet())) {
            Object value = source.get(name);
            if ("id".equals(name) || value instanceof DynamicObjectCollection) {
                continue;
            }
            target.set(name, value);
        }
    }
}
