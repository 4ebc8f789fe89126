package de.bravaria.core.component.services;

/**
 * Gives later access to a service. This allows to decouple service usage and
 * service registration. Lookups for required services will not raise
 * exceptions when the service is not yet registered at this point on time.
 *
 */
public interface ServiceProvider<Service> {

    /**
     * @return the service implementation
     */
    Service get();

    /**
     * @return true when the service implementation is registered
     */
    boolean isAvailable();

}
