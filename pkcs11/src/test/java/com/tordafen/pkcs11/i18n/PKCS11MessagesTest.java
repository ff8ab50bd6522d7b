/*
 * Checks that message keys built at runtime from enum values exist in the PKCS#11 message bundle,
 * and that a label message formats its arguments.
 */
package com.tordafen.pkcs11.i18n;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.tordafen.pkcs11.provider.DigestImplementationType;
import com.tordafen.pkcs11.session.SessionUserType;
import com.tordafen.pkcs11.token.monitor.CheckStatus;

import org.junit.Test;

public class PKCS11MessagesTest {

    /** A missing key comes back as "!key!". */
    @Test
    public void dynamicKeysResolve() {
        // Each user type value, appended to Session.UserType, must resolve; a missing key would
        // come back starting with "!".
        for (SessionUserType userType : SessionUserType.values()) {
            assertFalse(PKCS11Messages.getMessage("Session.UserType", userType.getValue()).startsWith("!"));
        }
        for (Enum<?> value : new Enum<?>[] {DigestImplementationType.EXTERNAL, DigestImplementationType.INTERNAL,
            CheckStatus.OK, CheckStatus.WARNING, CheckStatus.CRITICAL, CheckStatus.UNKNOWN}) {
            // The constant's name is the failure message, so a failing run names the key that is
            // missing.
            assertFalse(value.name(), PKCS11Messages.getMessage(value).startsWith("!"));
        }
        // The expected text is the label's text followed by the first argument, with the second
        // argument in parentheses.
        assertEquals("Signature algorithm: SHA256withRSA (1.2.840.113549.1.1.11)", PKCS11Messages
            .getLabelFormattedMessage("X509Certificate.SignatureAlgorithm", "SHA256withRSA", "1.2.840.113549.1.1.11"));
    }
}
