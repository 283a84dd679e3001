// Stand-in for the host platform: written from this project's call sites.
package kd.bos.entity.datamodel.events;

/**
 * One changed value: the row (-1 for a header field) and the new value.
 */
public class ChangeData {

    private final int rowIndex;

    private final Object newValue;

    public ChangeData(int rowIndex, Object newValue) {
        this.rowIndex = rowIndex;
        this.newValue = newValue;
    }

    public int getRowIndex() {
        return rowIndex;
    }

    public Object getNewValue() {
        return newValue;
    }
}
