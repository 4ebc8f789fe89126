package de.bravaria.core.component;

import de.bravaria.core.component.annotation.SubComponentField;
import de.bravaria.core.component.events.BravariaEventService;

import java.lang.management.ManagementFactory;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public abstract class BravariaComponent
{
  final List<ObjectName> registeredNames = new ArrayList<>();
  private final AtomicBoolean isRunning = new AtomicBoolean(false);
  protected BravariaComponentProvider componentProvider = null;
  protected BravariaEventService eventService = null;

  protected final Logger log = LogManager.getLogger(getClass());

  /**
   * @return Returns the event service instance
   */
  public BravariaEventService getEventService()
  {
    return this.eventService;
  }

  public void setEventService( BravariaEventService es )
  {
    this.eventService = es;
  }

  /**
   * @return Returns the BravariaComponentProvider instance the component was initialized by
   */
  public BravariaComponentProvider getComponentProvider()
  {
    return this.componentProvider;
  }

  /**
   * Manages starting the component via {@link #startupCondition()} and {@link #startComponent()}
   */
  public void startup()
  {
    if ( !isStartable( this.getClass() ) || !startupCondition() )
    {
      log.info( "Not starting component because startupCondition cannot be satisfied." );
      return;
    }

    if ( this.isRunning.getAndSet( true ) == false )
    {
      try
      {
        log.debug( "Fetching load on start dependencies..." );
        componentProvider.setComponentReferences( this, true );

        log.debug( "Starting component..." );
        startComponent();
        subscribeToEventService();
        registerMBean();
        componentProvider.registerServicesOf( this );
        componentProvider.registerStartedClass( this.getClass() );
        log.info( "Component started." );
      }
      catch ( Throwable t )
      {
        log.error( "Unable to startup component!", t );
        this.isRunning.set( false );
        unregisterMBeans();
        if ( eventService != null )
          unsubscribeFromEventService();
      }
    }
    else
    {
      log.info( "Not starting component because it is already running." );
    }
  }

  /**
   * Subscribe this component to the event service
   */
  protected void subscribeToEventService()
  {
    if ( this instanceof BravariaEventService )
      return;

    if ( !eventService.isRunning() )
    {
      eventService.startup();
    }

    eventService.subscribe( this );
  }

  /**
   * Unsubscribe this component from the event service
   */
  protected void unsubscribeFromEventService()
  {
    if ( this instanceof BravariaEventService )
      return;

    if ( !eventService.isRunning() )
      return;

    eventService.unsubscribe( this );
  }

  /**
   * Registers this component's MBean if available.
   */
  private void registerMBean()
  {
    if ( isMBean() )
    {
      try
      {
        ObjectName newObjectName = new ObjectName( "BravariaComponent :type=" + getClass().getSimpleName() );
        registerMBean( this, newObjectName );
      }
      catch ( Exception e )
      {
        log.warn( "Could not create ObjectName for MBean of component.", e );
      }
    }
  }

  /**
   * Returns whether this component has an MBean
   *
   * @return true if the class implements an interface whose name starts with the class name
   */
  private boolean isMBean()
  {
    Class<?> clazz = this.getClass();
    for ( Class<?> interfaze : clazz.getInterfaces() )
    {
      if ( interfaze.getName().startsWith( clazz.getName() ) )
        return true;
    }
    return false;
  }

  /**
   * Starts the component
   *
   * @throws Throwable if anything goes wrong
   */
  protected abstract void startComponent() throws Throwable;

  /**
   * Return true if the component can be started safely
   *
   * @return true if the component can be started safely
   */
  protected abstract boolean startupCondition();

  /**
   * Manages shutting the component down via {@link #shutdownComponent()}
   */
  public void shutdown()
  {

    if ( this.isRunning.getAndSet( false ) )
    {
      log.debug( "Shutting down component..." );
      try
      {
        componentProvider.unregisterServicesOf( this );
        unsubscribeFromEventService();
        shutdownComponent();
        log.info( "Component shut down." );
      }
      catch ( Throwable t )
      {
        log.error( "Unable to shut down component!", t );
      }
      finally
      {
        unregisterMBeans();
      }
    }
    else
    {
      log.info( "Not shutting down component because it is not running." );
    }
  }

  /**
   * Shuts the component down
   */
  protected abstract void shutdownComponent() throws Throwable;

  protected void registerMBean( Object bean, ObjectName name )
  {
    MBeanServer mbs = ManagementFactory.getPlatformMBeanServer();

    try
    {
      if ( mbs.isRegistered( name ) )
        mbs.unregisterMBean( name );

      mbs.registerMBean( bean, name );
      this.registeredNames.add( name );
      log.info( "Registered MBean of component." );
    }
    catch ( Exception e )
    {
      log.warn( "Unable to register MBean of component.", e );
    }
  }

  /**
   * Unregisters all registered MBeans
   */
  private void unregisterMBeans()
  {
    MBeanServer mbs = ManagementFactory.getPlatformMBeanServer();

    for ( ObjectName name : this.registeredNames )
    {
      try
      {
        mbs.unregisterMBean( name );
      }
      catch ( Exception e )
      {
        log.warn( "Unable to unregister MBeans of component.", e );
      }
    }
    this.registeredNames.clear();
  }

  /**
   * Returns true if the component is started and not shut down yet.
   *
   * @return true if the component is started and not shut down yet
   */
  public boolean isRunning()
  {
    return this.isRunning.get();
  }

  /**
   * Starts all subcomponents handled by this component
   */
  protected void startSubComponents()
  {
    // fetch marked subcomponents and their positions
    HashMap<Integer, ComponentFieldInfo> subComponents = getSubcomponents();

    if ( subComponents.isEmpty() )
      return;

    log.debug( "Starting sub components..." );

    Set<Integer> positions = subComponents.keySet();
    LinkedList<Integer> positionList = new LinkedList<>( positions );

    // start the subcomponents based on the position in the AnnotationField
    Collections.sort( positionList );

    for ( Integer position : positionList )
    {
      ComponentFieldInfo fieldInfo = subComponents.get( position );
      try
      {
        if ( isStartable( fieldInfo.getField().getType() ) )
        {
          initLoadOnSubStartSubComponent( fieldInfo );
          startSubComponent( fieldInfo );
        }
      }
      catch ( Exception e )
      {
        log.fatal( "Could not initialize or start subcomponent in field " + fieldInfo.getField().getName(), e );
      }
    }

    log.info( "Sub components started." );
  }

  private void startSubComponent( ComponentFieldInfo fieldInfo ) throws IllegalAccessException
  {
    BravariaComponent component = getSubComponent( fieldInfo );
    if ( component != null )
    {
      component.startup();
    }
  }

  /**
   * Returns whether the given class is startable by the component provider
   *
   * @param componentClass The class to check
   * @return true if the component is startable, false otherwise
   */
  private boolean isStartable( Class<?> componentClass )
  {
    if ( componentProvider == null )
      return true;

    return componentProvider.isStartable( componentClass );
  }

  /**
   * Returns the subcomponent in the given field info.
   *
   * @param fieldInfo the field holding the subcomponent
   * @return the subcomponent in the given field info.
   */
  private BravariaComponent getSubComponent( ComponentFieldInfo fieldInfo )
      throws IllegalArgumentException, IllegalAccessException
  {
    Field field = fieldInfo.getField();
    return (BravariaComponent) field.get( this );
  }

  /**
   * Initializes and sets the given field info, if the field info is set to load on starting of the subcomponent.
   *
   * @param fieldInfo the field holding the subcomponent
   */
  private void initLoadOnSubStartSubComponent( ComponentFieldInfo fieldInfo )
      throws IllegalArgumentException, IllegalAccessException
  {
    if ( componentProvider == null )
      return;

    if ( fieldInfo.isLoadOnSubStart() )
    {
      BravariaComponent component = getSubComponent( fieldInfo );
      if ( component == null )
      {
        componentProvider.setComponentReference( this, fieldInfo );
      }
    }
  }

  /**
   * Shuts down all subcomponents handled by this component
   */
  protected void shutdownSubComponents()
  {
    // fetch marked subcomponents and their positions
    HashMap<Integer, ComponentFieldInfo> subComponents = getSubcomponents();

    if ( subComponents.isEmpty() )
      return;

    log.debug( "Shutting down sub components..." );

    Set<Integer> positions = subComponents.keySet();
    LinkedList<Integer> positionList = new LinkedList<>( positions );
    // shutdown the subcomponents based on the position in the AnnotationField
    positionList.sort( Collections.reverseOrder() );

    for ( Integer position : positionList )
    {
      ComponentFieldInfo fieldInfo = subComponents.get( position );
      try
      {
        BravariaComponent component = getSubComponent( fieldInfo );
        if ( component != null )
        {
          component.shutdown();
        }
      }
      catch ( Exception e )
      {
        log.fatal( "Could not shutdown subcomponent in field " + fieldInfo.getField().getName(), e );
      }
    }

    log.info( "Sub components of component shut down." );
  }

  /**
   * Returns the subcomponents handled by this component and their positions
   *
   * @return the subcomponents handled by this component and their positions
   */
  private HashMap<Integer, ComponentFieldInfo> getSubcomponents()
  {
    HashMap<Integer, ComponentFieldInfo> subComponents = new HashMap<>();

    // retrieve the fields that are marked as subcomponent
    for ( ComponentFieldInfo fieldInfo : BravariaComponentProvider.getSubComponentFields( this.getClass() ) )
    {
      // get the AnnotationField to know the position
      SubComponentField subcomponentField = fieldInfo.getField().getAnnotation( SubComponentField.class );

      subComponents.put( subcomponentField.value(), fieldInfo );
    }

    return subComponents;

  }

  public void checkRunning()
  {
    if ( !isRunning() )
    {
      throw new IllegalStateException( "The component " + getClass().getSimpleName() + " is not running." );
    }
  }

  protected void setRunningForUnitTests()
  {
    isRunning.set( true );
  }

  /**
   * Shortcut to call {@link #shutdown()} followed by {@link #startup()}
   */
  public void restart()
  {
    shutdown();
    startup();
  }

  public void restartIfRunning()
  {
    if ( this.isRunning() )
      this.restart();
  }

}
