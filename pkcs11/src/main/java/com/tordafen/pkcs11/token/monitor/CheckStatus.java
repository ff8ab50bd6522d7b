package com.tordafen.pkcs11.token.monitor;

/**
 * Status of a token check, from fine to unknown.
 */
public enum CheckStatus {
    /**
     * Every constant needs a message in PKCS11Messages, since formatting looks each one up.
     */
    OK,
    WARNING,
    CRITICAL,
    /** The token does not give the information. */
    UNKNOWN
}
