// Stand-in for the host platform: written from this project's call sites.
package kd.bos.entity.datamodel.events;

import java.util.EventObject;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * Raised when a stored bill is opened; a plug-in may hand over the object to show instead of the
 * one the host would load.
 */
public class LoadDataEventArgs extends EventObject {

    private static final long serialVersionUID = 1L;

    private final Object pkId;

    private DynamicObject dataEntity;

    public LoadDataEventArgs(Object source, Object pkId) {
        super(source);
        this.pkId = pkId;
    }

    public Object getPkId() {
        return pkId;
    }

    public DynamicObject getDataEntity() {
        return dataEntity;
    }

    public void setDataEntity(DynamicObject dataEntity) {
        this.dataEntity = dataEntity;
    }
}
