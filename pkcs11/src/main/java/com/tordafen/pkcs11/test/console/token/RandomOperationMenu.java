/*
 * Submenu for random generation on one token. Option "0" prompts for the size in bytes, and option
 * "1" generates that many bytes. The menu owns one RandomSizeAction, which holds the size between
 * selections: choosing "0" updates it, and both the option label and each new GenerateRandomAction
 * read from it.
 */
package com.tordafen.pkcs11.test.console.token;

import com.tordafen.commons.console.AbstractMenu;
import com.tordafen.commons.console.Action;
import com.tordafen.commons.console.NoAction;
import com.tordafen.commons.console.Option;
import com.tordafen.commons.console.Options;
import com.tordafen.commons.console.QuitMenuAction;
import com.tordafen.pkcs11.test.console.ConsoleMessages;
import com.tordafen.pkcs11.token.LPToken;

public class RandomOperationMenu extends AbstractMenu {

    private static final String RANDOM_SIZE = "0";
    private static final String GENERATE_RANDOM = "1";

    private LPToken token;
    /**
     * One instance lasts for the menu's lifetime, so a size entered once stays in effect for later
     * generations.
     */
    private RandomSizeAction randomSizeAction;

    public RandomOperationMenu(LPToken token) {
        this.token = token;
        this.randomSizeAction = new RandomSizeAction();
    }

    @Override
    public String getTitle() {
        return ConsoleMessages.getFormattedMessage("RandomOperationMenu.Title", token.getDescription());
    }

    @Override
    public Options createOptions() {
        Options options = new Options();
        options.put(ConsoleMessages.PREVIOUS_MENU);
        // The label shows the size held when the options are built, initially 20.
        options.put(new Option(RANDOM_SIZE, ConsoleMessages.getFormattedMessage("RandomOperationMenu.DefineSize", randomSizeAction.getRandomSize())));
        options.put(new Option(GENERATE_RANDOM, ConsoleMessages.getMessage("RandomOperationMenu.Generate")));
        return options;
    }

    @Override
    public String getPrompt() {
        return ConsoleMessages.getMessage("RandomOperationMenu.Prompt");
    }

    @Override
    public Action createAction(Option option) {
        Action action = null;
        String key = option.getKey();
        if (key.equals("q")) {
            action = QuitMenuAction.INSTANCE;
        }
        else if (key.equals(RANDOM_SIZE)) {
            // The stored instance is returned and no new one is built, so the size the user types
            // is kept for later selections.
            action = randomSizeAction;
        }
        else if (key.equals(GENERATE_RANDOM)) {
            // The size is read when the option is chosen, so the action uses the latest value
            // entered.
            action = new GenerateRandomAction(token, randomSizeAction.getRandomSize());
        }
        else {
            // Any key other than "q", "0" or "1" gives NoAction.
            action = NoAction.INSTANCE;
        }
        return action;
    }

}
