// Stand-in for the host platform: written from this project's call sites.
package kd.bos.orm.stub;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.orm.query.QFilter;

/**
 * The in-memory database of a run: entity name -> rows by id. Saving stores a copy (new rows and
 * entry rows get ids from one sequence; a referenced object is kept as its entity and id); loading
 * gives copies whose references are resolved when first read (a row that is not stored resolves to
 * an object holding just its id).
 */
public final class Store {

    private static final Map<String, Map<Long, DynamicObject>> TABLES = new LinkedHashMap<>();

    private static long sequence = 1_000_000_000L;

    private Store() {
    }

    public static synchronized long nextId() {
        return ++sequence;
    }

    /** Inserts or replaces rows (by id) as rows of the given entity. */
    public static synchronized void save(String entity, DynamicObject... rows) {
        DynamicObjectType type = EntityTypes.get(entity);
        for (DynamicObject row : rows) {
            if (row != null) {
                DynamicObject stored = dehydrate(row, type);
                table(entity).put(row.getLong("id"), stored);
                saveEntryRows(stored);
            }
        }
    }

    /** Whole objects of an entity that pass the filters, in stored order or by orderBy. */
    public static synchronized List<DynamicObject> load(String entity, QFilter[] filters, String orderBy) {
        List<DynamicObject> matched = new ArrayList<>();
        for (DynamicObject row : table(entity).values()) {
            if (Filters.test(filters, row)) {
                matched.add(row);
            }
        }
        matched.sort(Filters.order(orderBy));
        List<DynamicObject> result = new ArrayList<>(matched.size());
        for (DynamicObject row : matched) {
            result.add(copy(row));
        }
        return result;
    }

    /**
     * Flat rows keyed by the names asked for ("id,personid.id,entryentity.signdate"): a reference
     * gives its id; when a name goes into an entry there is one row per entry row that passes.
     */
    public static synchronized List<DynamicObject> query(String entity, String fields, QFilter[] filters, String orderBy) {
        DynamicObjectType type = EntityTypes.get(entity);
        List<String> names = new ArrayList<>();
        String entry = null;
        for (String name : fields.split(",")) {
            String field = name.trim();
            if (field.isEmpty()) {
                continue;
            }
            names.add(field);
            int dot = field.indexOf('.');
            if (entry == null && dot > 0 && type.entryTypeOf(field.substring(0, dot)) != null) {
                entry = field.substring(0, dot);
            }
        }
        List<DynamicObject> result = new ArrayList<>();
        for (DynamicObject row : load(entity, filters, orderBy)) {
            List<DynamicObject> entryRows = new ArrayList<>();
            if (entry != null) {
                entryRows.addAll(row.getDynamicObjectCollection(entry));
            }
            if (entryRows.isEmpty()) {
                entryRows.add(null);
            }
            for (DynamicObject entryRow : entryRows) {
                if (entry != null && !Filters.test(filters, row, entry, entryRow)) {
                    continue;
                }
                DynamicObject flat = new DynamicObject(type);
                for (String name : names) {
                    List<Object> values = Filters.values(row, name, entry, entryRow);
                    flat.stubValues().put(name, values.isEmpty() ? null : values.get(0));
                }
                result.add(flat);
            }
        }
        return result;
    }

    /** Deletes the rows that pass the filters; gives how many went. */
    public static synchronized int delete(String entity, QFilter[] filters) {
        List<DynamicObject> removed = new ArrayList<>();
        for (Iterator<DynamicObject> it = table(entity).values().iterator(); it.hasNext(); ) {
            DynamicObject row = it.next();
            if (Filters.test(filters, row)) {
                it.remove();
                removed.add(row);
            }
        }
        for (DynamicObject row : removed) {
            for (DynamicObjectType entryType : rowEntityEntries(row)) {
                delete(entryType.getRowEntity(), ownerFilter(entryType, row));
            }
        }
        return removed.size();
    }

    /**
     * The rows of an entry whose metadata names a row entity ("entity", "parent") are that entity's
     * rows too: saving the owner replaces its rows there, each with the owner's id in the parent field.
     */
    private static void saveEntryRows(DynamicObject stored) {
        for (DynamicObjectType entryType : rowEntityEntries(stored)) {
            delete(entryType.getRowEntity(), ownerFilter(entryType, stored));
            DynamicObjectType rowType = EntityTypes.get(entryType.getRowEntity());
            for (DynamicObject entryRow : stored.getDynamicObjectCollection(entryType.getName())) {
                DynamicObject row = new DynamicObject(rowType);
                row.stubValues().putAll(copy(entryRow).stubValues());
                row.stubValues().put(entryType.getParentField(), stored.getLong("id"));
                table(rowType.getName()).put(entryRow.getLong("id"), row);
            }
        }
    }

    private static List<DynamicObjectType> rowEntityEntries(DynamicObject row) {
        List<DynamicObjectType> entryTypes = new ArrayList<>();
        for (Map.Entry<String, Object> entry : row.stubValues().entrySet()) {
            DynamicObjectType entryType = row.getDataEntityType().entryTypeOf(entry.getKey());
            if (entryType != null && entryType.getRowEntity() != null) {
                entryTypes.add(entryType);
            }
        }
        return entryTypes;
    }

    private static QFilter[] ownerFilter(DynamicObjectType entryType, DynamicObject owner) {
        return new QFilter[] {new QFilter(entryType.getParentField(), "=", owner.getLong("id"))};
    }

    /** The stored row a reference points to, or null. Live row: read only. */
    public static synchronized DynamicObject storedRow(Ref ref) {
        Map<Long, DynamicObject> rows = TABLES.get(ref.getEntity());
        return rows == null ? null : rows.get(ref.getId());
    }

    /** A loaded copy of the referenced row, or an object holding just the id. */
    public static synchronized DynamicObject resolve(Ref ref) {
        DynamicObject row = storedRow(ref);
        if (row != null) {
            return copy(row);
        }
        DynamicObject idOnly = new DynamicObject(EntityTypes.get(ref.getEntity()));
        idOnly.stubValues().put("id", ref.getId());
        return idOnly;
    }

    /** The live stored rows of the entities whose table alias is the given name (for DB.update). */
    public static synchronized List<DynamicObject> rowsOfTable(String table) {
        List<DynamicObject> rows = new ArrayList<>();
        for (Map.Entry<String, Map<Long, DynamicObject>> entry : TABLES.entrySet()) {
            if (EntityTypes.get(entry.getKey()).getAlias().equalsIgnoreCase(table)) {
                rows.addAll(entry.getValue().values());
            }
        }
        return rows;
    }

    /** A copy of every table, for TX rollback. */
    public static synchronized Object snapshot() {
        Map<String, Map<Long, DynamicObject>> copy = new LinkedHashMap<>();
        for (Map.Entry<String, Map<Long, DynamicObject>> entry : TABLES.entrySet()) {
            Map<Long, DynamicObject> rows = new LinkedHashMap<>();
            for (Map.Entry<Long, DynamicObject> row : entry.getValue().entrySet()) {
                rows.put(row.getKey(), copy(row.getValue()));
            }
            copy.put(entry.getKey(), rows);
        }
        return copy;
    }

    @SuppressWarnings("unchecked")
    public static synchronized void restore(Object snapshot) {
        TABLES.clear();
        TABLES.putAll((Map<String, Map<Long, DynamicObject>>) snapshot);
    }

    /** Empties the store (a test starts from nothing). */
    public static synchronized void clear() {
        TABLES.clear();
    }

    private static Map<Long, DynamicObject> table(String entity) {
        return TABLES.computeIfAbsent(entity, e -> new LinkedHashMap<>());
    }

    private static DynamicObject dehydrate(DynamicObject row, DynamicObjectType type) {
        if (row.getLong("id") == 0L) {
            row.set("id", nextId());
        }
        DynamicObject stored = new DynamicObject(type);
        for (Map.Entry<String, Object> entry : row.stubValues().entrySet()) {
            Object value = entry.getValue();
            if (value instanceof DynamicObjectCollection) {
                DynamicObjectCollection source = (DynamicObjectCollection) value;
                DynamicObjectType entryType = type.entryTypeOf(entry.getKey());
                if (entryType == null) {
                    entryType = source.getDynamicObjectType() != null
                            ? source.getDynamicObjectType() : EntityTypes.get(entry.getKey());
                }
                DynamicObjectCollection rows = new DynamicObjectCollection(entryType);
                for (DynamicObject entryRow : source) {
                    rows.add(dehydrate(entryRow, entryType));
                }
                value = rows;
            } else if (value instanceof DynamicObject) {
                DynamicObject target = (DynamicObject) value;
                String refEntity = type.refEntityOf(entry.getKey());
                if (refEntity == null) {
                    refEntity = target.getDataEntityType() == null ? "" : target.getDataEntityType().getName();
                }
                value = Ref.of(refEntity, target.getPkValue());
            } else if (value instanceof Number && type.refEntityOf(entry.getKey()) != null) {
                value = Ref.of(type.refEntityOf(entry.getKey()), value);
            } else if (value instanceof Date) {
                value = ((Date) value).clone();
            }
            stored.stubValues().put(entry.getKey(), value);
        }
        return stored;
    }

    @SuppressWarnings("unchecked")
    private static DynamicObject copy(DynamicObject source) {
        DynamicObject copy = new DynamicObject(source.getDataEntityType());
        for (Map.Entry<String, Object> entry : source.stubValues().entrySet()) {
            Object value = entry.getValue();
            if (value instanceof DynamicObjectCollection) {
                DynamicObjectCollection rows = new DynamicObjectCollection(
                        ((DynamicObjectCollection) value).getDynamicObjectType());
                for (DynamicObject row : (Collection<DynamicObject>) value) {
                    rows.add(copy(row));
                }
                value = rows;
            } else if (value instanceof Date) {
                value = ((Date) value).clone();
            }
            copy.stubValues().put(entry.getKey(), value);
        }
        return copy;
    }
}
