// Stand-in for the host platform: written from this project's call sites.
package kd.hr.hbp.business.servicehelper;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.stub.EntityTypes;
import kd.bos.orm.stub.Store;

/**
 * Reads and writes one entity's rows in the in-memory store. load* and query/queryOne give whole
 * objects; queryOriginal* give flat rows keyed by the names asked for.
 */
public class HRBaseServiceHelper {

    private final String entityName;

    public HRBaseServiceHelper(String entityName) {
        this.entityName = entityName;
    }

    public String getEntityName() {
        return entityName;
    }

    public DynamicObject generateEmptyDynamicObject() {
        return new DynamicObject(EntityTypes.get(entityName));
    }

    public DynamicObject loadSingle(Object pk) {
        return first(Store.load(entityName, new QFilter("id", "=", pk).toArray(), null));
    }

    public DynamicObject loadDynamicObject(QFilter filter) {
        return loadDynamicObject(filter == null ? null : filter.toArray());
    }

    public DynamicObject loadDynamicObject(QFilter[] filters) {
        return first(Store.load(entityName, filters, null));
    }

    public DynamicObject[] loadDynamicObjectArray(QFilter[] filters) {
        return Store.load(entityName, filters, null).toArray(new DynamicObject[0]);
    }

    public DynamicObject[] query(String fields, QFilter[] filters) {
        return query(fields, filters, null);
    }

    /**
     * The fields argument is ignored in this stub, so every stored field of each row comes back,
     * whereas the platform helper loads only the named fields.
     */
    public DynamicObject[] query(String fields, QFilter[] filters, String orderBy) {
        return Store.load(entityName, filters, orderBy).toArray(new DynamicObject[0]);
    }

    public DynamicObject queryOne(QFilter[] filters) {
        return loadDynamicObject(filters);
    }

    /**
     * Here too the fields argument is ignored and the whole first matching row is returned, unlike
     * the platform helper, which loads only the named fields.
     */
    public DynamicObject queryOne(String fields, QFilter filter) {
        return loadDynamicObject(filter);
    }

    public DynamicObject queryOne(String fields, QFilter[] filters) {
        return loadDynamicObject(filters);
    }

    public DynamicObject[] queryOriginalArray(String fields, QFilter[] filters) {
        return Store.query(entityName, fields, filters, null).toArray(new DynamicObject[0]);
    }

    public DynamicObject queryOriginalOne(String fields, QFilter[] filters) {
        return first(Store.query(entityName, fields, filters, null));
    }

    public void save(DynamicObject[] rows) {
        Store.save(entityName, rows);
    }

    public void save(DynamicObjectCollection rows) {
        Store.save(entityName, rows.toArray(new DynamicObject[0]));
    }

    /** Saves the row and gives it back, with its id set. */
    public Object saveOne(DynamicObject row) {
        Store.save(entityName, row);
        return row;
    }

    public void updateOne(DynamicObject row) {
        Store.save(entityName, row);
    }

    public void deleteByFilter(QFilter[] filters) {
        Store.delete(entityName, filters);
    }

    private static DynamicObject first(List<DynamicObject> rows) {
        return rows.isEmpty() ? null : rows.get(0);
    }
}
