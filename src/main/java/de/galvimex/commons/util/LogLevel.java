package de.galvimex.commons.util;

import org.apache.logging.log4j.Level;

/**
 * Log levels that can be chosen by callers, each holding the log4j {@link Level} of the same name.
 */
public enum LogLevel {
    TRACE(Level.TRACE),
    DEBUG(Level.DEBUG),
    INFO(Level.INFO),
    WARN(Level.WARN),
    ERROR(Level.ERROR),
    FATAL(Level.FATAL);

    public final Level log4jLevel;

    LogLevel(Level log4jLevel) {
        this.log4jLevel = log4jLevel;
    }
}
