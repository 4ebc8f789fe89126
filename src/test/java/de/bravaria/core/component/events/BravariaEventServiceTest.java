/*
 * Publishes Ping events through the event service to an annotated subscriber component and to an
 * EventHandlerBase subclass, both started by the provider before each test. Both receivers put
 * what they see into blocking queues, so the synchronous test can poll at once and the
 * asynchronous test can wait with a timeout. The tests also check that a receiver throwing does
 * not stop the other or break publish, and that stopped components receive nothing.
 */
package de.bravaria.core.component.events;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.bravaria.core.component.BravariaComponent;
import de.bravaria.core.component.BravariaComponentProvider;
import de.bravaria.core.component.concurrent.ExecutorComponent;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.bushe.swing.event.annotation.EventSubscriber;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class BravariaEventServiceTest {

    private static final Logger log = LogManager.getLogger(BravariaEventServiceTest.class);

    /**
     * The fail flag makes both receivers throw after recording the event.
     */
    public static class Ping implements Event {
        final boolean fail;

        Ping(boolean fail) {
            this.fail = fail;
        }
    }

    /**
     * Records the name of each thread that delivers a Ping, which shows whether delivery ran on
     * the caller thread or on an executor thread.
     */
    public static class Listener extends BravariaComponent {
        final BlockingQueue<String> threads = new LinkedBlockingQueue<>();

        @EventSubscriber
        public void onPing(Ping ping) {
            threads.add(Thread.currentThread().getName());
            if (ping.fail) {
                throw new IllegalStateException("listener failed");
            }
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

    /**
     * Keeps every Ping it is handed before it throws for failing ones, so the test sees that the
     * call happened even when handling fails.
     */
    public static class PingHandler extends EventHandlerBase<Ping> {
        final BlockingQueue<Ping> handled = new LinkedBlockingQueue<>();

        @Override
        protected String getHandlingFailedMessage() {
            return "ping failed";
        }

        @Override
        public void handle(Ping ping) {
            handled.add(ping);
            if (ping.fail) {
                throw new IllegalStateException("handler failed");
            }
        }

        @Override
        protected Class<Ping> getEventClass() {
            return Ping.class;
        }
    }

    private final BravariaComponentProvider provider = BravariaComponentProvider.getInstance();
    private Listener listener;
    private PingHandler handler;
    private BravariaEventService events;

    /**
     * ExecutorComponent is started first; the async test expects its deliveries on threads named
     * "BRAVARIA".
     */
    @BeforeEach
    void startComponents() {
        provider.start(ExecutorComponent.class);
        provider.start(Listener.class);
        provider.start(PingHandler.class);
        listener = provider.fetch(Listener.class);
        handler = provider.fetch(PingHandler.class);
        events = provider.fetch(BravariaEventService.class);
    }

    @AfterEach
    void reset() {
        BravariaComponentProvider.resetForTestHard();
    }

    @Test
    void publishReachesRunningSubscribers() throws Exception {
        Ping ping = new Ping(false);
        // publish delivers on the calling thread before it returns, so a poll with no wait already
        // finds the entries.
        events.publish(ping, log);
        assertEquals(Thread.currentThread().getName(), listener.threads.poll());
        assertEquals(ping, handler.handled.poll());

        // publishAsync returns at once, so both polls wait up to 5 seconds.
        events.publishAsync(ping, log);
        assertTrue(listener.threads.poll(5, SECONDS).startsWith("BRAVARIA"));
        assertEquals(ping, handler.handled.poll(5, SECONDS));
    }

    /**
     * Both receivers throw, but publish returns normally and each was still called. Once shut
     * down, neither receives the next event.
     */
    @Test
    void failingHandlersAreLoggedAndStoppedComponentsNoLongerReceive() {
        events.publish(new Ping(true), log);
        assertNotNull(listener.threads.poll());
        assertNotNull(handler.handled.poll());

        provider.shutdown(Listener.class);
        provider.shutdown(PingHandler.class);
        events.publish(new Ping(false), log);
        assertTrue(listener.threads.isEmpty());
        assertTrue(handler.handled.isEmpty());
    }
}
