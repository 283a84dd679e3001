// Stand-in for the host platform: written from this project's call sites.
package kd.bos.dataentity.metadata.dynamicobject;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;

/**
 * An entity (or entry) type built from its plain metadata: {"alias": table, "route": db route key,
 * "refs": {field: referenced entity}, "entries": {entry: {same keys}}, "columns": {column: field},
 * "dates": [date fields]}. An entry may name the entity its rows are stored as: "entity" (that entity's
 * name) and "parent" (its field holding the owning row's id).
 * Types are made once per entity name by kd.bos.orm.stub.EntityTypes.
 */
public class DynamicObjectType implements IDataEntityType {

    private final String name;
    private final String alias;
    private final String routeKey;
    private final Map<String, String> refs = new LinkedHashMap<>();
    private final Map<String, DynamicObjectType> entries = new LinkedHashMap<>();
    private final Map<String, String> columns = new LinkedHashMap<>();
    private final Set<String> dates = new HashSet<>();
    private final String rowEntity;
    private final String parentField;
    private final DataEntityPropertyCollection properties = new DataEntityPropertyCollection();

    public DynamicObjectType(String name, JSONObject def, DynamicObjectType parent) {
        this.name = name;
        JSONObject d = def == null ? new JSONObject() : def;
        String defaultAlias = parent == null ? "t_" + name : parent.getAlias() + "_" + name;
        this.alias = d.getString("alias") != null ? d.getString("alias") : defaultAlias;
        String route = d.getString("route");
        this.routeKey = route != null ? route : (parent != null ? parent.getDBRouteKey() : "wtc");
        this.rowEntity = d.getString("entity");
        this.parentField = d.getString("parent");
        JSONObject refDefs = d.getJSONObject("refs");
        if (refDefs != null) {
            for (String field : refDefs.keySet()) {
                refs.put(field, refDefs.getString(field));
                addProperty(field);
            }
        }
        JSONObject entryDefs = d.getJSONObject("entries");
        if (entryDefs != null) {
            for (String entry : entryDefs.keySet()) {
                entries.put(entry, new DynamicObjectType(entry, entryDefs.getJSONObject(entry), this));
                addProperty(entry);
            }
        }
        JSONObject columnDefs = d.getJSONObject("columns");
        if (columnDefs != null) {
            for (String column : columnDefs.keySet()) {
                columns.put(column.toLowerCase(), columnDefs.getString(column));
            }
        }
        if (d.getJSONArray("dates") != null) {
            dates.addAll(d.getJSONArray("dates").toJavaList(String.class));
        }
    }

    private void addProperty(String field) {
        DynamicSimpleProperty property = new DynamicSimpleProperty();
        property.setName(field);
        properties.add(property);
    }

    public String getName() {
        return name;
    }

    @Override
    public String getAlias() {
        return alias;
    }

    @Override
    public String getDBRouteKey() {
        return routeKey;
    }

    public DataEntityPropertyCollection getProperties() {
        return properties;
    }

    /** Stand-in support: the entity a reference field points to, or null for a plain field. */
    public String refEntityOf(String field) {
        return refs.get(field);
    }

    /** Stand-in support: the type of an entry, or null when the field is no entry. */
    public DynamicObjectType entryTypeOf(String field) {
        return entries.get(field);
    }

    /** Stand-in support: the entity an entry's rows are stored as, or null. */
    public String getRowEntity() {
        return rowEntity;
    }

    /** Stand-in support: the field of the row entity that holds the owning row's id. */
    public String getParentField() {
        return parentField;
    }

    /** Stand-in support: whether the field holds a date. */
    public boolean isDateField(String field) {
        return dates.contains(field);
    }

    /** Stand-in support: the field a table column holds (column f&lt;name&gt; holds field &lt;name&gt;). */
    public String fieldOfColumn(String column) {
        String key = column.toLowerCase();
        if (columns.containsKey(key)) {
            return columns.get(key);
        }
        return key.startsWith("f") ? key.substring(1) : key;
    }

}
