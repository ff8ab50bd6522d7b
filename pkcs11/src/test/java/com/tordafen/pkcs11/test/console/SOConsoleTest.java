package com.tordafen.pkcs11.test.console;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Security officer: login while the user is logged in on an open read-only session, user PIN
 * unlocked, SO PIN changed, logout, login with the new SO PIN; then the user logs in with the PIN
 * the SO set.
 */
public class SOConsoleTest {

    @Test
    public void logsInUnlocksUserPINAndChangesSOPIN() throws Exception {
        String output = ConsoleScript.run(ConsoleScript.join(ConsoleScript.TOKEN,
            "4", "0", "1234", "q", // the user logs in on the read-only session
            "5", "0", "12345678", // SO login
            "2", "9999", // unlock the user PIN
            "1", "12345678", "11111111", // change the SO PIN
            "0", "0", "11111111", "0", "q", // logout, login with the new SO PIN, logout
            "4", "0", "9999")); // the user logs in with the PIN the SO set
        // Two SO logins, the second with the new SO PIN 11111111, so the change took effect.
        assertEquals(output, 2, ConsoleScript.count(output, "Security Officer logged in on token test"));
        assertTrue(output, output.contains("User PIN has been unlocked."));
        assertTrue(output, output.contains("PIN of security officer changed."));
        // The second user login uses 9999, so unlocking set the user PIN the SO entered.
        assertEquals(output, 2, ConsoleScript.count(output, "User logged in on token test"));
        assertFalse(output, output.contains("Exception"));
    }
}
