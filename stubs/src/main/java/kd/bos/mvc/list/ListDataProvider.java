// Stand-in for the host platform: written from this project's call sites.
package kd.bos.mvc.list;

import kd.bos.dataentity.entity.DynamicObjectCollection;

/**
 * Gives a list the rows of one page. A plug-in may replace it with a subclass that changes the
 * rows the base gives.
 */
public class ListDataProvider {

    public DynamicObjectCollection getData(int start, int limit) {
        throw new UnsupportedOperationException("ListDataProvider.getData");
    }
}
