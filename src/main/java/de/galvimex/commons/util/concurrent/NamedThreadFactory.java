package de.galvimex.commons.util.concurrent;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Thread factory that names its threads by a prefix and a running number (PREFIX-1, PREFIX-2, ...) and gives them
 * the given handler for uncaught exceptions.
 */
public class NamedThreadFactory implements ThreadFactory {

    private final String prefix;
    private final Thread.UncaughtExceptionHandler uncaughtExceptionHandler;
    private final AtomicInteger threadNumber = new AtomicInteger();

    public NamedThreadFactory(String prefix, Thread.UncaughtExceptionHandler uncaughtExceptionHandler) {
        this.prefix = prefix;
        this.uncaughtExceptionHandler = uncaughtExceptionHandler;
    }

    @Override
    public Thread newThread(Runnable r) {
        Thread thread = new Thread(r, prefix + "-" + threadNumber.incrementAndGet());
        thread.setUncaughtExceptionHandler(uncaughtExceptionHandler);
        return thread;
    }
}
