// Stand-in for the host platform: written from this project's call sites.
package kd.bos.mvc.list;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.stub.Store;

/**
 * Gives a list the rows of one page: flat rows of the stored objects its filters select, keyed by
 * the list's field names. A plug-in may replace it with a subclass that changes the rows the base gives.
 */
public class ListDataProvider {

    private String entity;

    private String fields;

    private QFilter[] filters;

    private String orderBy;

    /** Set by the host before it asks for data. */
    public void setQuery(String entity, String fields, QFilter[] filters, String orderBy) {
        this.entity = entity;
        this.fields = fields;
        this.filters = filters;
        this.orderBy = orderBy;
    }

    public DynamicObjectCollection getData(int start, int limit) {
        DynamicObjectCollection rows = new DynamicObjectCollection();
        List<DynamicObject> all = Store.query(entity, fields, filters, orderBy);
        for (int i = start; i < all.size() && i < start + limit; i++) {
            rows.add(all.get(i));
        }
        return rows;
    }
}
