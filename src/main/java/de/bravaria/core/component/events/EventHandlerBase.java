package de.bravaria.core.component.events;

import de.bravaria.core.component.BravariaDependencyInjection;
import de.galvimex.commons.util.LogLevel;

/**
 * Generic base class for components that handle events of type E. Subscribes to the event class on startup and
 * unsubscribes on shutdown.
 * 
 * @param <E> {@link Event}
 * @see EventHandlerSupport
 */
public abstract class EventHandlerBase<E> extends BravariaDependencyInjection implements EventHandler<E> {

    protected EventHandlerSupport<E> handlerSupport = new EventHandlerSupport<>(this, log, getReceiveLogLevel(), getFailedLogLevel(), getHandlingFailedMessage());

    /**
     * Default &quot;Handle event failed message&quot;
     */
    protected abstract String getHandlingFailedMessage();

    /**
     * {@inheritDoc}
     */
    @Override
    public abstract void handle(E event);

    /**
     * @return {@link Event} class this handler is subscribed to.
     */
    protected abstract Class<E> getEventClass();

    /**
     * @see EventHandlerSupport#DEFAULT_RECEIVE_LEVEL
     */
    protected LogLevel getReceiveLogLevel() {
        return EventHandlerSupport.DEFAULT_RECEIVE_LEVEL;
    }

    /**
     * @see EventHandlerSupport#DEFAULT_FAILED_LEVEL
     */
    protected LogLevel getFailedLogLevel() {
        return EventHandlerSupport.DEFAULT_FAILED_LEVEL;
    }

    @Override
    public void startup() {
        super.startup();
        eventService.subscribe(getEventClass(), handlerSupport);
    }

    @Override
    public void shutdown() {
        eventService.unsubscribe(getEventClass(), handlerSupport);
        super.shutdown();
    }

}
