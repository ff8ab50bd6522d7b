/*
 * Builds the submenu for one module properties file. It always offers display and a load-or-unload
 * entry, and adds a use entry only while the shared map holds a module for the file. Each choice
 * reads the map at the moment it is made, and the load and unload actions receive that same map
 * and token manager.
 */
package com.tordafen.pkcs11.test.console.properties;

import com.tordafen.commons.console.AbstractMenu;
import com.tordafen.commons.console.Action;
import com.tordafen.commons.console.NoAction;
import com.tordafen.commons.console.Option;
import com.tordafen.commons.console.Options;
import com.tordafen.commons.console.QuitMenuAction;
import com.tordafen.pkcs11.LPTokenManager;
import com.tordafen.pkcs11.module.LPModule;
import com.tordafen.pkcs11.module.LPModuleManager;
import com.tordafen.pkcs11.test.console.ConsoleMessages;
import com.tordafen.pkcs11.test.console.module.LoadModuleAction;
import com.tordafen.pkcs11.test.console.module.ModuleOperationMenuAction;
import com.tordafen.pkcs11.test.console.module.UnloadModuleAction;

import java.io.File;
import java.util.Map;

public class PropertiesFileMenu extends AbstractMenu {

    /**
     * Fixed option keys; key "1" toggles between load and unload depending on the map.
     */
    private static final String DISPLAY_PROPERTIES = "0";
    private static final String LOAD_UNLOAD_MODULE = "1";
    private static final String USE_MODULE = "2";
    private File file;
    private Map<File, LPModule> modules;
    private LPTokenManager tokenManager;

    public PropertiesFileMenu(final File file, final Map<File, LPModule> modules, final LPTokenManager tokenManager) {
        this.file = file;
        this.modules = modules;
        this.tokenManager = tokenManager;
    }

    public String getTitle() {
        return ConsoleMessages.getFormattedMessage("PropertiesFileMenu.Title", file.getName());
    }

    public Options createOptions() {
        final Options options = new Options();
        options.put(ConsoleMessages.PREVIOUS_MENU);
        options.put(new Option(DISPLAY_PROPERTIES, ConsoleMessages.getMessage("PropertiesFileMenu.Option.Display")));
        Option loadUnloadOption = null;
        // Loaded state is just whether the shared map has an entry for this file.
        final LPModule module = modules.get(file);
        if (module == null) {
            loadUnloadOption = new Option(LOAD_UNLOAD_MODULE, ConsoleMessages.getMessage("PropertiesFileMenu.Option.Load"));
        } else {
            loadUnloadOption = new Option(LOAD_UNLOAD_MODULE, ConsoleMessages.getMessage("PropertiesFileMenu.Option.Unload"));
        }
        options.put(loadUnloadOption);
        // The use option is listed only for a loaded module, since it needs that module to get a
        // module manager.
        if (module != null) {
            options.put(new Option(USE_MODULE, ConsoleMessages.getMessage("PropertiesFileMenu.Option.Use")));
        }
        return options;
    }

    public String getPrompt() {
        return ConsoleMessages.getMessage("PropertiesFileMenu.Prompt");
    }

    public Action createAction(Option option) {
        Action action = null;
        LPModule module = null;
        final String key = option.getKey();
        if (key.equals("q")) {
            action = QuitMenuAction.INSTANCE;
        } else if (key.equals(DISPLAY_PROPERTIES)) {
            action = new PropertiesFileDisplayAction(file);
        } else if (key.equals(LOAD_UNLOAD_MODULE)) {
            // The map is read again rather than trusting the options built earlier, so the action
            // matches the current state even if the map changed since.
            module = modules.get(file);
            if (module == null) {
                action = new LoadModuleAction(file, modules, tokenManager);
            } else {
                action = new UnloadModuleAction(file, modules, tokenManager);
            }
        } else if (key.equals(USE_MODULE)) {
            // The module from the map is passed to the token manager to get the manager that the
            // module operation submenu works with.
            module = modules.get(file);
            final LPModuleManager moduleManager = tokenManager.getModuleManager(module);
            action = new ModuleOperationMenuAction(moduleManager);
        } else {
            action = NoAction.INSTANCE;
        }
        return action;
    }

}
