package com.tordafen.pkcs11.token.monitor;

/**
 * Result of one token check: the check's name, its status and the value it found.
 */
public class CheckResult {

    private final String name;
    private final CheckStatus status;
    /**
     * The value already as display text, e.g. the message for "true" or "false", or free and total
     * memory.
     */
    private final String message;

    public CheckResult(String name, CheckStatus status, String message) {
        this.name = name;
        this.status = status;
        this.message = message;
    }

    public String getName() {
        return name;
    }

    public CheckStatus getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
