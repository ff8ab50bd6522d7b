/*
 * Checked exception that pairs a console-level message with the exception that caused it.
 */
package com.tordafen.pkcs11.test.console;

/**
 * Failure of a console action.
 */
public class ConsoleException extends Exception {

    private static final long serialVersionUID = 1L;

    public ConsoleException(String message, Throwable cause) {
        super(message, cause);
    }
}
