/*
 * Opens the token operation menu for the given token by running a new TokenOperationMenu on a
 * MenuRunner over the caller's console, and returns true once that run returns.
 */
package com.tordafen.pkcs11.test.console.token;

import com.tordafen.commons.console.Action;
import com.tordafen.commons.console.ConsoleIO;
import com.tordafen.commons.console.MenuRunner;
import com.tordafen.pkcs11.token.LPToken;

public class TokenOperationMenuAction implements Action {

    private LPToken token;

    public TokenOperationMenuAction(LPToken token) {
        this.token = token;
    }

    @Override
    public boolean process(ConsoleIO consoleIO) throws Exception {
        TokenOperationMenu menu = new TokenOperationMenu(token);
        MenuRunner runner = new MenuRunner(consoleIO);
        runner.run(menu);
        return true;
    }

}
