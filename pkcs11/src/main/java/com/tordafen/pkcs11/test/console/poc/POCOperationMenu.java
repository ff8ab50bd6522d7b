/*
 * Builds the proof-of-concept submenu for one token, offering a back option and one entry that
 * runs the on-the-fly server signing action against that token.
 */
package com.tordafen.pkcs11.test.console.poc;

import com.tordafen.commons.console.AbstractMenu;
import com.tordafen.commons.console.Action;
import com.tordafen.commons.console.NoAction;
import com.tordafen.commons.console.Option;
import com.tordafen.commons.console.Options;
import com.tordafen.commons.console.QuitMenuAction;
import com.tordafen.pkcs11.test.console.ConsoleMessages;
import com.tordafen.pkcs11.token.LPToken;

public class POCOperationMenu extends AbstractMenu {

    /**
     * Option key the user types to start the signing proof of concept.
     */
    private static final String ON_THE_FLY_SERVER_SIGNING_POC = "0";
    private LPToken token;

    public POCOperationMenu(LPToken token) {
        this.token = token;
    }

    public String getTitle() {
        return ConsoleMessages.getFormattedMessage("POCOperationMenu.Title", 1);
    }

    public Options createOptions() {
        final Options options = new Options();
        options.put(ConsoleMessages.PREVIOUS_MENU);
        options.put(new Option(ON_THE_FLY_SERVER_SIGNING_POC, ConsoleMessages.getMessage("POCOperationMenu.OnTheFlyServerSigningPOC")));
        return options;
    }

    public String getPrompt() {
        return ConsoleMessages.getMessage("POCOperationMenu.Prompt");
    }

    public Action createAction(Option option) {
        Action action = null;
        final String key = option.getKey();
        // Key "q" quits this menu, "0" starts a new signing action, and any other key gives
        // NoAction.
        if (key.equals("q")) {
            action = QuitMenuAction.INSTANCE;
        } else if (key.equals(ON_THE_FLY_SERVER_SIGNING_POC)) {
            action = new OnTheFlyServerSigningAction(token);
        } else {
            action = NoAction.INSTANCE;
        }
        return action;
    }

}
