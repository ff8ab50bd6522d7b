package com.tordafen.pkcs11.test;

/**
 * Failure of a token manager test program.
 */
public class TestException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * Keeps the underlying exception as the cause.
     */
    public TestException(String message, Throwable cause) {
        super(message, cause);
    }
}
