/*
 * Builds the menu for one data object: the title embeds a description of the object, the options
 * are a back entry plus display, export and destroy, and createAction maps the chosen key to an
 * action. The token, object and console given to the constructor are kept for the menu's life and
 * shared by every action it creates.
 */
package com.tordafen.pkcs11.test.console.data;

import com.tordafen.commons.console.AbstractMenu;
import com.tordafen.commons.console.Action;
import com.tordafen.commons.console.ConsoleIO;
import com.tordafen.commons.console.NoAction;
import com.tordafen.commons.console.Option;
import com.tordafen.commons.console.Options;
import com.tordafen.commons.console.QuitMenuAction;
import com.tordafen.pkcs11.i18n.PKCS11ObjectFormatter;
import com.tordafen.pkcs11.test.console.ConsoleMessages;
import com.tordafen.pkcs11.test.console.objects.DestroyObjectAction;
import com.tordafen.pkcs11.test.console.objects.DisplayObjectAction;
import com.tordafen.pkcs11.token.LPToken;

import iaik.pkcs.pkcs11.objects.Data;

public class DataOperationMenu extends AbstractMenu {
    /** Display data info */
    private static final String DISPLAY_DATA_INFO = "0"; 
    /** Export data */
    private static final String EXPORT_DATA = "1";
    /** Destroy data */
    private static final String DESTROY_DATA = "2";
    
    private LPToken token;
    private Data data;
    private ConsoleIO consoleIO;

    public DataOperationMenu(LPToken token, Data data, ConsoleIO consoleIO) {
        this.token = token;
        this.data = data;
        this.consoleIO = consoleIO;
    }
    public String getTitle() {
        return ConsoleMessages.getFormattedMessage("DataOperationMenu.Title", 
                PKCS11ObjectFormatter.createDescription(data));
    }
    public Options createOptions() {
        Options options = new Options();
        options.put(ConsoleMessages.PREVIOUS_MENU);
        options.put(new Option(DISPLAY_DATA_INFO, ConsoleMessages.getMessage(
                "DataOperationMenu.DisplayDataInfo")));
        options.put(new Option(EXPORT_DATA, ConsoleMessages.getMessage(
                "DataOperationMenu.ExportData")));
        options.put(new Option(DESTROY_DATA, ConsoleMessages.getMessage(
                "DataOperationMenu.DestroyData")));
        return options;
    }
    public String getPrompt() {
        return ConsoleMessages.getMessage("DataOperationMenu.Prompt");
    }
    public Action createAction(Option option) {
        Action action = null;
        final String key = option.getKey();
        // The literal key "q" is the only one that yields QuitMenuAction; no other branch returns
        // it.
        if (key.equals("q"))  {
             action = QuitMenuAction.INSTANCE;
        } else if (key.equals(DISPLAY_DATA_INFO)) {
            action = new DisplayObjectAction(data);
        } else if (key.equals(EXPORT_DATA)) {
            // Getting the token directory may throw; the stack trace then goes to the console
            // error stream and action stays null, so the check below turns it into NoAction and
            // the menu keeps running.
            try {
                action = new ExportDataAction(token.getTokenDirectory(), data);
            } catch (Exception e) {
                e.printStackTrace(consoleIO.getErr());
            }
        } else if (key.equals(DESTROY_DATA)) {
            action = new DestroyObjectAction(token, data);
        } else {
            action = NoAction.INSTANCE;
        }
        // If the action could not be created...
        if (action == null) {
            action = NoAction.INSTANCE;
        }
        return action;
    }
}
