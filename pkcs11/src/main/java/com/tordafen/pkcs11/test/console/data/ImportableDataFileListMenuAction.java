/*
 * Action that builds an ImportableDataFileListMenu for its token and runs it through a MenuRunner
 * on the given console, returning true once the run returns.
 */
package com.tordafen.pkcs11.test.console.data;

import com.tordafen.commons.console.Action;
import com.tordafen.commons.console.ConsoleIO;
import com.tordafen.commons.console.MenuRunner;
import com.tordafen.pkcs11.token.LPToken;

public class ImportableDataFileListMenuAction implements Action {
    /** Token */
    private LPToken token;
    /**
     * Creates importable file list menu action.
     * 
     * @param token Token
     */
    public ImportableDataFileListMenuAction(LPToken token) {
        this.token = token;
    }
    @Override
    public boolean process(final ConsoleIO consoleIO) throws Exception {
        // Unlike the data operation menu, this menu is not given the ConsoleIO; only the runner
        // receives it.
        ImportableDataFileListMenu menu = new ImportableDataFileListMenu(token);
        MenuRunner runner = new MenuRunner(consoleIO);
        runner.run(menu);
        return true;
    }
}
