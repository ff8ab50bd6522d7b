package com.tordafen.pkcs11.test.console.data;

import com.tordafen.commons.console.Action;
import com.tordafen.commons.console.ConsoleIO;
import com.tordafen.commons.console.MenuRunner;
import com.tordafen.pkcs11.token.LPToken;

/**
 * Action that runs Data object list menu.
 */
public class DataListMenuAction implements Action {
    /** Token */
    private LPToken token;
    /** Create the data list menu action */
    public DataListMenuAction(LPToken token) {
        this.token = token;
    }
    /**
     * Returning true after the nested menu ends keeps the calling menu running.
     */
    @Override
    public boolean process(final ConsoleIO consoleIO) throws Exception {
        // A new list menu is built on each call, so objects created or destroyed since the last
        // visit are shown.
        DataListMenu menu = new DataListMenu(token, consoleIO);
        MenuRunner runner = new MenuRunner(consoleIO);
        runner.run(menu);
        return true;
    }
}
