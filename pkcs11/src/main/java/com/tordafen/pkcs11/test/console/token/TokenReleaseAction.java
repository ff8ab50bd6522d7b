/*
 * Action bound to key "q" that destroys the held token when processed and returns false, unlike
 * the menu-opening actions here, which return true.
 */
package com.tordafen.pkcs11.test.console.token;

import com.tordafen.commons.console.Action;
import com.tordafen.commons.console.ConsoleIO;
import com.tordafen.pkcs11.token.LPToken;

public class TokenReleaseAction implements Action {

    public static final String KEY = "q";

    private LPToken token;

    public TokenReleaseAction(LPToken token) {
        this.token = token;
    }

    @Override
    public boolean process(ConsoleIO consoleIO) throws Exception {
        token.destroy();
        return false;
    }

}
