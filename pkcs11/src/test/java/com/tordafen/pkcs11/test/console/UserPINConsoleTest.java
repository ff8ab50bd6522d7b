package com.tordafen.pkcs11.test.console;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * User: login with a wrong PIN then a retry, PIN change, logout, and the next logins, which
 * must use the new PIN.
 */
public class UserPINConsoleTest {

    @Test
    public void logsInAfterRetryChangesPINAndNeedsNewPIN() throws Exception {
        String output = ConsoleScript.run(ConsoleScript.join(ConsoleScript.TOKEN, "4",
            "0", "0000", "y", "1234", // login: wrong PIN, retry, right PIN
            "1", "1234", "4321", // change PIN
            "0", // logout
            "0", "1234", "n", // the old PIN fails and the retry is refused
            "0", "4321")); // the new PIN logs in
        // Both 0000 and the old 1234 after the change fail with this code.
        assertEquals(output, 2, ConsoleScript.count(output, "Login failed: CKR_PIN_INCORRECT"));
        assertEquals(output, 1, ConsoleScript.count(output, "PIN of user changed."));
        // Only 1234 before the change and 4321 after it log in.
        assertEquals(output, 2, ConsoleScript.count(output, "User logged in on token test"));
        assertEquals(output, 1, ConsoleScript.count(output, "User logged out of token test"));
        // Refusing the retry with "n" ends that login with this exception, printed once.
        assertEquals(output, 1, ConsoleScript.count(output, "PKCS11AuthenticationException: Login of User"));
    }
}
