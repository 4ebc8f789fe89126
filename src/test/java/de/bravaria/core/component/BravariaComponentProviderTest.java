/*
 * Tests the component provider singleton by loading, starting, injecting and shutting down small
 * nested component classes, most of which record their start and stop calls in one shared static
 * list. Each test uses the provider fetched from getInstance when the test instance is built.
 * After each test, resetForTestHard replaces that instance and the list is cleared, so nothing
 * leaks from one test into the next. The nested classes hold the field and class annotations whose
 * handling the tests check: injection, refused declarations, master and sub-component ordering,
 * services and the test-only replacement methods.
 */
package de.bravaria.core.component;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.bravaria.core.component.annotation.ComponentField;
import de.bravaria.core.component.annotation.LifeCycleManagedByMasterComponent;
import de.bravaria.core.component.annotation.MasterComponentField;
import de.bravaria.core.component.annotation.RestrictAccessToMasterComponent;
import de.bravaria.core.component.annotation.ServiceField;
import de.bravaria.core.component.annotation.Services;
import de.bravaria.core.component.annotation.SubComponentField;
import de.bravaria.core.component.services.ServiceProvider;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class BravariaComponentProviderTest {

  /**
   * Filled by every Recording subclass in the order the provider calls them. The lifecycle tests
   * assert this exact order, so the list must be cleared after each test.
   */
  static final List<String> calls = new ArrayList<>();

  /**
   * Base for the test components: the startup condition passes unless overridden, and each start
   * or stop adds "start " or "stop " plus the simple class name, for example "start First".
   */
  public abstract static class Recording extends BravariaComponent {
    @Override
    protected boolean startupCondition() {
      return true;
    }

    @Override
    protected void startComponent() {
      calls.add("start " + getClass().getSimpleName());
    }

    @Override
    protected void shutdownComponent() {
      calls.add("stop " + getClass().getSimpleName());
    }
  }

  public static class First extends Recording {
  }

  public static class Second extends Recording {
  }

  /**
   * The startup condition fails, so provider.start leaves it not running and no "start Never"
   * entry appears in calls.
   */
  public static class Never extends Recording {
    @Override
    protected boolean startupCondition() {
      return false;
    }
  }

  /**
   * The field's type is the abstract Recording with loadOnStart; the first test expects start to
   * leave NeedsAbstract not running and to record nothing for it.
   */
  public static class NeedsAbstract extends Recording {
    @ComponentField(loadOnStart = true)
    Recording abstractComponent;
  }

  /**
   * first is injected at load, while second, marked loadOnStart, stays null until Holder is
   * started. The test also expects the unannotated public field never to hold the provider's Never
   * instance after load.
   */
  public static class Holder extends Recording {
    @ComponentField
    First first;
    @ComponentField(loadOnStart = true)
    Second second;
    public Never never;
  }

  /**
   * Carrying both a component and a master-component annotation on one field makes load throw
   * IllegalStateException.
   */
  public static class TwoAnnotations extends Recording {
    @ComponentField
    @MasterComponentField
    First first;
  }

  /**
   * String is not a component type, so load refuses this field with IllegalStateException.
   */
  public static class NotAComponent extends Recording {
    @ComponentField
    String name;
  }

  public static class RefersToServices extends Recording {
    @ComponentField
    GreeterComponent greeter;
  }

  public interface Greeter {
    String greet(String name);
  }

  /**
   * Offers itself as the Greeter service. The empty-name exception lets the service test check
   * that an exception from the component reaches the caller as IllegalArgumentException and not as
   * some wrapper.
   */
  @Services(Greeter.class)
  public static class GreeterComponent extends Recording implements Greeter {
    @Override
    public String greet(String name) {
      if (name.isEmpty()) {
        throw new IllegalArgumentException("no name");
      }
      return "Hello " + name;
    }
  }

  /**
   * The three service fields behave differently while no Greeter runs: the plain one throws
   * IllegalStateException, the ServiceProvider reports unavailable, and the dummy answers null or
   * 0. All three reach GreeterComponent once it runs.
   */
  public static class Client extends Recording {
    @ServiceField
    Greeter greeter;
    @ServiceField
    ServiceProvider<Greeter> provider;
    @ServiceField(provideDummyServiceWhenUnavailable = true)
    Greeter dummy;
    @ComponentField
    First first;
  }

  /**
   * Start order follows the annotation values, not the field order: b is declared first but a,
   * with 1, starts first. c, with loadOnSubStart, stays null until the master starts.
   */
  public static class Master extends BravariaDependencyInjection {
    @SubComponentField(2)
    SubB b;
    @SubComponentField(1)
    SubA a;
    @SubComponentField(value = 3, loadOnSubStart = true)
    SubC c;
  }

  /**
   * Restricted to its master: Outsider's field of this type is refused, and starting or shutting
   * SubA down directly throws IllegalStateException.
   */
  @LifeCycleManagedByMasterComponent
  @RestrictAccessToMasterComponent
  public static class SubA extends Recording {
    @MasterComponentField
    Master master;
  }

  @LifeCycleManagedByMasterComponent
  public static class SubB extends Recording {
    @MasterComponentField
    Master master;
    @ComponentField
    SubA sibling;
  }

  @LifeCycleManagedByMasterComponent
  public static class SubC extends Recording {
    @MasterComponentField
    Master master;
  }

  public static class Outsider extends Recording {
    @ComponentField
    SubA a;
  }

  /**
   * Two sub-components share the order value 1, so load throws IllegalStateException.
   */
  public static class DuplicateOrder extends BravariaDependencyInjection {
    @SubComponentField(1)
    SubA a;
    @SubComponentField(1)
    SubB b;
  }

  private final BravariaComponentProvider provider = BravariaComponentProvider.getInstance();

  @AfterEach
  void reset() {
    BravariaComponentProvider.resetForTestHard();
    calls.clear();
  }

  /**
   * Trace of calls: Never and NeedsAbstract add nothing. restart adds "stop First" and then "start
   * First". Because First then started after Second, shutdownAll stops First before Second.
   */
  @Test
  void startsAndStopsComponentsInReverseStartOrder() {
    First first = provider.load(First.class);
    assertSame(first, provider.fetch(First.class));
    // Loading creates and registers the instance without starting it.
    assertFalse(first.isRunning());

    provider.start(First.class);
    provider.start(Second.class);
    provider.start(Never.class);
    assertTrue(first.isRunning());
    assertFalse(provider.fetch(Never.class).isRunning());
    provider.start(NeedsAbstract.class);
    assertFalse(provider.fetch(NeedsAbstract.class).isRunning());

    first.restart();
    provider.shutdownAll();
    assertEquals(List.of("start First", "start Second", "stop First", "start First", "stop First", "stop Second"), calls);
    assertFalse(first.isRunning());
  }

  @Test
  void injectsComponentFields() {
    Holder holder = provider.load(Holder.class);
    assertSame(provider.fetch(First.class), holder.first);
    assertSame(provider.fetch(Never.class), holder.never);
    assertNull(holder.second);

    provider.start(Holder.class);
    assertSame(provider.fetch(Second.class), holder.second);
  }

  @Test
  void refusesBadDeclarations() {
    assertThrows(IllegalStateException.class, () -> provider.load(TwoAnnotations.class));
    assertThrows(IllegalStateException.class, () -> provider.load(NotAComponent.class));
    assertThrows(IllegalStateException.class, () -> provider.load(RefersToServices.class));
    assertThrows(IllegalStateException.class, () -> provider.load(Outsider.class));
    assertThrows(IllegalStateException.class, () -> provider.load(DuplicateOrder.class));
  }

  /**
   * The expected calls run SubA, SubB, SubC by order value and then stop them in reverse. The
   * sibling field of SubB receives the same SubA the master holds.
   */
  @Test
  void masterStartsAndStopsItsSubComponentsInOrder() {
    Master master = provider.load(Master.class);
    assertNull(master.c);

    provider.start(Master.class);
    assertSame(master, master.c.master);
    assertSame(master.a, master.b.sibling);
    assertThrows(IllegalStateException.class, () -> provider.start(SubA.class));
    assertThrows(IllegalStateException.class, () -> provider.shutdown(SubA.class));

    provider.shutdownAll();
    assertEquals(List.of("start SubA", "start SubB", "start SubC", "stop SubC", "stop SubB", "stop SubA"), calls);
  }

  /**
   * Service lookups are live: they fail before GreeterComponent starts, reach the running
   * instance, and fail again after shutdown. The dummy field only forwards while the service runs.
   */
  @Test
  void servicesAreReachableWhileTheirComponentRuns() {
    Client client = provider.load(Client.class);
    assertThrows(IllegalStateException.class, () -> client.greeter.greet("Ann"));
    assertFalse(client.provider.isAvailable());
    assertNull(client.dummy.greet("Ann"));
    assertEquals(0, client.dummy.hashCode());

    provider.start(GreeterComponent.class);
    GreeterComponent greeter = provider.fetch(GreeterComponent.class);
    assertEquals("Hello Ann", client.greeter.greet("Ann"));
    assertThrows(IllegalArgumentException.class, () -> client.greeter.greet(""));
    assertSame(greeter, client.provider.get());
    assertSame(greeter, provider.fetch(Greeter.class));
    assertEquals("Hello Ann", client.dummy.greet("Ann"));

    provider.shutdown(GreeterComponent.class);
    assertThrows(IllegalStateException.class, () -> provider.fetch(Greeter.class));
    assertThrows(IllegalStateException.class, () -> client.greeter.greet("Ann"));
  }

  /**
   * After a plain resetForTest, loadForTest puts fixed instances in place for a service and a
   * component. A second loadForTest for the same class throws IllegalArgumentException.
   * shutdownAndRemoveForTest stops and drops Second, so the next fetchForTest builds a new
   * instance. resetForTestHard stops what still runs and swaps the singleton.
   */
  @Test
  void testSupportReplacesComponentsAndServices() {
    BravariaComponentProvider.resetForTest();
    BravariaComponentProvider testProvider = BravariaComponentProvider.getInstance();
    Greeter fake = name -> "Hi " + name;
    First first = new First();
    testProvider.loadForTest(Greeter.class, fake);
    testProvider.loadForTest(First.class, first);
    assertThrows(IllegalArgumentException.class, () -> testProvider.loadForTest(First.class, new First()));

    Client client = testProvider.load(Client.class);
    assertSame(first, client.first);
    assertSame(fake, testProvider.fetchForTest(Greeter.class));
    assertEquals("Hi Ann", client.greeter.greet("Ann"));

    testProvider.start(Second.class);
    Second second = testProvider.fetchForTest(Second.class);
    testProvider.shutdownAndRemoveForTest(Second.class);
    assertFalse(second.isRunning());
    Second reloaded = testProvider.fetchForTest(Second.class);
    assertNotSame(second, reloaded);

    testProvider.start(Second.class);
    BravariaComponentProvider.resetForTestHard();
    assertFalse(reloaded.isRunning());
    assertNotSame(testProvider, BravariaComponentProvider.getInstance());
  }
}
