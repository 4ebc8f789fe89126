/*
 * Top-level component that always permits its startup and whose start and stop simply start and
 * stop its own sub-components.
 */
package de.bravaria.core.component;

/**
 * Component zur Verwaltung von Abhängigkeiten von Bravaria Componenten
 */
public class BravariaDependencyInjection extends BravariaComponent {

  @Override
  protected boolean startupCondition() {
    return true;
  }

  @Override
  protected void startComponent() throws Throwable {
    startSubComponents();
  }

  @Override
  protected void shutdownComponent() throws Throwable {
    shutdownSubComponents();
  }

}
