/*
 * Immutable record of a subcomponent field and its load flags, read by BravariaComponent when
 * starting and stopping subcomponents.
 */
package de.bravaria.core.component;

import java.lang.reflect.Field;

public class ComponentFieldInfo
{
  private final Field field;
  private final boolean loadOnStart;
  /**
   * If true and the field is still null, the field is handed to the component provider to fill
   * before that subcomponent starts.
   */
  private final boolean loadOnSubStart;

  public ComponentFieldInfo( Field field, boolean loadOnStart, boolean loadOnSubStart )
  {
    this.field = field;
    this.loadOnStart = loadOnStart;
    this.loadOnSubStart = loadOnSubStart;
  }

  public Field getField()
  {
    return this.field;
  }

  public boolean isLoadOnStart()
  {
    return this.loadOnStart;
  }

  public boolean isLoadOnSubStart()
  {
    return this.loadOnSubStart;
  }

}
