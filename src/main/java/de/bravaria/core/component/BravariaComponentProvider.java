/*
 * Creates component classes through reflection, keeps one instance per class and injects their
 * annotated component and service fields, after checking master and sub-component annotation
 * rules. load builds the instance, caches it, sets the provider and event service, validates the
 * component fields and then injects them. Service fields get lazy proxies or ServiceProvider
 * objects backed by the shared ServiceRegistry. start and shutdown refuse sub-components.
 * startOrder, filled by registerStartedClass, drives shutdownAll in reverse order: first masters,
 * then any sub-components still running. Most public operations lock the provider, and startOrder
 * has its own lock.
 */
package de.bravaria.core.component;

import de.bravaria.core.component.annotation.ComponentField;
import de.bravaria.core.component.annotation.LifeCycleManagedByMasterComponent;
import de.bravaria.core.component.annotation.MasterComponentField;
import de.bravaria.core.component.annotation.RestrictAccessToMasterComponent;
import de.bravaria.core.component.annotation.ServiceField;
import de.bravaria.core.component.annotation.Services;
import de.bravaria.core.component.annotation.SubComponentField;
import de.bravaria.core.component.events.BravariaEventService;
import de.bravaria.core.component.services.ServiceProvider;
import de.bravaria.core.component.services.ServiceProviderImpl;
import de.bravaria.core.component.services.ServiceRegistry;

import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class BravariaComponentProvider {
  /**
   * Not final, because both reset methods replace it with a fresh provider.
   */
  private static BravariaComponentProvider instance = new BravariaComponentProvider();
  public static boolean TEST_IS_RUNNING = false;

  /**
   * Drops the current provider without shutting its components down, and marks that a test is
   * running.
   */
  public static void resetForTest() {
    instance = new BravariaComponentProvider();
    TEST_IS_RUNNING = true;
  }

  /**
   * Unlike resetForTest, shuts down the old provider's components before replacing it, and clears
   * the test flag.
   */
  public static void resetForTestHard() {
    if (instance != null) {
      instance.shutdownAll();
    }
    instance = new BravariaComponentProvider();
    TEST_IS_RUNNING = false;
  }

  /**
   * Static, so it is shared by every provider instance and survives both resets; isStartable
   * returns false only for classes in this set.
   */
  private static final Set<Class<? extends BravariaComponent>> unstartableComponents = new HashSet<>();

  boolean isStartable(Class<?> clazz) {
    return !unstartableComponents.contains(clazz);
  }

  public static final String IDENTIFIER = "BravariaComponentProvider";

  private static final Logger log = LogManager.getLogger(BravariaComponentProvider.class);

  /**
   * Keyed by the exact concrete class; interface lookups never consult this map but go to
   * serviceRegistry instead.
   */
  private final Map<Class<? extends BravariaComponent>, BravariaComponent> components = new HashMap<>();
  /**
   * Classes in order of their latest start, guarded by its own monitor rather than the provider
   * lock.
   */
  private final List<Class<? extends BravariaComponent>> startOrder = new LinkedList<>();
  private final ServiceRegistry serviceRegistry = new ServiceRegistry();

  private BravariaComponentProvider() {
  }

  public static BravariaComponentProvider getInstance() {
    return instance;
  }

  /**
   * Returns the cached instance if present, otherwise runs the no-arg constructor, even a private
   * one. The instance is cached before any injection, so a field that refers back to this class,
   * directly or through other components, resolves through internalFetch to this same object
   * instead of loading it again.
   */
  public synchronized <T extends BravariaComponent> T load(Class<T> componentClass) throws IllegalStateException {
    T component = (T) components.get(componentClass);

    // isInstance is false for null, so this one test covers both a missing entry and a mismatched
    // one.
    if (componentClass.isInstance(component)) {
      log.debug(componentClass.getName() + " already loaded");
      return component;
    }

    log.debug("Loading component " + componentClass.getName());

    try {
      Constructor<T> constructor = componentClass.getDeclaredConstructor();
      // Constructors are not instance members, so canAccess takes null; access is widened only for
      // the call and then reset.
      if (!constructor.canAccess(null)) {
        constructor.setAccessible(true);
      }
      component = constructor.newInstance();
      constructor.setAccessible(false);
    } catch (Exception e) {
      throw new IllegalStateException("Unable to instantiate component class " + componentClass.getName(), e);
    } catch (Error err) {
      log.error("Unable to instantiate component class " + componentClass.getName());
      throw err;
    }

    // Checked before caching, so a class with duplicate sub-component orders or types is never
    // stored.
    checkSubComponentFieldConstraint(component.getClass());
    components.put(component.getClass(), component);
    setProviderAndEventService(component);
    checkComponentReferences(component);
    // With false, only fields not marked loadOnStart are injected now; passing true injects the
    // loadOnStart fields, and loadOnSubStart fields are skipped in both cases.
    setComponentReferences(component, false);
    setServiceReferences(component);
    return component;
  }

  void registerServicesOf(Object object) {
    serviceRegistry.registerServicesOf(object);
  }

  void unregisterServicesOf(Object object) {
    serviceRegistry.unregisterServicesOf(object);
  }

  /**
   * An interface is registered as a service implementation; a class must be a not-yet-loaded
   * BravariaComponent and is stored as given, with no constraint checks or injection.
   */
  public synchronized <T> void loadForTest(Class<T> componentClass, T componentImpl) throws IllegalStateException {
    Objects.requireNonNull(componentImpl, "Instance must not be NULL");

    if (componentClass.isInterface()) {
      serviceRegistry.registerService(componentClass, componentImpl);
    } else {
      if (components.containsKey(componentClass)) {
        throw new IllegalArgumentException(componentClass.getName() + " is already loaded");
      } else if (!BravariaComponent.class.isAssignableFrom(componentClass)) {
        throw new IllegalArgumentException(componentClass.getName() + " is not an interface or a bravaria component.");
      } else {
        components.put((Class<? extends BravariaComponent>) componentClass, (BravariaComponent) componentImpl);
      }
    }
  }

  public <T> T fetch(Class<T> clazz) throws IllegalStateException {
    return internalFetch(clazz);
  }

  public <T> T fetchForTest(Class<T> clazz) throws IllegalStateException {
    return internalFetch(clazz);
  }

  /**
   * Interfaces resolve only through the service registry; classes come from the cache or are
   * loaded on first use.
   */
  private synchronized <T> T internalFetch(Class<T> clazz) {
    Object instance;

    if (clazz.isInterface()) {
      instance = serviceRegistry.retrieveService(clazz);
    } else {
      instance = components.get(clazz);
      if (instance == null) {
        instance = load((Class<? extends BravariaComponent>) clazz);
      }
    }

    return (T) instance;
  }

  /**
   * Validates every component field, including inherited ones, before any of them is injected, so
   * a rule violation leaves no field half-set.
   */
  private void checkComponentReferences(BravariaComponent component) throws IllegalStateException {
    for (ComponentFieldInfo fieldInfo : getAllComponentFields(component.getClass())) {
      checkInjectionConstraints(component.getClass(), fieldInfo.getField());
    }
  }

  /**
   * loadOnStart selects which group is injected; a field whose flag differs, or that is marked
   * loadOnSubStart, is left untouched.
   */
  void setComponentReferences(BravariaComponent component, boolean loadOnStart) throws IllegalStateException {
    for (ComponentFieldInfo fieldInfo : getAllComponentFields(component.getClass())) {
      if (fieldInfo.isLoadOnStart() == loadOnStart && !fieldInfo.isLoadOnSubStart()) {
        setComponentReference(component, fieldInfo);
      }
    }

  }

  private void setServiceReferences(BravariaComponent component) {
    for (ServiceFieldInfo fieldInfo : getServiceFieldsOfClass(component.getClass())) {
      setServiceReference(component, fieldInfo);
    }
  }

  /**
   * A ServiceProvider field receives a ServiceProviderImpl for the declared service interface; any
   * other interface field receives a proxy of that interface.
   */
  void setServiceReference(BravariaComponent component, ServiceFieldInfo fieldInfo) {
    Field field = fieldInfo.getField();
    Object fieldValue;

    if (ServiceProvider.class.equals(field.getType())) {
      fieldValue = new ServiceProviderImpl(fieldInfo.getServiceInterface(), serviceRegistry, fieldInfo.provideDummyServiceWhenUnavailable());
    } else {
      fieldValue = createServiceProxy(fieldInfo.getServiceInterface(), fieldInfo.provideDummyServiceWhenUnavailable());
    }

    try {
      field.set(component, fieldValue);
    } catch (Exception e) {
      throw new IllegalStateException("Unable to assign " + field.getDeclaringClass(), e);
    }
  }

  /**
   * The handler holds no target; it calls get() on its ServiceProviderImpl on each invocation, so
   * the proxy can be injected before any implementation is registered. equals, hashCode and
   * toString on the proxy are forwarded the same way.
   */
  private <Service> Service createServiceProxy(Class<Service> serviceInterface, boolean provideDummyServiceWhenUnavailable) {
    return (Service) Proxy.newProxyInstance(
        Thread.currentThread().getContextClassLoader(),
        new Class[]{serviceInterface},
        new InvocationHandler() {

          private final ServiceProviderImpl serviceProvider = new ServiceProviderImpl(serviceInterface, serviceRegistry, provideDummyServiceWhenUnavailable);

          @Override
          public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            Object instance = serviceProvider.get();
            try {
              return method.invoke(instance, args);
            } catch (InvocationTargetException e) {
              // im Fehlerfall Cause schmeißen
              Throwable cause = e.getCause();
              if (cause != null) {
                throw cause;
              } else {
                // Reached only when the wrapped exception carries no cause, so there is nothing
                // more specific to rethrow.
                throw new RuntimeException("Exception while invoking proxied service.", e);
              }
            }
          }
        }
    );
  }

  void setComponentReference(BravariaComponent component, ComponentFieldInfo fieldInfo) {
    Field field = fieldInfo.getField();
    // Uses internalFetch, so a referenced component that is not cached yet is loaded and injected
    // recursively at this point.
    Object fieldValue = internalFetch(field.getType());

    try {
      field.set(component, fieldValue);
    } catch (Exception e) {
      throw new IllegalStateException("Unable to assign " + field.getDeclaringClass(), e);
    }
  }

  private void setProviderAndEventService(BravariaComponent component) {
    // Set before any injection so that components loaded during injection already see this
    // provider.
    component.componentProvider = this;
    // If the event service is itself being loaded, this call finds it in the cache, because load
    // stores the instance before calling this method.
    component.eventService = internalFetch(BravariaEventService.class);
  }

  /**
   * Each sub-component field needs a distinct order value and a distinct type. Example: two fields
   * annotated with order 1 fail at the second field, as do two fields of the same component class.
   */
  private static void checkSubComponentFieldConstraint(Class<?> component) {
    Set<Integer> values = new HashSet<>();
    Set<Class<?>> types = new HashSet<>();

    //Untersuche alle Felder und ihre Order Nummern
    for (ComponentFieldInfo fieldInfo : getSubComponentFields(component)) {
      Field field = fieldInfo.getField();
      SubComponentField scField = field.getAnnotation(SubComponentField.class);
      if (!values.add(scField.value())) {
        throw new IllegalStateException("The order value " + scField.value() + " of sub component field " + field.getName() + " in component " + component.getName() + " is not unique among all sub component fields.");
      }
      if (!types.add(field.getType())) {
        throw new IllegalStateException("The type " + field.getType().getName() + " of sub component field " + field.getName() + " in component " + component.getName() + " is not unique among all sub component fields.");
      }
    }
  }

  private static void checkInjectionConstraints(Class<?> holdingClass, Field injectionField) {
    checkComponentFieldHasAtMostOneAnnotationConstraint(holdingClass, injectionField);

    if (injectionField.isAnnotationPresent(SubComponentField.class)) {
      checkSubComponentDeclaresMasterComponentConstraint(holdingClass, injectionField.getType());
    } else if (injectionField.isAnnotationPresent(MasterComponentField.class)) {
      checkMasterComponentFieldMustBeInSubComponentConstraint(holdingClass);
      checkMasterComponentDeclaresSubComponentConstraint(holdingClass, injectionField);
    } else {
      checkComponentMustNotReferenceForeignSubComponentsConstraint(holdingClass, injectionField.getType());
      checkComponentMustNotReferenceComponentThatDeclaresServices(holdingClass, injectionField.getType());
    }
  }

  /**
   * Components that declare services must be reached through those service interfaces, not
   * injected as components.
   */
  private static void checkComponentMustNotReferenceComponentThatDeclaresServices(Class<?> holdingClass, Class<?> injectedClass) {
    if (injectedClass.isAnnotationPresent(Services.class)) {
      throw new IllegalStateException("The component " + holdingClass.getName() + " must not reference the component " + injectedClass.getName() + " that declares services. Use one of the services instead.");
    }
  }

  private static void checkComponentFieldHasAtMostOneAnnotationConstraint(Class<?> holdingClass, Field injectionField) {
    int annotationCount = 0;
    if (injectionField.isAnnotationPresent(ComponentField.class)) {
      annotationCount++;
    }
    if (injectionField.isAnnotationPresent(SubComponentField.class)) {
      annotationCount++;
    }
    if (injectionField.isAnnotationPresent(MasterComponentField.class)) {
      annotationCount++;
    }
    if (annotationCount > 1) {
      throw new IllegalStateException("The field " + injectionField.getName() + " of component " + holdingClass.getName() + " has more than one component annotation.");
    }
  }

  private static void checkSubComponentDeclaresMasterComponentConstraint(Class<?> masterComponent, Class<?> subComponent) {
    if (isSubComponent(subComponent)) {
      ComponentFieldInfo fieldInfo = getMasterComponentField(subComponent);
      if (fieldInfo == null || !masterComponent.equals(fieldInfo.getField().getType())) {
        throw new IllegalStateException("The sub component " + subComponent.getName() + " does not have a reference to its master component " + masterComponent.getName());
      }
    }
  }

  /**
   * Only a lifecycle-managed class may hold a master reference.
   */
  private static void checkMasterComponentFieldMustBeInSubComponentConstraint(Class<?> component) {
    if (!isSubComponent(component)) {
      throw new IllegalStateException("The component " + component.getName() + " declares @MasterComponentField but is not annotated with @LifeCycleManagedByMasterComponent");
    }

  }

  /**
   * Succeeds only if the master declares a sub-component field whose type is exactly the holding
   * class, making the link two-way.
   */
  private static void checkMasterComponentDeclaresSubComponentConstraint(Class<?> subComponent, Field masterField) {
    for (ComponentFieldInfo fieldInfo : getSubComponentFields(masterField.getType())) {
      if (subComponent.equals(fieldInfo.getField().getType())) {
        return;
      }
    }
    throw new IllegalStateException("The master component " + masterField.getType() + " does not have a reference to its sub component " + subComponent.getName());
  }


  /**
   * A component restricted to its master may only be referenced from a class that shares an
   * ancestor with it in the master chain.
   */
  private static void checkComponentMustNotReferenceForeignSubComponentsConstraint(Class<?> component, Class<?> referencedComponent) {
    if (referencedComponent.isAnnotationPresent(RestrictAccessToMasterComponent.class)) {
      if (!haveSameSuperComponent(component, referencedComponent)) {
        throw new IllegalStateException("The compoment " + component.getName() + " references the sub component " + referencedComponent.getName() + " from outside of its sub component tree.");
      }
    }
  }

  /**
   * Example: if A is master of B and C, ancestors of B are {B, A} and of C are {C, A}; the
   * intersection {A} is not empty, so B may reference C. retainAll changes only the fresh set
   * returned by getSuperComponents.
   */
  private static boolean haveSameSuperComponent(Class<?> component, Class<?> otherComponent) {
    Collection<Class<?>> componentsAncestors = getSuperComponents(component);
    Collection<Class<?>> otherComponentsAncestors = getSuperComponents(otherComponent);
    componentsAncestors.retainAll(otherComponentsAncestors);
    return !componentsAncestors.isEmpty();
  }

  private static Collection<Class<?>> getSuperComponents(Class<?> component) {
    Set<Class<?>> ancestors = new HashSet<>();
    while (component != null) {
      ancestors.add(component);
      ComponentFieldInfo fieldInfo = getMasterComponentField(component);
      component = fieldInfo == null ? null : fieldInfo.getField().getType();
    }
    return ancestors;
  }

  /**
   * A null annotation selects annotated fields of any of the three kinds plus public fields of
   * component type.
   */
  static List<ComponentFieldInfo> getAllComponentFields(Class<?> component) {
    return getComponentFieldsOfClassWithAnnotation(component, null);
  }

  static List<ComponentFieldInfo> getSubComponentFields(Class<?> component) {
    return getComponentFieldsOfClassWithAnnotation(component, SubComponentField.class);
  }

  /**
   * Zero matching fields give null, one gives that field, and more than one is rejected.
   */
  static ComponentFieldInfo getMasterComponentField(Class<?> component) throws IllegalStateException {
    List<ComponentFieldInfo> fieldInfos = getComponentFieldsOfClassWithAnnotation(component, MasterComponentField.class);
    return switch (fieldInfos.size()) {
      case 0 -> null;
      case 1 -> fieldInfos.get(0);
      default ->
          throw new IllegalStateException("The component " + component.getName() + " has more than one field annotated with @MasterComponentField");
    };
  }

  /**
   * Collects declared fields of the class and then of each superclass, so fields of subclasses
   * come first.
   */
  private static List<ServiceFieldInfo> getServiceFieldsOfClass(Class<?> clazz) {
    List<ServiceFieldInfo> components = new LinkedList<>();

    for (Field field : clazz.getDeclaredFields()) {
      if (field.isAnnotationPresent(ServiceField.class)) {
        field.setAccessible(true);
        components.add(createServiceFieldInfo(field));
      }
    }

    Class<?> superClass = clazz.getSuperclass();
    if (superClass != null) {
      components.addAll(getServiceFieldsOfClass(superClass));
    }

    return components;
  }

  private static List<ComponentFieldInfo> getComponentFieldsOfClassWithAnnotation(Class<?> componentClass, Class<? extends Annotation> annotation) {
    List<ComponentFieldInfo> components = new LinkedList<>();

    for (Field field : componentClass.getDeclaredFields()) {
      boolean addField = false;
      boolean annotationRequired = false;
      if (annotation != null) {
        addField = field.isAnnotationPresent(annotation);
        annotationRequired = true;
      } else if (field.isAnnotationPresent(ComponentField.class) ||
          field.isAnnotationPresent(MasterComponentField.class) ||
          field.isAnnotationPresent(SubComponentField.class)) {
        addField = true;
        annotationRequired = true;
      } else if (Modifier.isPublic(field.getModifiers())) {
        addField = true;
      }

      if (addField) {
        if (BravariaComponent.class.isAssignableFrom(field.getType())) {
          field.setAccessible(true);
          components.add(createComponentFieldInfo(field));
        } else if (annotationRequired) {
          throw new IllegalStateException("The type " + field.getType() + " of component field " + field.getName() + " in component " + componentClass.getName() + " is not a sub class of BravariaComponent.");
        }
      }
    }

    Class<?> superClass = componentClass.getSuperclass();
    if (superClass != null) {
      components.addAll(getComponentFieldsOfClassWithAnnotation(superClass, annotation));
    }

    return components;
  }

  /**
   * The field type must be an interface. For ServiceProvider<Foo> the service is Foo; a wildcard
   * or class argument is rejected, and a raw ServiceProvider fails the ParameterizedType cast with
   * a ClassCastException.
   */
  private static ServiceFieldInfo createServiceFieldInfo(Field field) {
    ServiceField serviceField = field.getAnnotation(ServiceField.class);
    Class<?> fieldClass = field.getType();

    if (!fieldClass.isInterface()) {
      throw new IllegalStateException("The component " + field.getDeclaringClass() + " cannot reference  a ServiceField of type " + fieldClass + ". Only interfaces or ServiceProvider are permitted.");
    }

    Class<?> serviceClass;
    if (ServiceProvider.class.equals(fieldClass)) {
      // aus fester Feld-Klasse keinen generischen Typ ermitteln
      Type[] typeParameters = ((ParameterizedType) field.getGenericType()).getActualTypeArguments();
      Type typeParameter = typeParameters[0]; // es wird vorausgesetzt, dass es nur eine TypeVariable (den generischen T-Wert) gibt.
      if (! (typeParameter instanceof Class) || !((Class<?>) typeParameter).isInterface()) {
        throw new IllegalStateException("The component " + field.getDeclaringClass() + " cannot reference  a ServiceField of type ServiceProvider. Type parameter " + typeParameter + " is not an interface.");
      }
      serviceClass = (Class<?>) typeParameter;
    } else {
      serviceClass = fieldClass;
    }

    return new ServiceFieldInfo(field, serviceClass, serviceField.provideDummyServiceWhenUnavailable());
  }

  /**
   * Annotations are checked in the order ComponentField, MasterComponentField, SubComponentField;
   * only sub-component fields can set loadOnSubStart, and a public field without any of them is
   * injected during load.
   */
  private static ComponentFieldInfo createComponentFieldInfo(Field field) {
    ComponentField componentField = field.getAnnotation(ComponentField.class);
    if (componentField != null) {
      return new ComponentFieldInfo(field, componentField.loadOnStart(), false);
    }
    MasterComponentField masterField = field.getAnnotation(MasterComponentField.class);
    if (masterField != null) {
      return new ComponentFieldInfo(field, masterField.loadOnStart(), false);
    }
    SubComponentField subComponentField = field.getAnnotation(SubComponentField.class);
    if (subComponentField != null) {
      return new ComponentFieldInfo(field, subComponentField.loadOnStart(), subComponentField.loadOnSubStart());
    }


    return new ComponentFieldInfo(field, false, false);
  }

  /**
   * Sub-components are refused here because their master starts them.
   */
  public void start(Class<? extends BravariaComponent> componentClass) throws IllegalStateException {
    if (isSubComponent(componentClass)) {
      throw new IllegalStateException("Sub components (in this case " + componentClass.getSimpleName() + ") must no be started directly. Start the master component instead.");
    }

    start0(componentClass);
  }

  /**
   * Loads the component if needed. Failures thrown by startup are logged and not rethrown, so the
   * component stays cached even if it did not start.
   */
  private void start0(Class<? extends BravariaComponent> componentClass) throws IllegalStateException {
    BravariaComponent component = internalFetch(componentClass);
    try {
      component.startup();
      if (!component.isRunning()) {
        log.info("Component " + componentClass.getSimpleName() + " was not started.");
      }
    } catch (Throwable e) {
      log.error("Component " + component.getClass() + " could not be started: ", e);
    }
  }

  /**
   * Example: starting A, then B, then A again leaves [B, A], so shutdownAll stops A first and then
   * B.
   */
  void registerStartedClass(Class<? extends BravariaComponent> clazz) {
    synchronized (startOrder) {
      // Component, die neu gestartet werden, an die passene Stelle (den letzten) verschieben.
      startOrder.remove(clazz);
      startOrder.add(clazz);
    }
  }

  /**
   * The first pass skips sub-components, expecting their masters to stop them; only if something
   * is still running does a second pass stop every running component. The component cache is
   * emptied afterwards.
   */
  public synchronized void shutdownAll() {
    shutdownAll(false);

    if (!areAllComponentsStopped()) {
      log.warn("Encountered loaded sub components that have not been stopped by their master component. Shutting these down now...");
      shutdownAll(true);
    }

    components.clear();
  }

  /**
   * Classes in startOrder that are no longer cached are logged and ignored rather than counted as
   * running.
   */
  private boolean areAllComponentsStopped() {
    synchronized (startOrder) {
      for (Class<? extends BravariaComponent> componentClass : startOrder) {
        BravariaComponent component = components.get(componentClass);
        if (component == null) {
          log.warn("Component {} has not been loaded.", componentClass.getSimpleName());
          continue;
        }

        if (component.isRunning()) {
          return false;
        }
      }
    }

    return true;
  }

  /**
   * Iterates a reversed copy, so the most recently started component stops first, and any change
   * to startOrder made in this thread during a shutdown (the monitor is reentrant) does not
   * disturb the loop.
   */
  private void shutdownAll(boolean allComponents) {
    synchronized (startOrder) {
      List<Class<? extends BravariaComponent>> reverseStartOrder = reverseList(startOrder);
      for (Class<? extends BravariaComponent> componentClass : reverseStartOrder) {
        BravariaComponent component = components.get(componentClass);
        if (component == null) {
          log.warn("Component {} has not been loaded.", componentClass.getSimpleName());
          continue;
        }

        if (component.isRunning() && (allComponents || !isSubComponent(component.getClass()))) {
          shutdown0(component.getClass());
        }
      }
    }
  }

  /**
   * Sub-components are refused here because their master stops them.
   */
  public void shutdown(Class<? extends BravariaComponent> componentClass) {
    if (isSubComponent(componentClass)) {
      throw new IllegalStateException("Sub components (in this case " + componentClass.getSimpleName() + ") must not be stopped directly. Stop the master component instead.");
    }
    shutdown0(componentClass);
  }

  /**
   * Stops the component, then drops it from the cache so a later fetch loads a new instance.
   */
  public void shutdownAndRemoveForTest(Class<? extends BravariaComponent> clazz) {
    shutdown(clazz);
    if (clazz.isInterface()) {
      serviceRegistry.unregisterService(clazz);
    } else {
      components.remove(clazz);
    }
  }

  /**
   * Goes through internalFetch, so a class that was never loaded is created and injected before
   * its shutdown is called; failures are only logged.
   */
  private void shutdown0(Class<? extends BravariaComponent> componentClass) {
    BravariaComponent component = internalFetch(componentClass);
    try {
      component.shutdown();
    } catch (Throwable e) {
      log.error("Component " + component.getClass() + " could not be stopped: ", e);
    }
  }

  private static boolean isSubComponent(Class<?> component) {
    return component.isAnnotationPresent(LifeCycleManagedByMasterComponent.class);
  }

  /**
   * Builds a new list from last to first and leaves the given list unchanged.
   */
  private List<Class<? extends BravariaComponent>> reverseList(List<Class<? extends BravariaComponent>> origList){
    List<Class<? extends BravariaComponent>> newList = new LinkedList<>();

    for (int i = origList.size() - 1; i >= 0; i--){
      newList.add(origList.get(i));
    }

    return newList;

  }

}
