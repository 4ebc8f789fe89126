package de.galvimex.commons.util;

import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Objects;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.lang3.Validate;

/**
 * Utilities for JavaBeans.
 *
 */
public class BeanUtil {

    /**
     * Construct string representation for supplied object based on its properties.
     *
     * @param o object to build string for.
     * @return string representation of supplied object.
     */
    public static String toStringByProperties(Object o) {
        String result = o.getClass().getName();
        try {
            result += ": " + PropertyUtils.describe(o).toString();
        } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException ex) {
            throw new IllegalArgumentException("Error while accessing bean property.", ex);
        }
        return result;
    }

    /**
     * Equals-implementation for Beans based on their properties.
     * <p>
     * You can call this method from your overridden <code>equals()</code> method if that method is declared
     * in subclass of <code>propertiesClass</code>. Note that <code>o1.equals(o1)</code> won't work if the subclass
     * doesn't override <code>equals()</code>, so you need to add trivial implementation to your subclass:
     * <blockquote><pre>
     *     &#064Override
     *     public boolean equals(Object o) {
     *         if (o == null)
     *             return false;
     *         return equalsByProperties ( this, o, MyClass.class );
     *     }
     *
     *     &#064Override
     *     public int hashCode() {
     *         return hashCodeByProperties ( this, MyClass.class );
     *     }
     * </pre></blockquote>
     *
     * @param o1              first object.
     * @param o2              second object.
     * @param propertiesClass base class for all objects, properties of which will be tested for equality.
     * @return true if two objects are equal based on their properties.
     */
    public static boolean equalsByProperties(Object o1, Object o2, Class<?> propertiesClass) {
        Validate.notNull(propertiesClass, "propertiesClass=null");
        if (o1 == null) return (o2 == null);
        if (o2 == null) return false;
        if (!(propertiesClass.isInstance(o1) && propertiesClass.isInstance(o2))) return false;
        PropertyDescriptor[] pds = PropertyUtils.getPropertyDescriptors(propertiesClass);
        try {
            for (PropertyDescriptor pd : pds) {
                String propertyName = pd.getName();
                if ("class".equals(propertyName)) continue;
                if (!Objects.equals(PropertyUtils.getProperty(o1, propertyName), PropertyUtils.getProperty(o2, propertyName))) {
                    return false;
                }
            }
        } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException ex) {
            throw new IllegalArgumentException("Error while accessing bean property.", ex);
        }
        return true;
    }

    /**
     * HashCode-implementation for Beans based on their properties.
     * <p>
     * You can call this method from your overridden <code>hashCode()</code> method if that method is declared
     * in subclass of <code>propertiesClass</code>. If you call this method from superclass, the methods declared
     * in subclasses won't be taken into account.
     * @param o the object to hash
     * @return the hash code
     */
    public static int hashCodeByProperties(Object o) {
        Validate.notNull(o, "o=null");
        return hashCodeByProperties(o, o.getClass());
    }

    /**
     * HashCode-implementation for Beans based on their properties.
     * <p>
     * You can call this method from your overridden <code>hashCode()</code> method if that method is declared
     * in subclass of <code>beanClass</code>. If you call this method from superclass, the methods declared
     * in subclasses won't be taken into account.
     *
     * @param o         the object to hash.
     * @param propertiesClass bean class, properties of which to use in hash function implementation.
     * @return hash code of this object, based on its properties.
     */
    public static int hashCodeByProperties(Object o, Class<?> propertiesClass) {
        Validate.notNull(o, "o=null");
        Validate.notNull(propertiesClass, "beanClass=null");
        Validate.isTrue(propertiesClass.isInstance(o), "o is not an instance of beanClass");
        PropertyDescriptor[] pds = PropertyUtils.getPropertyDescriptors(propertiesClass);
        int hashCode = 0;
        try {
            for (PropertyDescriptor pd : pds) {
                String propertyName = pd.getName();
                if ("class".equals(propertyName)) continue;
                hashCode += Objects.hashCode(PropertyUtils.getProperty(o, propertyName));
            }
        } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException ex) {
            throw new IllegalArgumentException("Error while accessing bean property.", ex);
        }
        return hashCode;
    }

    /**
     * Copy all public properties from one bean to another. Calls setX and getX methods for each properties
     * declared or inherited in <code>T</code> class.
     *
     * @param sourceBean inited java bean to get property value from.
     * @param destBean java bean to set property values to.
     * @param propertiesClass bean class to use to get list of properties to copy.
     * @param <Properties> type of bean to use to get list of properties to copy.
     * @param <T1> type of bean to read property values from.
     * @param <T2> type of bean to write property values into.
     */
    public static <Properties, T1 extends Properties, T2 extends Properties> void copyProperties(T1 sourceBean, T2 destBean, Class<Properties> propertiesClass) {
        Validate.notNull(sourceBean, "sourceBean=null");
        Validate.notNull(destBean, "destBean=null");
        Validate.notNull(propertiesClass, "propertiesClass=null");
        PropertyDescriptor[] pds = PropertyUtils.getPropertyDescriptors(propertiesClass);
        try {
            for (PropertyDescriptor pd : pds) {
                Method writeMethod = pd.getWriteMethod();
                Method readMethod = pd.getReadMethod();
                if ((writeMethod != null) && (readMethod != null))
                    writeMethod.invoke(destBean, readMethod.invoke(sourceBean));
            }
        } catch (IllegalAccessException | InvocationTargetException ex) {
            throw new IllegalArgumentException("Error while accessing bean property.", ex);
        }
    }
}
