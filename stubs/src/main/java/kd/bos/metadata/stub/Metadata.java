// Stand-in for the host platform: written from this project's call sites.
package kd.bos.metadata.stub;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

/**
 * Reads the plain metadata of a form or entity id from the classpath: metadata/&lt;id&gt;.entity.json
 * (table alias, references, entries), metadata/&lt;id&gt;.form.json and metadata/&lt;id&gt;.op.json.
 * A missing file gives an empty object.
 */
public final class Metadata {

    private static final String[] PARTS = {"entity", "form", "op"};

    private static final Map<String, JSONObject> CACHE = new ConcurrentHashMap<>();

    private static final Map<String, JSONObject> PART_CACHE = new ConcurrentHashMap<>();

    private Metadata() {
    }

    /** The merged metadata of an id: its entity, form and op parts, key by key. */
    public static JSONObject get(String id) {
        return CACHE.computeIfAbsent(id == null ? "" : id, key -> {
            JSONObject merged = new JSONObject(true);
            for (String part : PARTS) {
                merged.putAll(get(key, part));
            }
            return merged;
        });
    }

    /** One part ("entity", "form" or "op") of the metadata of an id. */
    public static JSONObject get(String id, String part) {
        return PART_CACHE.computeIfAbsent((id == null ? "" : id) + "." + part, key -> read(key + ".json"));
    }

    private static JSONObject read(String resource) {
        JSONObject merged = new JSONObject(true);
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) {
            loader = Metadata.class.getClassLoader();
        }
        try {
            Enumeration<URL> urls = loader.getResources("metadata/" + resource);
            while (urls.hasMoreElements()) {
                try (InputStream in = urls.nextElement().openStream()) {
                    merged.putAll(parse(in));
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("metadata/" + resource, e);
        }
        return merged;
    }

    /** A JSON object read from UTF-8 text, its keys in the order the text gives them (also for JsonData). */
    public static JSONObject parse(InputStream in) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return JSON.parseObject(new String(out.toByteArray(), StandardCharsets.UTF_8), Feature.OrderedField);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
