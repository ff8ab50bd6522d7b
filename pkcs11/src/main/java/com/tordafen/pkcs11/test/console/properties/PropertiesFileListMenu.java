/*
 * Lists the module properties files as a numbered menu, tagging each as loaded or unloaded by
 * looking it up in a map of loaded modules. Picking a file opens that file's submenu, which
 * receives the same map and token manager, so load and unload state is shared across every submenu
 * opened from here.
 */
package com.tordafen.pkcs11.test.console.properties;

import com.tordafen.commons.console.AbstractMenu;
import com.tordafen.commons.console.Action;
import com.tordafen.commons.console.NoAction;
import com.tordafen.commons.console.Option;
import com.tordafen.commons.console.Options;
import com.tordafen.commons.console.QuitMenuAction;
import com.tordafen.commons.utils.LPLogger;
import com.tordafen.fileutils.directory.ListingUtilities;
import com.tordafen.pkcs11.LPTokenManager;
import com.tordafen.pkcs11.module.LPModule;
import com.tordafen.pkcs11.module.loading.properties.ModulesDirectoryUtils;
import com.tordafen.pkcs11.test.console.ConsoleMessages;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class PropertiesFileListMenu extends AbstractMenu {

    private static final LPLogger logger = LPLogger.getLogger(PropertiesFileListMenu.class);

    private LPTokenManager tokenManager;
    /**
     * Map from properties file to its loaded module; absence of a file means it is unloaded. The
     * same instance is handed to every file submenu.
     */
    private Map<File, LPModule> modules;
    private File[] files;

    public PropertiesFileListMenu(final LPTokenManager tokenManager) {
        this.tokenManager = tokenManager;
        this.modules = new HashMap<File, LPModule>();
        // Starts empty; the list is only filled when getTitle runs update.
        this.files = ListingUtilities.EMPTY_FILE_ARRAY;
    }

    public String getTitle() {
        // The file list is refreshed here, so options and actions use whatever list the last title
        // call read.
        update();
        return ConsoleMessages.getMessage("PropertiesFileListMenu.Title");
    }

    public Options createOptions() {
        final Options options = new Options();
        options.put(ConsoleMessages.PREVIOUS_MENU);
        for (int i = 0; i < files.length; i++) {
            final File file = files[i];
            String keySuffix = null;
            final LPModule module = modules.get(file);
            if (module == null) {
                keySuffix = ".Unloaded";
            } else {
                keySuffix = ".Loaded";
            }
            final String key = "PropertiesFileListMenu.Option" + keySuffix;
            // The option key is the file's index as text; for example the third listed file gets
            // key "2", which createAction parses back to index 2.
            final Option option = new Option(Integer.toString(i), ConsoleMessages.getFormattedMessage(key, file.getName()));
            options.put(option);
        }
        return options;
    }

    private void update() {
        files = ModulesDirectoryUtils.listFiles();
    }

    public String getPrompt() {
        return ConsoleMessages.getMessage("PropertiesFileListMenu.Prompt");
    }

    public Action createAction(Option option) {
        Action action = null;
        final String key = option.getKey();
        if (key.equals("q")) {
            action = QuitMenuAction.INSTANCE;
        } else {
            try {
                // A non-numeric key throws NumberFormatException and an index past the array, such
                // as "5" with three files, throws ArrayIndexOutOfBoundsException; both are logged
                // and yield NoAction.
                final int index = Integer.parseInt(key);
                action = new PropertiesFileMenuAction(files[index], modules, tokenManager);
            } catch (final Exception e) {
                logger.error(e.getMessage(), e);
                action = NoAction.INSTANCE;
            }
        }
        return action;
    }

}
