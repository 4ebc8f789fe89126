package de.bravaria.core.component.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Field inside an {@link BravariaComponent BravariaComponent} bean that is automatically set when injection occurs.
 */
@Retention(value = RetentionPolicy.RUNTIME)
@Target(value = {ElementType.FIELD})
public @interface ComponentField {

    /**
     * Load the component as soon as the hosting component is started.
     */
    boolean loadOnStart() default false;
}
