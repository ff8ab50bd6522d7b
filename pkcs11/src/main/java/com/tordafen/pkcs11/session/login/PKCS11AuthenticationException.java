package com.tordafen.pkcs11.session.login;

/**
 * Failure to authenticate on a token: a wrong PIN, or a login that could not be done.
 */
public class PKCS11AuthenticationException extends Exception {

    private static final long serialVersionUID = 1L;

    public PKCS11AuthenticationException(String message) {
        super(message);
    }

    /**
     * Keeps the underlying error as the cause.
     */
    public PKCS11AuthenticationException(String message, Throwable cause) {
        super(message, cause);
    }
}
