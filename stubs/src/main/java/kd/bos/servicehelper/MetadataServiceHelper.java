// Stand-in for the host platform: written from this project's call sites.
package kd.bos.servicehelper;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.orm.stub.EntityTypes;

public final class MetadataServiceHelper {

    private MetadataServiceHelper() {
    }

    public static DynamicObjectType getDataEntityType(String entityName) {
        return EntityTypes.get(entityName);
    }
}
