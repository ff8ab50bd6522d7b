/*
 * Opens the security officer menu for the given token by running a new TokenSOOperationMenu on a
 * MenuRunner over the caller's console, then returns true once the run returns.
 */
package com.tordafen.pkcs11.test.console.token;

import com.tordafen.commons.console.Action;
import com.tordafen.commons.console.ConsoleIO;
import com.tordafen.commons.console.MenuRunner;
import com.tordafen.pkcs11.token.LPToken;

public class TokenSOOperationMenuAction implements Action {

    private LPToken token;

    public TokenSOOperationMenuAction(LPToken token) {
        this.token = token;
    }

    @Override
    public boolean process(ConsoleIO consoleIO) throws Exception {
        TokenSOOperationMenu menu = new TokenSOOperationMenu(token);
        MenuRunner runner = new MenuRunner(consoleIO);
        runner.run(menu);
        return true;
    }

}
