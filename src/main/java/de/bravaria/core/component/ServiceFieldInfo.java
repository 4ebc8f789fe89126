/*
 * Immutable value object bundling a reflected field, its associated service interface and one
 * boolean flag, all fixed at construction and only read afterwards.
 */
package de.bravaria.core.component;

import java.lang.reflect.Field;

public class ServiceFieldInfo
{
  private final Field field;
  private final boolean provideDummyServiceWhenUnavailable;
  private final Class<?> serviceInterface;

  /**
   * Argument order is field, interface, flag, which differs from the declaration order of the
   * fields above.
   */
  public ServiceFieldInfo( Field field, Class<?> serviceInterface, boolean provideDummyServiceWhenUnavailable )
  {
    this.field = field;
    this.provideDummyServiceWhenUnavailable = provideDummyServiceWhenUnavailable;
    this.serviceInterface = serviceInterface;
  }

  public Field getField()
  {
    return this.field;
  }

  public boolean provideDummyServiceWhenUnavailable()
  {
    return this.provideDummyServiceWhenUnavailable;
  }

  public Class<?> getServiceInterface()
  {
    return this.serviceInterface;
  }

}
