/*
 * Resolves a service interface through the registry on each get call, so the lookup happens at use
 * time rather than at construction. When built with the dummy option, it is also the invocation
 * handler of a proxy returned while no service is registered; each call on that proxy is logged
 * and answered with an empty result.
 */
package de.bravaria.core.component.services;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ServiceProviderImpl implements ServiceProvider, InvocationHandler {
    private final Logger log;
    private final Class<?> serviceInterface;
    private final ServiceRegistry serviceRegistry;
    /**
     * Proxy handed out by get while nothing is registered; null when the constructor flag was
     * false, and then get throws instead.
     */
    private final Object dummyService;

    public ServiceProviderImpl(Class<?> serviceInterface, ServiceRegistry serviceRegistry, boolean provideDummyServiceWhenUnavailable) {
        this.serviceInterface = serviceInterface;
        this.serviceRegistry = serviceRegistry;
        if (provideDummyServiceWhenUnavailable) {
            dummyService = createDummyService();
        } else {
            dummyService = null;
        }
        log = LogManager.getLogger(serviceInterface);
    }

    @Override
    public Object get() {
        // The registry is asked on every call, so a later registration or unregistration takes
        // effect at once.
        Object service = serviceRegistry.getService(serviceInterface);
        if (service != null) {
            return service;
        } else if (dummyService != null) {
            return dummyService;
        } else {
            throw new IllegalStateException("The service interface " + serviceInterface.getName() + " is not registered");
        }
    }

    @Override
    public boolean isAvailable() {
        // Asks the registry directly, so this is false even when get would return the dummy.
        return serviceRegistry.isRegistered(serviceInterface);
    }

    private Object createDummyService() {
        return Proxy.newProxyInstance(Thread.currentThread().getContextClassLoader(),
                new Class[] { serviceInterface },
                this);
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        log.warn("Cannot invoke method " + method.getName() + " on the service interface " + serviceInterface.getName() + ". The service is not available.");
        // a primitive result cannot be null: answer its default value (0, false) instead
        Class<?> returnType = method.getReturnType();
        // For example an int method yields the element of a new int[1], which is 0; void and
        // reference return types yield null.
        return returnType.isPrimitive() && returnType != void.class ? Array.get(Array.newInstance(returnType, 1), 0) : null;
    }
}
