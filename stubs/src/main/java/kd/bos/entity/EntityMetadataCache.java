// Stand-in for the host platform: written from this project's call sites.
package kd.bos.entity;

import java.util.LinkedHashMap;
import java.util.Map;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.metadata.stub.Metadata;

public final class EntityMetadataCache {

    private EntityMetadataCache() {
    }

    /**
     * The operation of a form from metadata/&lt;id&gt;.op.json ("operations": a list of objects with
     * "key", or an object by key). A plain-text "name" is given as a map {zh_CN: text}.
     */
    public static Map<String, Object> getDataEntityOperate(String formId, String opKey) {
        Object operations = Metadata.get(formId, "op").get("operations");
        JSONObject operation = null;
        if (operations instanceof JSONObject) {
            operation = ((JSONObject) operations).getJSONObject(opKey);
        } else if (operations instanceof JSONArray) {
            for (Object one : (JSONArray) operations) {
                if (one instanceof JSONObject && opKey.equals(((JSONObject) one).getString("key"))) {
                    operation = (JSONObject) one;
                }
            }
        }
        if (operation == null) {
            throw new IllegalArgumentException("no operation " + opKey + " in metadata of " + formId);
        }
        Map<String, Object> result = new LinkedHashMap<>(operation);
        Object name = result.get("name");
        if (name != null && !(name instanceof Map)) {
            Map<String, Object> names = new LinkedHashMap<>();
            names.put("zh_CN", name.toString());
            result.put("name", names);
        }
        return result;
    }
}
