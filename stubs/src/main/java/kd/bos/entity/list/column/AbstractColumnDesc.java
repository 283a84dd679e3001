// Stand-in for the host platform: written from this project's call sites.
package kd.bos.entity.list.column;

/**
 * A column of a list, named by the field it shows.
 */
public abstract class AbstractColumnDesc {

    private final String fieldKey;

    protected AbstractColumnDesc(String fieldKey) {
        this.fieldKey = fieldKey;
    }

    public String getFieldKey() {
        return fieldKey;
    }
}
