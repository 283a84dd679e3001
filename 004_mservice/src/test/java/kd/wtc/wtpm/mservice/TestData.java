package kd.wtc.wtpm.mservice;

import java.io.IOException;
import java.io.InputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.stub.EntityTypes;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * Stores the rows of a test data file, data/NAME.json: {"entity": [{field: value, ...}], ...}.
 * A text "yyyy-MM-dd" or "yyyy-MM-dd HH:mm:ss" becomes a date, an integer a long, an array the rows
 * of an entry, and {"$ref": entity, "id": n} a reference to a row of that entity.
 */
final class TestData {

    private TestData() {
    }

    static void load(String name) {
        JSONObject tables = JSON.parseObject(read("data/" + name + ".json"), Feature.OrderedField);
        for (Map.Entry<String, Object> table : tables.entrySet()) {
            HRBaseServiceHelper helper = new HRBaseServiceHelper(table.getKey());
            JSONArray rows = (JSONArray) table.getValue();
            DynamicObject[] objects = new DynamicObject[rows.size()];
            for (int i = 0; i < rows.size(); i++) {
                objects[i] = helper.generateEmptyDynamicObject();
                fill(objects[i], rows.getJSONObject(i));
            }
            helper.save(objects);
        }
    }

    static Date date(String text) {
        try {
            return new SimpleDateFormat(text.length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd").parse(text);
        } catch (ParseException e) {
            throw new IllegalArgumentException(text, e);
        }
    }

    private static void fill(DynamicObject row, JSONObject values) {
        for (Map.Entry<String, Object> field : values.entrySet()) {
            Object value = field.getValue();
            if (value instanceof JSONArray) {
                DynamicObjectCollection entry = row.getDynamicObjectCollection(field.getKey());
                for (Object entryValues : (JSONArray) value) {
                    DynamicObject entryRow = new DynamicObject(entry.getDynamicObjectType());
                    fill(entryRow, (JSONObject) entryValues);
                    entry.add(entryRow);
                }
                continue;
            }
            row.set(field.getKey(), convert(value));
        }
    }

    private static Object convert(Object value) {
        if (value instanceof JSONObject) {
            JSONObject ref = (JSONObject) value;
            DynamicObject target = new DynamicObject(EntityTypes.get(ref.getString("$ref")));
            target.set("id", ref.getLong("id"));
            return target;
        }
        if (value instanceof Integer) {
            return ((Integer) value).longValue();
        }
        if (value instanceof String && ((String) value).matches("\\d{4}-\\d{2}-\\d{2}( \\d{2}:\\d{2}:\\d{2})?")) {
            return date((String) value);
        }
        return value;
    }

    private static String read(String path) {
        try (InputStream in = TestData.class.getClassLoader().getResourceAsStream(path)) {
            if (in == null) {
                throw new IllegalArgumentException("no test data " + path);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(path, e);
        }
    }
}
