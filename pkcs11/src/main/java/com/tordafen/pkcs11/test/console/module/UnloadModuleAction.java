package com.tordafen.pkcs11.test.console.module;

import com.tordafen.commons.console.Action;
import com.tordafen.commons.console.ConsoleIO;
import com.tordafen.pkcs11.LPTokenManager;
import com.tordafen.pkcs11.module.LPModule;
import com.tordafen.pkcs11.test.console.ConsoleMessages;

import java.io.File;
import java.io.PrintStream;
import java.util.Map;

/**
 * UnloadModuleAction unloads a module if it is loaded
 */
public class UnloadModuleAction implements Action {

    /**
     * The options file
     */
    private File file;

    /**
     * The modules
     */
    private Map<File, LPModule> modules;

    /**
     * The token manager
     */
    private LPTokenManager tokenManager;

    /**
     * Constructor
     * @param file The options file
     * @param modules The modules
     * @param tokenManager The token manager
     */
    public UnloadModuleAction(File file, Map<File, LPModule> modules, LPTokenManager tokenManager) {
        this.file = file;
        this.modules = modules;
        this.tokenManager = tokenManager;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean process(ConsoleIO consoleIO) throws Exception {
        // Unloading a file that is not a key does nothing and prints nothing.
        if( modules.containsKey(file) ) {
            PrintStream out = consoleIO.getOut();
            // The module is kept in a local variable so its name can still be printed after the
            // map entry is removed.
            LPModule module = modules.get(file);
            out.println(ConsoleMessages.getFormattedMessage("UnloadModuleAction.Module.Unloading", module.getName()));
            // Removing the module from the token manager
            tokenManager.removeModuleManager(module);
            modules.remove(file);
            out.println(ConsoleMessages.getFormattedMessage("UnloadModuleAction.Module.Unloaded", module.getName()));
        }
        return true;
    }
}
