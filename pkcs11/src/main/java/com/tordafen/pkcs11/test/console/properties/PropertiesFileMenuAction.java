/*
 * Opens the submenu for one properties file by running a new PropertiesFileMenu in a MenuRunner,
 * passing along the shared module map and token manager.
 */
package com.tordafen.pkcs11.test.console.properties;

import com.tordafen.commons.console.Action;
import com.tordafen.commons.console.ConsoleIO;
import com.tordafen.commons.console.MenuRunner;
import com.tordafen.pkcs11.LPTokenManager;
import com.tordafen.pkcs11.module.LPModule;

import java.io.File;
import java.util.Map;

public class PropertiesFileMenuAction implements Action {

    private File file;
    private Map<File, LPModule> modules;
    private LPTokenManager tokenManager;

    public PropertiesFileMenuAction(final File file, final Map<File, LPModule> modules, final LPTokenManager tokenManager) {
        this.file = file;
        this.modules = modules;
        this.tokenManager = tokenManager;
    }

    @Override
    public boolean process(final ConsoleIO consoleIO) throws Exception {
        // A new menu is built on each call, so its options reflect the module map as it is now.
        final PropertiesFileMenu menu = new PropertiesFileMenu(file, modules, tokenManager);
        final MenuRunner runner = new MenuRunner(consoleIO);
        runner.run(menu);
        // Returns true after the file submenu is left, unlike the signing action whose false
        // return leaves its menu.
        return true;
    }

}
