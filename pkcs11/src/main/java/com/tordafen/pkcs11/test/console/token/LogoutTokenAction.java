/*
 * Action that asks the token to log out its sessions, then returns true.
 */
package com.tordafen.pkcs11.test.console.token;

import com.tordafen.commons.console.Action;
import com.tordafen.commons.console.ConsoleIO;
import com.tordafen.pkcs11.token.LPToken;

public class LogoutTokenAction implements Action {

    private LPToken token;

    public LogoutTokenAction(LPToken token) {
        this.token = token;
    }

    @Override
    public boolean process(ConsoleIO consoleIO) throws Exception {
        token.logoutSessions();
        return true;
    }

}
