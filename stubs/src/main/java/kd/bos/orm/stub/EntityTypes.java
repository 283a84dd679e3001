// Stand-in for the host platform: written from this project's call sites.
package kd.bos.orm.stub;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.metadata.stub.Metadata;

/** One DynamicObjectType per entity name, built from metadata/&lt;name&gt;.entity.json (or plain). */
public final class EntityTypes {

    private static final Map<String, DynamicObjectType> TYPES = new ConcurrentHashMap<>();

    private EntityTypes() {
    }

    public static DynamicObjectType get(String entityName) {
        String name = entityName == null ? "" : entityName;
        return TYPES.computeIfAbsent(name, n -> new DynamicObjectType(n, Metadata.get(n, "entity"), null));
    }
}
