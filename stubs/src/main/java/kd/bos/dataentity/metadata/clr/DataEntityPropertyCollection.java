// Stand-in for the host platform: written from this project's call sites.
package kd.bos.dataentity.metadata.clr;

import java.util.ArrayList;

import kd.bos.dataentity.metadata.dynamicobject.DynamicSimpleProperty;

/**
 * The properties of an entity type: its declared reference fields and entries, plus those added at
 * run time.
 */
public class DataEntityPropertyCollection extends ArrayList<DynamicSimpleProperty> {

    private static final long serialVersionUID = 1L;

    public boolean containsKey(String name) {
        for (DynamicSimpleProperty property : this) {
            if (property.getName() != null && property.getName().equalsIgnoreCase(name)) {
                return true;
            }
        }
        return false;
    }
}
