/*
 * Starts the executor component through the provider, runs one task on each of its executors and
 * checks the thread names. It then checks that both getters throw IllegalStateException after
 * shutdown.
 */
package de.bravaria.core.component.concurrent;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.bravaria.core.component.BravariaComponentProvider;

import java.util.concurrent.Callable;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ExecutorComponentTest {

    @AfterEach
    void reset() {
        BravariaComponentProvider.resetForTestHard();
    }

    @Test
    void executorsRunTasksOnNamedThreadsWhileStarted() throws Exception {
        BravariaComponentProvider provider = BravariaComponentProvider.getInstance();
        provider.start(ExecutorComponent.class);
        ExecutorComponent executor = provider.fetch(ExecutorComponent.class);
        Callable<String> threadName = () -> Thread.currentThread().getName();

        // The task reports its own thread name. The 5-second timeout makes a stuck executor fail
        // the test instead of blocking it, and the name must begin with "BRAVARIA".
        assertTrue(executor.getScheduledExecutorService().schedule(threadName, 1, MILLISECONDS).get(5, SECONDS).startsWith("BRAVARIA"));
        assertTrue(executor.getSingleThreadExecutorService().submit(threadName).get(5, SECONDS).startsWith("BRAVARIA"));

        provider.shutdown(ExecutorComponent.class);
        assertThrows(IllegalStateException.class, executor::getScheduledExecutorService);
        assertThrows(IllegalStateException.class, executor::getSingleThreadExecutorService);
    }
}
