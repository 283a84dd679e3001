// Stand-in for the host platform: written from this project's call sites.
package kd.wtc.wtbs.common.helper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

/**
 * Named beans: the first request for a name creates the bean with the given supplier, later
 * requests get the same bean.
 */
public class WTCAppContextHelper {

    private static final Map<String, Object> BEANS = new ConcurrentHashMap<>();

    @SuppressWarnings("unchecked")
    public static <T> T getBean(String name, Supplier<T> supplier) {
        return (T) BEANS.computeIfAbsent(name, key -> supplier.get());
    }
}
