/*
 * Action that logs into the token as the user type fixed at construction. It asks the token for
 * the login session of that type and calls login on it.
 */
package com.tordafen.pkcs11.test.console.token;

import com.tordafen.commons.console.Action;
import com.tordafen.commons.console.ConsoleIO;
import com.tordafen.pkcs11.session.LPSession;
import com.tordafen.pkcs11.session.SessionUserType;
import com.tordafen.pkcs11.token.LPToken;

public class LoginTokenAction implements Action {

    private LPToken token;
    private SessionUserType userType;

    public LoginTokenAction(LPToken token, SessionUserType userType) {
        this.token = token;
        this.userType = userType;
    }

    @Override
    public boolean process(ConsoleIO consoleIO) throws Exception {
        // The token chooses which session to return for the given user type, and this action does
        // not close it.
        LPSession session = token.getLoginSession(userType);
        session.login();
        return true;
    }

}
