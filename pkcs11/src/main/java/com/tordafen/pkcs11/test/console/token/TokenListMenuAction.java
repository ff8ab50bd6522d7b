/*
 * Action that builds a TokenListMenu on the stored module manager and runs it on the console
 * through a MenuRunner, then returns true once the menu exits.
 */
package com.tordafen.pkcs11.test.console.token;

import com.tordafen.commons.console.Action;
import com.tordafen.commons.console.ConsoleIO;
import com.tordafen.commons.console.MenuRunner;
import com.tordafen.pkcs11.module.LPModuleManager;

/**
 * Runs the menu listing the tokens of a module manager.
 * 
 */
public class TokenListMenuAction implements Action {

    private LPModuleManager moduleManager;

    public TokenListMenuAction(LPModuleManager moduleManager) {
        this.moduleManager = moduleManager;
    }

    @Override
    public boolean process(ConsoleIO consoleIO) throws Exception {
        // A new menu is built on each call, and its token list is loaded again when its title is
        // read.
        TokenListMenu menu = new TokenListMenu(this.moduleManager);
        MenuRunner runner = new MenuRunner(consoleIO);
        runner.run(menu);
        return true;
    }

}
