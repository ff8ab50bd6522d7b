/*
 * Action that gets a security officer read-write session from the token and calls initPIN on it,
 * then prints a fixed confirmation line and returns true.
 */
package com.tordafen.pkcs11.test.console.token;

import com.tordafen.commons.console.Action;
import com.tordafen.commons.console.ConsoleIO;
import com.tordafen.pkcs11.session.LPSession;
import com.tordafen.pkcs11.token.LPToken;

/**
 * Unlocks the user PIN through a security officer read-write session.
 *
 */
public class InitPINTokenAction implements Action {
    private LPToken token;

    public InitPINTokenAction(LPToken token) {
        this.token = token;
    }

    @Override
    public boolean process(ConsoleIO consoleIO) throws Exception {
        LPSession session = token.getSORWSession();
        session.initPIN();
        // This text is a literal, unlike the other messages, which come from the message bundles.
        consoleIO.getOut().println("User PIN has been unlocked.");
        return true;
    }
}
