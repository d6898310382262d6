/*
 * Implements PowerMock's proxy-framework hook for Mockito's repackaged CGLIB: isProxy recognizes a
 * class by Mockito's CGLIB name marker or Enhancer.isEnhanced, and getUnproxiedType climbs from a
 * proxy to the type it stands for.
 */
package org.powermock.api.extension.proxyframework;

import org.mockito.cglib.proxy.Enhancer;
import org.mockito.cglib.proxy.Factory;
import org.powermock.reflect.spi.ProxyFramework;

public class ProxyFrameworkImpl implements ProxyFramework {

    public Class<?> getUnproxiedType(Class<?> aClass) {
        Class<?> clazz = aClass;
        // Walk up the proxy hierarchy; return the first proxied interface other than CGLIB's Factory
        while (isProxy(clazz)) {
            final Class<?>[] interfaces = clazz.getInterfaces();
            // For a proxy implementing Factory and Foo, this returns Foo; with only Factory, the
            // loop moves to the superclass and repeats.
            for (Class<?> oInterface : interfaces) {
                if (!oInterface.getName().equals(Factory.class.getName())) {
                    return oInterface;
                }
            }

            clazz = clazz.getSuperclass();
        }
        // A non-proxy argument comes back unchanged; null gives null because isProxy(null) is
        // false.
        return clazz;

    }

    public boolean isProxy(Class<?> clazz) {
        return clazz != null
                && (clazz.getName().contains("$$EnhancerByMockitoWithCGLIB$$") || Enhancer.isEnhanced(clazz));
    }
}
