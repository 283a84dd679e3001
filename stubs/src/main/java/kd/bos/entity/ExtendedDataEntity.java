// Stand-in for the host platform: written from this project's call sites.
package kd.bos.entity;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * A bill an operation works on, as its validators see it.
 */
public class ExtendedDataEntity {

    private final DynamicObject dataEntity;

    public ExtendedDataEntity(DynamicObject dataEntity) {
        this.dataEntity = dataEntity;
    }

    public DynamicObject getDataEntity() {
        return dataEntity;
    }
}
