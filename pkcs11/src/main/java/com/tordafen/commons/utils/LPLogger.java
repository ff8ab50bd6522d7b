/*
 * Wraps a class-named java.util.logging Logger, mapping debug, warn, error and fatal onto JUL
 * levels.
 */
package com.tordafen.commons.utils;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Logger facade over java.util.logging.
 */
public final class LPLogger {

    private final Logger logger;

    private LPLogger(Logger logger) {
        this.logger = logger;
    }

    public static LPLogger getLogger(Class<?> clazz) {
        // Each call builds a new wrapper; Logger.getLogger returns the same JUL logger for a given
        // class name.
        return new LPLogger(Logger.getLogger(clazz.getName()));
    }

    public void debug(String message) {
        logger.log(Level.FINE, message);
    }

    public void debug(String message, Throwable t) {
        logger.log(Level.FINE, message, t);
    }

    public void warn(String message, Throwable t) {
        logger.log(Level.WARNING, message, t);
    }

    public void error(String message, Throwable t) {
        logger.log(Level.SEVERE, message, t);
    }

    public void fatal(String message, Throwable t) {
        // Logs at SEVERE like error, as JUL has no higher level.
        logger.log(Level.SEVERE, message, t);
    }
}
