package de.bravaria.core.component.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Field inside an {@link BravariaComponent BravariaComponent} bean that is automatically set to a sub component when injection occurs.
 */

@Target(value = {ElementType.FIELD})
@Retention(value = RetentionPolicy.RUNTIME)
@Inherited
public @interface SubComponentField {

    /**
     * Identifies the sub component.
     */
    int value();
    /**
     * Load the component as soon as the hosting component is started.
     */
    boolean loadOnStart() default false;
    /**
     * Load the component as soon as the sub component is started.
     */
    boolean loadOnSubStart() default false;
}
