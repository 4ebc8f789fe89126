package de.bravaria.core.component.services;

import de.bravaria.core.component.annotation.Services;

import java.util.HashMap;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The service registry can be used by BravaRia component to lookup services of
 * the core.
 *
 */
public class ServiceRegistry {
    private static final Logger log = LogManager.getLogger(ServiceRegistry.class);
    private final Map<Class<?>, Object> services;

    public ServiceRegistry() {
        super();
        services = new HashMap<>();
    }

    /**
     * Retrieve a service implementation by its service interface.
     *
     * @param serviceInterface
     *            The service interface. It must be an interface type.
     * @return the service implementation registered for the given service
     *         interface or null when no according interface is registered.
     */
    public synchronized <Service> Service getService(Class<Service> serviceInterface) {
        if (!serviceInterface.isInterface()) {
            throw new IllegalStateException("The service interface " + serviceInterface.getName() + " is not an interface.");
        }
        return (Service) services.get(serviceInterface);
    }

    public <Service> Service retrieveService(Class<Service> serviceInterface) {
        Service service = getService(serviceInterface);
        if (service != null) {
            return service;
        } else {
            throw new IllegalStateException("The service interface " + serviceInterface.getName() + " is not registered.");
        }
    }

    /**
     * Check if a service implementation for a given service interface is
     * available.
     *
     * @param serviceInterface
     *            The service interface. It must be an interface type.
     * @return true if a service implementation for the given interface is
     *         available.
     */
    public synchronized boolean isRegistered(Class<?> serviceInterface) {
        return services.containsKey(serviceInterface);
    }

    /**
     * Register the services of the given object in the service registry.
     *
     * @param object
     */
    @SuppressWarnings("unchecked")
    public void registerServicesOf(Object object) {
        Services serviceAnnotation = object.getClass().getAnnotation(Services.class);
        if (serviceAnnotation != null) {
            log.debug(() -> String.format("Registering services of %s", object.getClass().getName()));
            Class<?>[] serviceInterfaces = serviceAnnotation.value();
            for (Class<?> serviceInterface : serviceInterfaces) {
                registerService(serviceInterface, object);
            }
        }
    }

    /**
     * Unregister the services of the given object in the service registry.
     *
     * @param object
     */
    @SuppressWarnings("unchecked")
    public void unregisterServicesOf(Object object) {
        Services serviceAnnotation = object.getClass().getAnnotation(Services.class);
        if (serviceAnnotation != null) {
            log.debug(() -> String.format("Registering services of %s", object.getClass().getName()));
            Class<?>[] serviceInterfaces = serviceAnnotation.value();
            for (Class<?> serviceInterface : serviceInterfaces) {
                unregisterService(serviceInterface);
            }
        }
    }

    /**
     * Register a service.
     *
     * @param serviceInterface
     *            The service interface to register. This must be an interface
     *            type. The given service implementation must also implement
     *            this interface.
     * @param serviceImplementation
     *            A service implementation has to be given. The service
     *            implementation must implement the given service interface.
     */
    @SuppressWarnings("unchecked")
    public synchronized <Service> void registerService(Class<?> serviceInterface, Object serviceImplementation) {
        if (!serviceInterface.isInterface()) {
            throw new IllegalArgumentException("The service interface " + serviceInterface.getName() + " is not an interface.");
        }
        if (!serviceInterface.isInstance(serviceImplementation)) {
            throw new IllegalArgumentException("The service implementation " + serviceImplementation.getClass().getName() + " does not implement the service interface " + serviceInterface.getName() + ".");
        }
        Object currentService = services.get(serviceInterface);
        if ((currentService == null) || (currentService == serviceImplementation)) {
            services.put(serviceInterface, serviceImplementation);
            log.info("Service {} has been registered.", () -> serviceInterface.getName());
        } else {
            throw new IllegalArgumentException("The service interface " + serviceInterface.getName() + " cannot be registered with implementation " + serviceImplementation.getClass().getName() + " because it is already registered with " + currentService.getClass().getName() + ".");
        }
    }

    /**
     * Unregister a service.
     *
     * @param serviceInterface
     *            The service interface to unregister. This must be an
     *            interface type.
     */
    @SuppressWarnings("unchecked")
    public synchronized <Service> void unregisterService(Class<?> serviceInterface) {
        if (!serviceInterface.isInterface()) {
            throw new IllegalArgumentException("The service interface " + serviceInterface.getName() + " is not an interface.");
        }
        services.remove(serviceInterface);
        log.info("Service {} has been unregistered.", () -> serviceInterface.getName());
    }
}
