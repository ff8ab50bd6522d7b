/*
 * Builds the console menu for one module manager: a previous-menu entry plus two numbered entries,
 * keys "0" and "1". createAction maps those keys to an action that shows module details or to one
 * that opens the token list. The title is formatted with the manager's module name, and the prompt
 * and labels come from ConsoleMessages keys. ModuleOperationMenuAction creates this menu and
 * passes it to MenuRunner.run.
 */
package com.tordafen.pkcs11.test.console.module;

import com.tordafen.commons.console.AbstractMenu;
import com.tordafen.commons.console.Action;
import com.tordafen.commons.console.NoAction;
import com.tordafen.commons.console.Option;
import com.tordafen.commons.console.Options;
import com.tordafen.commons.console.QuitMenuAction;
import com.tordafen.pkcs11.module.LPModuleManager;
import com.tordafen.pkcs11.test.console.ConsoleMessages;
import com.tordafen.pkcs11.test.console.token.TokenListMenuAction;

/**
 * ModuleOperationMenu displays the operations on a specific module
 */
public class ModuleOperationMenu extends AbstractMenu {

    /**
     * The display information action
     */
    private static final String DISPLAY_INFORMATION = "0";

    /**
     * The list tokens action
     */
    private static final String LIST_TOKENS = "1";

    /**
     * The module manager
     */
    private LPModuleManager moduleManager;

    /**
     * Constructor
     * @param moduleManager The module manager
     */
    public ModuleOperationMenu(LPModuleManager moduleManager) {
        this.moduleManager = moduleManager;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getTitle() {
        // The title is rebuilt on each call, so it follows the manager's current module name.
        return ConsoleMessages.getFormattedMessage("ModuleOperationMenu.Title", moduleManager.getModuleName());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Options createOptions() {
        Options options = new Options();
        // createAction handles the key "q" by returning QuitMenuAction.INSTANCE, apart from the
        // two numbered keys below.
        options.put(ConsoleMessages.PREVIOUS_MENU);
        options.put(new Option(DISPLAY_INFORMATION, ConsoleMessages.getMessage("ModuleOperationMenu.Information")));
        options.put(new Option(LIST_TOKENS, ConsoleMessages.getMessage("ModuleOperationMenu.Tokens")));
        return options;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getPrompt() {
        return ConsoleMessages.getMessage("ModuleOperationMenu.Prompt");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Action createAction(Option option) {
        Action action = null;
        String key = option.getKey();
        // The key is compared against a literal "q" rather than a constant. Any key matched by
        // none of the branches, such as "7", falls through to NoAction.INSTANCE.
        if( key.equals("q") ) {
            action = QuitMenuAction.INSTANCE;
        } else if( key.equals(DISPLAY_INFORMATION) ) {
            // The module is fetched from the manager when the option is chosen, not when the menu
            // is built.
            action = new DisplayModuleAction(moduleManager.getModule());
        } else if( key.equals(LIST_TOKENS) ) {
            // The token list is given the whole manager rather than only its module.
            action = new TokenListMenuAction(moduleManager);
        } else {
            action = NoAction.INSTANCE;
        }
        return action;
    }

}
