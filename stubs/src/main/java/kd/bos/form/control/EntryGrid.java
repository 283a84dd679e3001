// Stand-in for the host platform: written from this project's call sites.
package kd.bos.form.control;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * An entry shown as a grid; its key is the entry's key in the view's data model.
 */
public class EntryGrid extends Control {

    private final EntryState entryState = new EntryState();

    public EntryData getEntryData() {
        return new EntryData(getView().getModel().getEntryEntity(getKey()).toArray(new DynamicObject[0]));
    }

    public EntryState getEntryState() {
        return entryState;
    }

    public int[] getSelectRows() {
        return entryState.getSelectRows();
    }
}
