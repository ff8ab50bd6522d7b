package com.tordafen.pkcs11.test.console.module;

import com.tordafen.commons.console.Action;
import com.tordafen.commons.console.ConsoleIO;
import com.tordafen.fileutils.io.InputFileSource;
import com.tordafen.pkcs11.LPTokenManager;
import com.tordafen.pkcs11.module.LPModule;
import com.tordafen.pkcs11.module.loading.ModuleLoadingOptions;
import com.tordafen.pkcs11.module.loading.ModuleLoadingOptionsReader;
import com.tordafen.pkcs11.module.loading.properties.PropertiesModuleLoadingOptionsReader;
import com.tordafen.pkcs11.test.console.ConsoleMessages;

import java.io.File;
import java.io.PrintStream;
import java.util.Map;

/**
 * LoadModuleAction loads a module if it is not already loaded
 */
public class LoadModuleAction implements Action {

    /**
     * The file
     */
    private File file;

    /**
     * The module loading options reader
     */
    private ModuleLoadingOptionsReader reader;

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
     * @param file The file
     * @param modules The modules
     * @param tokenManager The token manager
     */
    public LoadModuleAction(File file, Map<File, LPModule> modules, LPTokenManager tokenManager) {
        this.file = file;
        this.reader = new PropertiesModuleLoadingOptionsReader();
        this.modules = modules;
        this.tokenManager = tokenManager;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean process(ConsoleIO consoleIO) throws Exception {
        if( !modules.containsKey(file) ) {
            PrintStream out = consoleIO.getOut();
            // The whole body runs only when the file is not yet a key, so loading the same options
            // file twice reads nothing and leaves the map and token manager untouched.
            out.println(ConsoleMessages.getFormattedMessage("LoadModuleAction.Properties.Loading", file.getAbsolutePath()));
            // The properties file is read before any module exists; if reading throws, nothing has
            // been added to the token manager or the map.
            ModuleLoadingOptions options = reader.read(new InputFileSource(file));
            out.println(ConsoleMessages.getFormattedMessage("LoadModuleAction.Module.Loading", file.getAbsolutePath()));
            LPModule module = LPModule.getInstance(options);
            // Adding the module to the token manager
            tokenManager.addModuleManager(module);
            // The map is keyed by the options file, which is the key the unload action removes by,
            // so both actions must be given the same File for a module.
            modules.put(file, module);
            out.println(ConsoleMessages.getFormattedMessage("LoadModuleAction.Module.Loaded", module.getName()));
        }
        return true;
    }
}
