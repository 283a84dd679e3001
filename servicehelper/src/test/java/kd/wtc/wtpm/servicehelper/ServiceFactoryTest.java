/*
 * Checks that asking ServiceFactory for an unknown service name throws a RuntimeException whose
 * message names that service.
 */
package kd.wtc.wtpm.servicehelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class ServiceFactoryTest {

    @Test
    public void unknownServiceNameGivesItsMessage() {
        try {
            ServiceFactory.getService("IUnknownService");
            fail("expected an exception");
        } catch (RuntimeException e) {
            assertEquals("IUnknownService对应的服务实现未找到", e.getMessage());
        }
    }
}
