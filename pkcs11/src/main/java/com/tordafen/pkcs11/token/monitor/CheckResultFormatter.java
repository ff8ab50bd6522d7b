package com.tordafen.pkcs11.token.monitor;

import com.tordafen.pkcs11.i18n.PKCS11Messages;

/**
 * Formats a check result on one line, e.g. "[WARNING] User PIN count low: yes".
 */
public final class CheckResultFormatter {

    private CheckResultFormatter() {
    }

    public static String format(CheckResult result) {
        // The status is turned into its message first; the pattern takes status, name and value in
        // that order.
        return PKCS11Messages.getFormattedMessage("CheckResult.format",
                PKCS11Messages.getMessage(result.getStatus()), result.getName(), result.getMessage());
    }
}
