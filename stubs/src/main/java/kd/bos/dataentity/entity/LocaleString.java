// Stand-in for the host platform: written from this project's call sites.
package kd.bos.dataentity.entity;

import java.util.LinkedHashMap;
import java.util.Map;

/** A text per language; the stand-in's language is zh_CN. */
public class LocaleString {

    private static final String LANG = "zh_CN";

    private final Map<String, String> texts = new LinkedHashMap<>();

    private LocaleString() {
    }

    public LocaleString(String text) {
        texts.put(LANG, text);
    }

    public static LocaleString fromMap(Map<?, ?> map) {
        LocaleString result = new LocaleString();
        if (map != null) {
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                result.texts.put(String.valueOf(entry.getKey()),
                        entry.getValue() == null ? null : String.valueOf(entry.getValue()));
            }
        }
        return result;
    }

    public String getLocaleValue() {
        if (texts.containsKey(LANG)) {
            return texts.get(LANG);
        }
        return texts.isEmpty() ? null : texts.values().iterator().next();
    }

    @Override
    public String toString() {
        String value = getLocaleValue();
        return value == null ? "" : value;
    }
}
