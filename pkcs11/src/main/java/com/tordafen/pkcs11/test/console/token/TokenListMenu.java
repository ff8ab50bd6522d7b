/*
 * Menu that lists the tokens known to a module manager, one option per token, keyed by its index
 * in the list. getTitle reloads the list from the manager, and both createOptions and createAction
 * use the list from the last reload. Choosing an index opens that token's operation menu through a
 * TokenOperationMenuAction.
 */
package com.tordafen.pkcs11.test.console.token;

import com.tordafen.commons.console.AbstractMenu;
import com.tordafen.commons.console.Action;
import com.tordafen.commons.console.NoAction;
import com.tordafen.commons.console.Option;
import com.tordafen.commons.console.Options;
import com.tordafen.commons.console.QuitMenuAction;
import com.tordafen.commons.utils.LPLogger;
import com.tordafen.pkcs11.module.LPModuleManager;
import com.tordafen.pkcs11.test.console.ConsoleMessages;
import com.tordafen.pkcs11.token.LPToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TokenListMenu extends AbstractMenu {

    private static final LPLogger logger = LPLogger.getLogger(TokenListMenu.class);

    private LPModuleManager moduleManager;
    private List<LPToken> tokens;

    public TokenListMenu(LPModuleManager moduleManager) {
        this.moduleManager = moduleManager;
        // The list stays empty until getTitle first calls update.
        this.tokens = Collections.emptyList();
    }

    @Override
    public String getTitle() {
        // The title refreshes the token list and shows its count, for example "3" when the manager
        // returns three tokens.
        update();
        return ConsoleMessages.getFormattedMessage("TokenListMenu.Title", tokens.size());
    }

    @Override
    public Options createOptions() {
        Options options = new Options();
        options.put(ConsoleMessages.PREVIOUS_MENU);

        for (int i = 0; i < tokens.size(); i++) {
            LPToken token = tokens.get(i);
            // The key is the position in the list, so the third token gets key "2".
            String key = Integer.toString(i);
            options.put(new Option(key, token.getDescription()));
        }
        return options;
    }

    private void update() {
        // The manager's tokens are copied, so the indexes used as keys stay stable until the next
        // update even if the manager's collection changes.
        this.tokens = new ArrayList<LPToken>(this.moduleManager.getTokens());
    }

    @Override
    public String getPrompt() {
        return ConsoleMessages.getMessage("TokenListMenu.Prompt");
    }

    @Override
    public Action createAction(Option option) {
        Action action = null;
        String key = option.getKey();
        if (key.equals("q")) {
            action = QuitMenuAction.INSTANCE;
        }
        else {
            try {
                // A key that is not a number, or an index such as "7" when only three tokens
                // exist, throws here. The exception is logged, and NoAction is returned.
                int i = Integer.parseInt(key);
                LPToken token = tokens.get(i);
                action = new TokenOperationMenuAction(token);
            }
            catch (Exception e) {
                logger.error(e.getMessage(), e);
                action = NoAction.INSTANCE;
            }
        }
        return action;
    }

}
