/*
 * Provides two executors whose lifetime follows the component: startComponent builds them through
 * startScheduler, the getters hand them out and throw IllegalStateException while they are null,
 * and shutdownComponent stops them and clears the fields. Both share one thread factory, so all
 * their threads report uncaught exceptions to the component log.
 */
package de.bravaria.core.component.concurrent;

import de.bravaria.core.component.BravariaComponent;
import de.galvimex.commons.util.concurrent.NamedThreadFactory;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Component that provides executor services that are started and stopped with the component.
 */
@Deprecated
public class ExecutorComponent extends BravariaComponent {

    /**
     * Capacity of the single-thread executor's queue; under ThreadPoolExecutor's default rejection
     * policy, execute throws RejectedExecutionException while 10000 tasks are waiting.
     */
    public static final int MAX_QUEUE_SIZE = 10000;

    private ScheduledThreadPoolExecutor scheduledExecutorService;

    private ExecutorService singleThreadExecutorService;

    @Override
    public void startComponent() throws Throwable {
        startScheduler();
    }

    @Override
    protected boolean startupCondition() {
        // No precondition: the component may always start.
        return true;
    }

    @Override
    protected void shutdownComponent() throws Throwable {
        // The null checks let shutdown run even if start never happened; shutdownNow interrupts
        // running tasks and drops queued ones.
        if (scheduledExecutorService != null) {
            scheduledExecutorService.shutdownNow();
            // Clearing the field makes later getter calls throw instead of handing out a stopped
            // executor.
            scheduledExecutorService = null;
        }
        if (singleThreadExecutorService != null) {
            singleThreadExecutorService.shutdownNow();
            singleThreadExecutorService = null;
        }
    }

    /**
     * Returns an {@link ScheduledExecutorService} the is managed by the lifecycle of this component.
     */
    public ScheduledExecutorService getScheduledExecutorService() {
        if (scheduledExecutorService == null) {
            throw new IllegalStateException("The " + ExecutorComponent.class.getSimpleName() + " has not been started.");
        }
        return scheduledExecutorService;
    }

    /**
     * Returns an {@link ExecutorService} the is managed by the lifecycle of this component.
     */
    public ExecutorService getSingleThreadExecutorService() {
        if (singleThreadExecutorService == null) {
            throw new IllegalStateException("The " + ExecutorComponent.class.getSimpleName() + " has not been started.");
        }
        return singleThreadExecutorService;
    }

    public void startScheduler() {
        ThreadFactory threadFactory = new NamedThreadFactory("BRAVARIA", (t, e) -> log.error("Thread terminating unexpectedly due to uncaught exception", e));
        // A scheduled pool does not grow past its core size, so 1024 is the thread limit here.
        scheduledExecutorService = new ScheduledThreadPoolExecutor(1024, threadFactory) {

            @Override
            protected void afterExecute(Runnable r, Throwable t) {
                super.afterExecute(r, t);
                // scheduled tasks run inside futures, which keep the exception of a failed task
                if (t == null && r instanceof Future<?> future && future.isDone()) {
                    try {
                        future.get();
                    } catch (ExecutionException e) {
                        t = e.getCause();
                    } catch (CancellationException | InterruptedException e) {
                        // a cancelled task did not fail
                    }
                }
                if (t != null) {
                    log.error("Task executed in thread pool executor service threw exception", t);
                }
            }
        };
        // With the one-second keep-alive, idle threads end, so the pool can shrink to zero.
        scheduledExecutorService.allowCoreThreadTimeOut(true);
        scheduledExecutorService.setKeepAliveTime(1, TimeUnit.SECONDS);

        // Core size 0 and maximum 1 give at most one worker, so tasks run one at a time in queue
        // order; the thread ends after 30 idle seconds.
        singleThreadExecutorService = new ThreadPoolExecutor(0, 1, 30L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(MAX_QUEUE_SIZE), threadFactory) {

            @Override
            protected void afterExecute(Runnable r, Throwable t) {
                // t carries an exception thrown straight out of the task's run method.
                if (t != null) {
                    log.error("Task executed in single thread executor service threw exception", t);
                }
            }
        };
    }
}
