/*
 * Runs an immediate task on the component's scheduler before and after restart, waiting at most 5
 * seconds each time. After shutdown the scheduler getter must throw IllegalStateException.
 */
package de.bravaria.core.component.concurrent;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.jupiter.api.Assertions.assertThrows;

import de.bravaria.core.component.BravariaComponentProvider;

import java.time.Instant;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class SpringExtendedExecutorComponentTest {

    @AfterEach
    void reset() {
        BravariaComponentProvider.resetForTestHard();
    }

    @Test
    void schedulerRunsTasksAlsoAfterRestart() throws Exception {
        BravariaComponentProvider provider = BravariaComponentProvider.getInstance();
        provider.start(SpringExtendedExecutorComponent.class);
        SpringExtendedExecutorComponent executor = provider.fetch(SpringExtendedExecutorComponent.class);
        Runnable task = () -> { };

        executor.getScheduledExecutorService().schedule(task, Instant.now()).get(5, SECONDS);
        // The second schedule only completes if restart leaves a working scheduler in place of the
        // one stopped.
        executor.restart();
        executor.getScheduledExecutorService().schedule(task, Instant.now()).get(5, SECONDS);

        provider.shutdown(SpringExtendedExecutorComponent.class);
        assertThrows(IllegalStateException.class, executor::getScheduledExecutorService);
    }
}
