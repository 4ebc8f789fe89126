package de.bravaria.core.component.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Definition for services that should be exposed by an {@link BravariaComponent}. Services can be injected into other
 * BravariaComponent beans through the {@link ServiceField ServiceField} annotation.
 */
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Services {
    /** Exposed services by this component. */
    Class<?>[] value();
}
