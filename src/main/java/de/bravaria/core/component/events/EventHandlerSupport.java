package de.bravaria.core.component.events;

import de.galvimex.commons.util.LogLevel;

import org.apache.logging.log4j.Logger;
import org.bushe.swing.event.EventSubscriber;

/**
 * Event subscriber that delegates to an {@link EventHandler}, logs the receiving of events and logs runtime exceptions
 * thrown by the delegate.
 *
 * @param <E> {@link Event} type
 */
public class EventHandlerSupport<E> implements EventHandler<E>, EventSubscriber<E> {

    /** Default log level for failed event handling process. */
    public static final LogLevel DEFAULT_FAILED_LEVEL = LogLevel.WARN;
    /** Default log level receive start and end. */
    public static final LogLevel DEFAULT_RECEIVE_LEVEL = LogLevel.TRACE;

    private final EventHandler<E> delegate;
    private final Logger log;
    private final String failedMessage;
    private final LogLevel receiveLevel;
    private final LogLevel failedLevel;

    public EventHandlerSupport(EventHandler<E> delegate, Logger log, LogLevel receiveLevel, LogLevel failedLevel, String failedMessage) {
        this.delegate = delegate;
        this.log = log;
        this.failedMessage = failedMessage;
        this.receiveLevel = receiveLevel;
        this.failedLevel = failedLevel;
    }

    public EventHandlerSupport(EventHandler<E> delegate, Logger log, String failedMessage) {
        this(delegate, log, DEFAULT_RECEIVE_LEVEL, DEFAULT_FAILED_LEVEL, failedMessage);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void handle(E event) {
        EventLogging.logReceiveStart(log, receiveLevel, event);
        tryHandleEvent(event);
        EventLogging.logReceiveEnd(log, receiveLevel, event);
    }

    private void tryHandleEvent(E event) {
        try {
            delegate.handle(event);
        } catch (RuntimeException e) {
            EventLogging.logException(log, failedLevel, event, e, failedMessage);
        }
    }

    /**
     * EventBus compatability
     */
    @Override
    public void onEvent(E event) {
        handle(event);
    }

}
