package com.tordafen.pkcs11.test.console;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * A token of the module with its slot, token, mechanisms and checks; released, then chosen
 * again from the list, which gives a new token object for the same token.
 */
public class TokenConsoleTest {

    @Test
    public void showsTokenReleasesItAndShowsItAgain() throws Exception {
        // slot, token, mechanisms, monitor device, release; then the token again and its information
        String output = ConsoleScript.run(ConsoleScript.join(ConsoleScript.TOKEN, "0", "1", "2", "6", "q", "0", "1"));
        assertTrue(output, output.contains("Description: SoftHSM slot"));
        assertTrue(output, output.contains("CKM_SHA256_RSA_PKCS ["));
        // The monitor device must list this check as passed for the initialised token.
        assertTrue(output, output.contains("[OK] Token initialised"));
        // The label is shown before the release and again from the new token object; both must
        // read the same token.
        assertEquals(output, 2, ConsoleScript.count(output, "Label: test"));
        assertFalse(output, output.contains("Exception"));
    }
}
