package de.bravaria.core.component.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Field inside an {@link BravariaComponent BravariaComponent} bean that is automatically set (if a corresponding service exists) when injection occurs.
 */
@Retention(value = RetentionPolicy.RUNTIME)
@Target(value = {ElementType.FIELD})
public @interface ServiceField {

    /**
     * Indicates whether any implementation of the service should be provided if the service is not available.
     */
    boolean provideDummyServiceWhenUnavailable() default false;
}
