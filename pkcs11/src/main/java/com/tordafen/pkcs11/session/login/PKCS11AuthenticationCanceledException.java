package com.tordafen.pkcs11.session.login;

/**
 * The user gave up entering the PIN.
 */
public class PKCS11AuthenticationCanceledException extends PKCS11AuthenticationException {

    private static final long serialVersionUID = 1L;

    /**
     * This extends PKCS11AuthenticationException, so catching the parent also catches
     * cancellations; catch this type first to tell the two apart.
     */
    public PKCS11AuthenticationCanceledException(String message) {
        super(message);
    }
}
