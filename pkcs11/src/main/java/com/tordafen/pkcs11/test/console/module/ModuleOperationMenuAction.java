/*
 * Opens a ModuleOperationMenu for the module manager given at construction and runs it with a
 * MenuRunner bound to the same console. It returns true once run comes back.
 */
package com.tordafen.pkcs11.test.console.module;

import com.tordafen.commons.console.Action;
import com.tordafen.commons.console.ConsoleIO;
import com.tordafen.commons.console.MenuRunner;
import com.tordafen.pkcs11.module.LPModuleManager;

/**
 * ModuleOperationMenuAction displays the {@link ModuleOperationMenu}
 */
public class ModuleOperationMenuAction implements Action {

    /**
     * The module manager
     */
    private LPModuleManager moduleManager;

    /**
     * Constructor
     * @param moduleManager The module manager
     */
    public ModuleOperationMenuAction(LPModuleManager moduleManager) {
        this.moduleManager = moduleManager;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean process(ConsoleIO consoleIO) throws Exception {
        // A fresh menu and runner are created on each process call, so no menu state carries over
        // between openings.
        ModuleOperationMenu menu = new ModuleOperationMenu(moduleManager);
        MenuRunner runner = new MenuRunner(consoleIO);
        runner.run(menu);
        return true;
    }
}
