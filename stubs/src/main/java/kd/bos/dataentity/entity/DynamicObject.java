// Stand-in for the host platform: written from this project's call sites.
package kd.bos.dataentity.entity;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.orm.stub.EntityTypes;
import kd.bos.orm.stub.Ref;
import kd.bos.orm.stub.Store;

/**
 * A property bag tied to an entity type. Reference fields hold the referenced object (set with an
 * object or with its id); entries hold a DynamicObjectCollection made on first use. A name is first
 * looked up as it stands (rows of a named-field query are keyed by dotted names), then as a dotted
 * path through references, then as "&lt;ref&gt;_id".
 */
public class DynamicObject {

    private final DynamicObjectType type;

    private final Map<String, Object> values = new LinkedHashMap<>();

    public DynamicObject(DynamicObjectType type) {
        this.type = type;
    }

    public DynamicObjectType getDataEntityType() {
        return type;
    }

    public Object getPkValue() {
        Object id = get("id");
        return id == null ? Long.valueOf(0L) : id;
    }

    public Object get(String name) {
        if (values.containsKey(name)) {
            return resolved(name);
        }
        if (type != null && type.entryTypeOf(name) != null) {
            return getDynamicObjectCollection(name);
        }
        int dot = name.indexOf('.');
        if (dot > 0) {
            Object head = get(name.substring(0, dot));
            String rest = name.substring(dot + 1);
            if (head instanceof DynamicObject) {
                return ((DynamicObject) head).get(rest);
            }
            if (head instanceof Number && "id".equals(rest)) {
                return head;
            }
            return null;
        }
        if (name.endsWith("_id")) {
            String base = name.substring(0, name.length() - 3);
            if (values.containsKey(base) || (type != null && type.refEntityOf(base) != null)) {
                Object ref = get(base);
                return ref instanceof DynamicObject ? ((DynamicObject) ref).getPkValue() : ref;
            }
        }
        // A name that matches no stored value, entry, reference path or "_id" form gives null in
        // this stub, whereas the platform's DynamicObject throws for a property its type does not
        // declare.
        return null;
    }

    private Object resolved(String name) {
        Object value = values.get(name);
        if (value instanceof Ref) {
            value = Store.resolve((Ref) value);
            values.put(name, value);
        }
        return value;
    }

    public void set(String name, Object value) {
        String field = name;
        String refEntity = type == null ? null : type.refEntityOf(field);
        if (refEntity == null && field.endsWith("_id") && type != null
                && type.refEntityOf(field.substring(0, field.length() - 3)) != null) {
            field = field.substring(0, field.length() - 3);
            refEntity = type.refEntityOf(field);
        }
        Object stored = value;
        if (refEntity != null && value != null && !(value instanceof DynamicObject) && !(value instanceof Ref)) {
            stored = Ref.of(refEntity, value);
        }
        // Any name is stored here, declared in the type or not, whereas the platform's
        // DynamicObject rejects a property its type lacks.
        values.put(field, stored);
    }

    public String getString(String name) {
        Object value = get(name);
        if (value == null) {
            return "";
        }
        if (value instanceof DynamicObject) {
            return String.valueOf(((DynamicObject) value).getPkValue());
        }
        return value.toString();
    }

    public long getLong(String name) {
        return toLong(get(name));
    }

    public int getInt(String name) {
        return (int) toLong(get(name));
    }

    public boolean getBoolean(String name) {
        Object value = get(name);
        if (value == null) {
            return false;
        }
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            return ((Number) value).intValue() != 0;
        }
        String text = value.toString().trim();
        return "1".equals(text) || "true".equalsIgnoreCase(text);
    }

    /** A date; a text "yyyy-MM-dd" or "yyyy-MM-dd HH:mm:ss" is read as such. */
    public Date getDate(String name) {
        Object value = get(name);
        if (value instanceof String) {
            String text = ((String) value).trim();
            if (text.isEmpty()) {
                return null;
            }
            try {
                return new SimpleDateFormat(text.length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd").parse(text);
            } catch (ParseException e) {
                throw new IllegalArgumentException("not a date: " + text, e);
            }
        }
        return (Date) value;
    }

    public DynamicObject getDynamicObject(String name) {
        Object value = get(name);
        if (value == null || value instanceof DynamicObject) {
            return (DynamicObject) value;
        }
        String refEntity = type == null ? null : type.refEntityOf(name);
        Ref ref = Ref.of(refEntity == null ? "" : refEntity, value);
        return ref == null ? null : Store.resolve(ref);
    }

    public DynamicObjectCollection getDynamicObjectCollection(String name) {
        Object value = values.get(name);
        if (value instanceof DynamicObjectCollection) {
            return (DynamicObjectCollection) value;
        }
        DynamicObjectType entryType = type == null ? null : type.entryTypeOf(name);
        DynamicObjectCollection rows = new DynamicObjectCollection(
                entryType != null ? entryType : EntityTypes.get(name));
        values.put(name, rows);
        return rows;
    }

    /** Stand-in support: the raw values, used by the in-memory store (kd.bos.orm.stub). */
    public Map<String, Object> stubValues() {
        return values;
    }

    private static long toLong(Object value) {
        if (value == null) {
            return 0L;
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof DynamicObject) {
            return toLong(((DynamicObject) value).getPkValue());
        }
        if (value instanceof Boolean) {
            return (Boolean) value ? 1L : 0L;
        }
        String text = value.toString().trim();
        return text.isEmpty() ? 0L : new BigDecimal(text).longValue();
    }

}
