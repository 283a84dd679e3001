// Stand-in for the host platform: written from this project's call sites.
package kd.bos.dataentity;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** One instance per class name, made with the no-argument constructor on first use and kept. */
public final class TypesContainer {

    private static final Map<String, Object> INSTANCES = new ConcurrentHashMap<>();

    private TypesContainer() {
    }

    @SuppressWarnings("unchecked")
    public static <T> T getOrRegisterSingletonInstance(String className) {
        Object instance = INSTANCES.get(className);
        if (instance == null) {
            synchronized (INSTANCES) {
                instance = INSTANCES.get(className);
                if (instance == null) {
                    try {
                        ClassLoader loader = Thread.currentThread().getContextClassLoader();
                        Class<?> type = Class.forName(className, true,
                                loader != null ? loader : TypesContainer.class.getClassLoader());
                        instance = type.getDeclaredConstructor().newInstance();
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException("cannot create " + className, e);
                    }
                    INSTANCES.put(className, instance);
                }
            }
        }
        return (T) instance;
    }
}
