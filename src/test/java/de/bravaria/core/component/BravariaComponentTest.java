/*
 * Checks that a running component appears as a JMX bean on the platform MBean server and that it
 * is removed on shutdown or is never left behind after a failed start. Each test resets the
 * provider afterwards.
 */
package de.bravaria.core.component;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import de.bravaria.core.component.annotation.Services;

import java.lang.management.ManagementFactory;

import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class BravariaComponentTest {

  /**
   * Named as the component class plus "MBean", the JMX standard MBean convention, so getAnswer is
   * exposed as the attribute "Answer".
   */
  public interface MonitoredMBean {
    int getAnswer();
  }

  public static class Monitored extends BravariaComponent implements MonitoredMBean {
    @Override
    public int getAnswer() {
      return 42;
    }

    @Override
    protected boolean startupCondition() {
      return true;
    }

    @Override
    protected void startComponent() {
    }

    @Override
    protected void shutdownComponent() {
    }
  }

  public interface SecondMonitoredMBean extends MonitoredMBean {
  }

  /**
   * Declares MonitoredMBean as its service. The failed-start test registers a replacement for that
   * service first, and then expects start to leave this component not running.
   */
  @Services(MonitoredMBean.class)
  public static class SecondMonitored extends Monitored implements SecondMonitoredMBean {
  }

  @AfterEach
  void reset() {
    BravariaComponentProvider.resetForTestHard();
  }

  @Test
  void registersItsMBeanWhileRunning() throws Exception {
    BravariaComponentProvider provider = BravariaComponentProvider.getInstance();
    MBeanServer server = ManagementFactory.getPlatformMBeanServer();
    // The name the test expects the provider to register, built from the component's simple class
    // name.
    ObjectName name = new ObjectName("BravariaComponent :type=Monitored");

    provider.start(Monitored.class);
    assertEquals(42, server.getAttribute(name, "Answer"));

    provider.shutdown(Monitored.class);
    assertFalse(server.isRegistered(name));
  }

  @Test
  void failedStartLeavesNoMBean() throws Exception {
    BravariaComponentProvider provider = BravariaComponentProvider.getInstance();
    provider.loadForTest(MonitoredMBean.class, () -> 1);

    provider.start(SecondMonitored.class);
    assertFalse(provider.fetch(SecondMonitored.class).isRunning());
    assertFalse(ManagementFactory.getPlatformMBeanServer().isRegistered(new ObjectName("BravariaComponent :type=SecondMonitored")));
  }
}
