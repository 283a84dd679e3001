/*
 * Resolves a service interface to an implementation object by looking up the interface's simple
 * name in a fixed name table and handing the mapped class name to TypesContainer. Unknown names
 * fail with a localized RuntimeException.
 */
package kd.wtc.wtpm.servicehelper;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import kd.bos.dataentity.TypesContainer;
import kd.bos.dataentity.resource.ResManager;

public class ServiceFactory {

    /**
     * Keys are simple interface names and values are fully qualified implementation class names,
     * filled once in the static block.
     */
    private static final Map<String, String> SERVICE_MAP = new HashMap<>();

    static {
        // wtc\wtpm\mservice
        SERVICE_MAP.put("ISignCardService", "kd.wtc.wtpm.mservice.SignCardServiceImpl");
        SERVICE_MAP.put("ISupSignService", "kd.wtc.wtpm.mservice.SupSignServiceImpl");
    }

    public static <T> T getService(Class<T> clazz) {
        // The lookup uses only the simple name, so two interfaces with the same simple name in
        // different packages resolve to the same entry, and the cast is unchecked.
        return (T)getService(clazz.getSimpleName());
    }

    public static Object getService(String serviceName) {
        String className = SERVICE_MAP.get(serviceName);
        // The thrown message substitutes the requested name into the localized text through %s.
        if (className == null) {
            throw new RuntimeException(
                String.format(Locale.ROOT, ResManager.loadKDString("%s对应的服务实现未找到", "ServiceFactory_0", "wtc-wtpm-servicehelper", new Object[0]), serviceName));
        }
        return TypesContainer.getOrRegisterSingletonInstance(className);
    }

    private ServiceFactory() {
    }
}
