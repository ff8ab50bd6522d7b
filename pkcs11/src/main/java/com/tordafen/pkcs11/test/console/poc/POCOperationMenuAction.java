/*
 * Opens the proof-of-concept submenu for a token by running a new POCOperationMenu in a MenuRunner
 * on the same console.
 */
package com.tordafen.pkcs11.test.console.poc;

import com.tordafen.commons.console.Action;
import com.tordafen.commons.console.ConsoleIO;
import com.tordafen.commons.console.MenuRunner;
import com.tordafen.pkcs11.token.LPToken;

public class POCOperationMenuAction implements Action {

    private final LPToken token;

    public POCOperationMenuAction(final LPToken token) {
        this.token = token;
    }

    @Override
    public boolean process(final ConsoleIO consoleIO) throws Exception {
        final POCOperationMenu menu = new POCOperationMenu(token);
        final MenuRunner runner = new MenuRunner(consoleIO);
        runner.run(menu);
        // Returns true once the submenu has been left.
        return true;
    }

}
