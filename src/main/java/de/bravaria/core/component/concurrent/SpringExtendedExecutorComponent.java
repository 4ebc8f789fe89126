package de.bravaria.core.component.concurrent;

import de.bravaria.core.component.BravariaComponent;

import org.springframework.scheduling.TaskScheduler;
import org.springframework.scheduling.concurrent.ThreadPoolTaskScheduler;

/**
 * Component that provides a {@link TaskScheduler} that is started and stopped with the component. It can be obtained through
 * {@link SpringExtendedExecutorComponent#getScheduledExecutorService()}.
 */
@Deprecated
public class SpringExtendedExecutorComponent extends BravariaComponent {

    /** Pool size of the scheduler. */
    private static final int MAX_PARALLEL_THREADS = 5;

    private ThreadPoolTaskScheduler springScheduler;

    @Override
    public void startComponent() throws Throwable {
        startScheduler();
    }

    @Override
    protected boolean startupCondition() {
        return true;
    }

    @Override
    protected void shutdownComponent() {
        springScheduler.shutdown();
        springScheduler = null;
    }

    /**
     * Returns a {@link TaskScheduler} the is managed by the lifecycle of this component.
     */
    public TaskScheduler getScheduledExecutorService() {
        if (springScheduler == null) {
            throw new IllegalStateException("The " + SpringExtendedExecutorComponent.class.getSimpleName() + " has not been started.");
        }
        return springScheduler;
    }

    public void startScheduler() {
        if (springScheduler != null) {
            return;
        }
        ThreadPoolTaskScheduler threadPoolTaskScheduler = new ThreadPoolTaskScheduler();
        threadPoolTaskScheduler.setPoolSize(MAX_PARALLEL_THREADS);
        threadPoolTaskScheduler.setThreadNamePrefix("SFSpringTasks_");
        threadPoolTaskScheduler.initialize();

        springScheduler = threadPoolTaskScheduler;
    }
}
