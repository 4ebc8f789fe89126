package de.bravaria.core.component.events;

import de.bravaria.core.component.BravariaComponent;
import de.bravaria.core.component.annotation.ComponentField;
import de.bravaria.core.component.concurrent.ExecutorComponent;
import de.galvimex.commons.util.BeanUtil;
import de.galvimex.commons.util.LogLevel;

import org.apache.logging.log4j.Logger;
import org.bushe.swing.event.EventService;
import org.bushe.swing.event.EventServiceLocator;
import org.bushe.swing.event.EventSubscriber;
import org.bushe.swing.event.ThreadSafeEventService;
import org.bushe.swing.event.annotation.AnnotationProcessor;

/**
 * Component that provides an event bus, registered as both the default and the swing event service while the
 * component is running. Events can be published synchronously or asynchronously on the single thread executor.
 */
public class BravariaEventService extends BravariaComponent {

    private static final LogLevel DEFAULT_LOG_LEVEL = LogLevel.TRACE;

    @ComponentField
    ExecutorComponent executorComponent;

    private volatile EventService serviceBus;

    /**
     * {@inheritDoc}
     */
    @Override
    protected void shutdownComponent() throws Throwable {
        // unregister eventbuses again to not interfere with the others
        EventServiceLocator.setEventService(EventServiceLocator.SERVICE_NAME_EVENT_BUS, null);
        EventServiceLocator.setEventService(EventServiceLocator.SERVICE_NAME_SWING_EVENT_SERVICE, null);
        serviceBus.clearAllSubscribers();
        serviceBus = null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void startComponent() throws Throwable {
        // use a thread safe event service, such that the eventbus allows multithreaded calls that dont interfere
        serviceBus = new ThreadSafeEventService();
        EventServiceLocator.setEventService(EventServiceLocator.SERVICE_NAME_EVENT_BUS, serviceBus);
        EventServiceLocator.setEventService(EventServiceLocator.SERVICE_NAME_SWING_EVENT_SERVICE, serviceBus);

    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean startupCondition() {
        return true;
    }

    public void subscribe(Object listener) {
        if (serviceBus == null) {
            throw new IllegalStateException("The " + BravariaEventService.class.getSimpleName() + " is not started.");
        }
        AnnotationProcessor.process(listener);
    }

    public void unsubscribe(Object listener) {
        if (serviceBus == null) {
            // not running, nothing to unsubscribe from
            return;
        }
        AnnotationProcessor.unprocess(listener);
    }

    public <E> void subscribe(Class<E> eventClass, EventSubscriber<? super E> subscriber) {
        if (serviceBus == null) {
            throw new IllegalStateException("The " + BravariaEventService.class.getSimpleName() + " is not started.");
        }
        serviceBus.subscribe(eventClass, subscriber);
    }

    public <E> void unsubscribe(Class<E> eventClass, EventSubscriber<? super E> subscriber) {
        if (serviceBus == null) {
            // not running, nothing to unsubscribe from
            return;
        }
        serviceBus.unsubscribe(eventClass, subscriber);
    }

    public void publish(Event event, Logger log) {
        publish(event, log, DEFAULT_LOG_LEVEL);
    }

    public void publish(Event event, Logger log, LogLevel level) {
        // read once: a concurrent shutdown may set the field to null
        EventService serviceBus = this.serviceBus;
        if (serviceBus == null) {
            return;
        }
        EventLogging.logPublishStart(log, level, event);
        serviceBus.publish(event);
        EventLogging.logPublishEnd(log, level, event);
    }

    public void publishAsync(Event event, Logger log) {
        publishAsync(event, log, DEFAULT_LOG_LEVEL);
    }

    /**
     * Publishes the event on the single thread executor service.
     * 
     * @param event event to publish
     * @param logLevel
     */
    public void publishAsync(Event event, Logger log, LogLevel logLevel) {
        if (serviceBus == null) {
            return;
        }
        executorComponent.getSingleThreadExecutorService().execute(new Runnable() {

            @Override
            public void run() {
                try {
                    publish(event, log, logLevel);
                } catch (Exception e) {
                    logAsynchronousException(e, log, event);
                }
            }
        });
    }

    private void logAsynchronousException(Exception e, Logger log, Event event) {
        log.error("Exception during asynchronous processing of event " + eventToString(event), e);
    }

    private static String eventToString(Object event) {
        try {
            return String.valueOf(event);
        } catch (Exception e) {
            // toString might not be supported
            try {
                return BeanUtil.toStringByProperties(event);
            } catch (Exception e1) {
                // just take the class name
                return event.getClass().getName();
            }
        }
    }
}
