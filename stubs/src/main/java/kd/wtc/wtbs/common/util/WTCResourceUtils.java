// Stand-in for the host platform: written from this project's call sites.
package kd.wtc.wtbs.common.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import com.alibaba.fastjson.JSON;

public class WTCResourceUtils {

    private static final String CLASSPATH_PREFIX = "classpath:";

    /**
     * Reads a JSON resource ("classpath:name.json") into an object of the given class.
     */
    public static <T> T readObject(String location, Class<T> clazz) {
        String path = location.startsWith(CLASSPATH_PREFIX) ? location.substring(CLASSPATH_PREFIX.length()) : location;
        if (path.startsWith("/")) {
            path = path.substring(1);
        }
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) {
            loader = WTCResourceUtils.class.getClassLoader();
        }
        try (InputStream in = loader.getResourceAsStream(path)) {
            if (in == null) {
                throw new IllegalArgumentException("Resource not found: " + location);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return JSON.parseObject(new String(out.toByteArray(), StandardCharsets.UTF_8), clazz);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read resource " + location, e);
        }
    }
}
