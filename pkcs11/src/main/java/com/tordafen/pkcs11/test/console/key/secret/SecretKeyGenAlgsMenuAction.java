/*
 * Opens the secret key algorithm menu for the stored token and runs it on the caller's console. It
 * returns true once the runner returns.
 */
package com.tordafen.pkcs11.test.console.key.secret;

import com.tordafen.commons.console.Action;
import com.tordafen.commons.console.ConsoleIO;
import com.tordafen.commons.console.MenuRunner;
import com.tordafen.pkcs11.token.LPToken;

public class SecretKeyGenAlgsMenuAction implements Action {

    private LPToken token;

    public SecretKeyGenAlgsMenuAction(LPToken token) {
        this.token = token;
    }

    @Override
    public boolean process(ConsoleIO consoleIO) throws Exception {
        // A new menu is built on each call, using the token given at construction.
        final SecretKeyGenAlgsMenu menu = new SecretKeyGenAlgsMenu(token);
        final MenuRunner runner = new MenuRunner(consoleIO);
        runner.run(menu);
        return true;
    }

}
