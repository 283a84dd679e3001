// Stand-in for the host platform: written from this project's call sites.
package kd.bos.list.stub;

import kd.bos.entity.list.column.AbstractColumnDesc;

/**
 * The column of a list the host raises packageData for.
 */
public class ListColumnDesc extends AbstractColumnDesc {

    public ListColumnDesc(String fieldKey) {
        super(fieldKey);
    }
}
