/*
 * Wraps a token and one data object as an action that, when processed, builds a DataOperationMenu
 * on the caller's console and hands it to a MenuRunner; process returns true once run returns.
 */
package com.tordafen.pkcs11.test.console.data;

import com.tordafen.commons.console.Action;
import com.tordafen.commons.console.ConsoleIO;
import com.tordafen.commons.console.MenuRunner;
import com.tordafen.pkcs11.token.LPToken;

import iaik.pkcs.pkcs11.objects.Data;

/**
 * Runs Data operation menu.
 */
public class DataOperationMenuAction implements Action {
    /** Token */
    private LPToken token;
    /** Data */
    private Data data;
    /**
     * Creates Data operation menu action.
     * 
     * @param token Token
     * @param data Data
     */
    public DataOperationMenuAction(LPToken token, Data data) {
        this.token = token;
        this.data = data;
    }
    @Override
    public boolean process(final ConsoleIO consoleIO) throws Exception {
        // The menu is built here rather than in the constructor because it needs the ConsoleIO,
        // which only process receives.
        DataOperationMenu menu = new DataOperationMenu(token, data, consoleIO);
        MenuRunner runner = new MenuRunner(consoleIO);
        runner.run(menu);
        return true;
    }
}
