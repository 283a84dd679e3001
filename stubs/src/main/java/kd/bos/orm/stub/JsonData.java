// Stand-in for the host platform: written from this project's call sites.
package kd.bos.orm.stub;

import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.regex.Pattern;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.metadata.stub.Metadata;

/**
 * Loads rows into the store from JSON: {"entity": [{"id": 1, "field": value, "ref": id,
 * "entry": [{row}, ...]}, ...], ...}. A reference field is given by the referenced id; an entry by
 * its rows; text like "2024-05-01" or "2024-05-01 08:30:00" becomes a Date.
 */
public final class JsonData {

    private static final Pattern DATE = Pattern.compile("\\d{4}-\\d{2}-\\d{2}( \\d{2}:\\d{2}(:\\d{2})?)?");

    private JsonData() {
    }

    public static void load(InputStream in) {
        JSONObject data = Metadata.parse(in);
        for (String entity : data.keySet()) {
            DynamicObjectType type = EntityTypes.get(entity);
            for (Object row : data.getJSONArray(entity)) {
                Store.save(entity, toObject((JSONObject) row, type));
            }
        }
    }

    private static DynamicObject toObject(JSONObject json, DynamicObjectType type) {
        DynamicObject row = new DynamicObject(type);
        for (Map.Entry<String, Object> entry : json.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof JSONArray) {
                DynamicObjectType entryType = type.entryTypeOf(entry.getKey());
                if (entryType == null) {
                    entryType = new DynamicObjectType(entry.getKey(), null, type);
                }
                DynamicObjectCollection rows = new DynamicObjectCollection(entryType);
                for (Object entryRow : (JSONArray) value) {
                    rows.add(toObject((JSONObject) entryRow, entryType));
                }
                row.stubValues().put(entry.getKey(), rows);
            } else if (value instanceof String && DATE.matcher((String) value).matches()) {
                row.set(entry.getKey(), toDate((String) value));
            } else if (value instanceof Integer) {
                row.set(entry.getKey(), ((Integer) value).longValue());
            } else {
                row.set(entry.getKey(), value);
            }
        }
        return row;
    }

    private static Date toDate(String text) {
        String pattern = text.length() == 10 ? "yyyy-MM-dd" : text.length() == 16 ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd HH:mm:ss";
        try {
            return new SimpleDateFormat(pattern).parse(text);
        } catch (ParseException e) {
            throw new IllegalArgumentException(text, e);
        }
    }
}
