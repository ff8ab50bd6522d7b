/*
 * Action that builds a RandomOperationMenu for the token and runs it on the console through a
 * MenuRunner. Each call starts a new menu, so the chosen size starts again at the default.
 */
package com.tordafen.pkcs11.test.console.token;

import com.tordafen.commons.console.Action;
import com.tordafen.commons.console.ConsoleIO;
import com.tordafen.commons.console.MenuRunner;
import com.tordafen.pkcs11.token.LPToken;

public class RandomOperationMenuAction implements Action {

    private LPToken token;

    public RandomOperationMenuAction(LPToken token) {
        this.token = token;
    }

    @Override
    public boolean process(ConsoleIO consoleIO) throws Exception {
        RandomOperationMenu menu = new RandomOperationMenu(token);
        MenuRunner runner = new MenuRunner(consoleIO);
        runner.run(menu);
        return true;
    }

}
