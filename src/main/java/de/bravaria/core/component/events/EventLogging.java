/*
 * Writes log lines for the event flow: a start and an end line around publishing and around
 * receiving, plus a line for failed handling. Each message is a lambda, so String.format runs only
 * when the logger has the level enabled.
 */
package de.bravaria.core.component.events;

import de.galvimex.commons.util.LogLevel;

import org.apache.logging.log4j.Logger;

public class EventLogging {

    /**
     * Arrows point outward on publish and inward on receive, with X marking the end; for an event
     * printing as E, publishing logs "--->  E" then "--->X E".
     */
    private static final String PUBLISHING_START_MESSAGE = "--->  %s";
    private static final String PUBLISHING_END_MESSAGE =   "--->X %s";
    private static final String RECEIVING_START_MESSAGE =  " <--- %s";
    private static final String RECEIVING_END_MESSAGE =    "X<--- %s";
    /**
     * The first %s takes the event, the second the caller's message.
     */
    private static final String MESSAGE_ON_EXCEPTION =     "An exception occurred during handling of %s\n%s";

    /**
     * Always logs at error level, unlike logException, which takes the level from the caller.
     */
    public static void errorException(Logger log, Object event, Throwable t, String message) {
        log.error(() -> String.format(MESSAGE_ON_EXCEPTION, event, message), t);
    }

    public static void logException(Logger log, LogLevel level, Object event, Throwable t, String message) {
        // The LogLevel is turned into a log4j level through its log4jLevel field.
        log.log(level.log4jLevel, () -> String.format(MESSAGE_ON_EXCEPTION, event, message), t);
    }

    public static void logPublishStart(Logger log, LogLevel level, Object event) {
        log.log(level.log4jLevel, () -> String.format(PUBLISHING_START_MESSAGE, event));
    }

    public static void logPublishEnd(Logger log, LogLevel level, Object event) {
        log.log(level.log4jLevel, () -> String.format(PUBLISHING_END_MESSAGE, event));
    }

    public static void logReceiveStart(Logger log, LogLevel level, Object event) {
        log.log(level.log4jLevel, () -> String.format(RECEIVING_START_MESSAGE, event));
    }

    public static void logReceiveEnd(Logger log, LogLevel level, Object event) {
        log.log(level.log4jLevel, () -> String.format(RECEIVING_END_MESSAGE, event));
    }

}
