/*
 * Builds the security officer menu for a token, choosing its entries from two facts read from the
 * token: whether it requires login and whether its SO read-write session is logged in. When login
 * is required, the first entry toggles between login and logout. The PIN change and unlock entries
 * appear only when login is not required or the session is logged in. If reading either fact
 * throws, the error is logged and only the previous-menu entry remains. The login or logout action
 * is chosen by querying the same state again when the key is picked.
 */
package com.tordafen.pkcs11.test.console.token;

import com.tordafen.commons.console.AbstractMenu;
import com.tordafen.commons.console.Action;
import com.tordafen.commons.console.NoAction;
import com.tordafen.commons.console.Option;
import com.tordafen.commons.console.Options;
import com.tordafen.commons.console.QuitMenuAction;
import com.tordafen.commons.utils.LPLogger;
import com.tordafen.pkcs11.session.SessionUserType;
import com.tordafen.pkcs11.test.console.ConsoleMessages;
import com.tordafen.pkcs11.token.LPToken;

public class TokenSOOperationMenu extends AbstractMenu {

    private static final LPLogger logger =
        LPLogger.getLogger(TokenSOOperationMenu.class);

    private static final String LOGIN_LOGOUT = "0";

    private static final String CHANGE_PIN = "1";

    private static final String UNLOCK_PIN = "2";

    private LPToken token;

    public TokenSOOperationMenu(LPToken token) {
        this.token = token;
    }

    @Override
    public String getTitle() {
        return ConsoleMessages.getFormattedMessage(
            "TokenSOOperationMenu.Title", token.getDescription());
    }

    @Override
    public Options createOptions() {
        Options options = new Options();
        try {
            boolean isLoginRequired =
                token.getTokenInfo().isLoginRequired();
            boolean isLogged = token.getSORWSession().isLogged();
            options.put(ConsoleMessages.PREVIOUS_MENU);
            if (isLoginRequired) {
                Option loginLogout = null;
                if (isLogged) {
                    loginLogout = new Option(LOGIN_LOGOUT, ConsoleMessages
                        .getMessage("TokenSOOperationMenu.Logout"));
                }
                else {
                    loginLogout = new Option(LOGIN_LOGOUT, ConsoleMessages
                        .getMessage("TokenSOOperationMenu.Login"));
                }
                options.put(loginLogout);
            }
            else {
                options.put(new Option(LOGIN_LOGOUT, ConsoleMessages
                    .getMessage("TokenSOOperationMenu.LoginNotRequired")));
            }
            // Example: login required but not logged in gives only the previous-menu and Login
            // entries, while login not required gives the LoginNotRequired entry plus change and
            // unlock PIN.
            if (!isLoginRequired || isLogged) {
                options.put(new Option(CHANGE_PIN, ConsoleMessages
                    .getMessage("TokenSOOperationMenu.ChangePIN")));
                options.put(new Option(UNLOCK_PIN, ConsoleMessages
                    .getMessage("TokenSOOperationMenu.UnlockPIN")));
            }
        }
        catch (Exception e) {
            logger.error(e.getMessage(), e);
            // Clearing first drops any entries added before the failure, so the menu falls back to
            // just the previous-menu entry.
            options.clear();
            options.put(ConsoleMessages.PREVIOUS_MENU);
        }
        return options;
    }

    @Override
    public String getPrompt() {
        return ConsoleMessages.getMessage("TokenSOOperationMenu.Prompt");
    }

    @Override
    public Action createAction(Option option) {
        Action action = null;
        String key = option.getKey();
        // The literal "q" maps to QuitMenuAction here, so leaving this menu does not destroy the
        // token the way the key "q" does in TokenOperationMenu.
        if (key.equals("q")) {
            action = QuitMenuAction.INSTANCE;
        }
        else if (key.equals(LOGIN_LOGOUT)) {
            action = createLoginLogoutAction();
        }
        else if (key.equals(CHANGE_PIN)) {
            action = SetPINTokenAction.getSOInstance(token);
        }
        else if (key.equals(UNLOCK_PIN)) {
            action = new InitPINTokenAction(token);
        }
        else {
            action = NoAction.INSTANCE;
        }
        return action;
    }

    /**
     * Decides the action for key 0 from the token's state at selection time, not the state seen
     * when the options were built. Login required with the SO session logged in gives
     * LogoutTokenAction, and login required without a login gives LoginTokenAction as SO. No login
     * requirement gives NoAction, and so does an exception while querying, which is logged first.
     */
    private Action createLoginLogoutAction() {
        Action action = null;
        try {
            boolean isLoginRequired =
                token.getTokenInfo().isLoginRequired();
            if (isLoginRequired) {
                if (token.getSORWSession().isLogged()) {
                    action = new LogoutTokenAction(token);
                }
                else {
                    action =
                        new LoginTokenAction(token, SessionUserType.SO);
                }
            }
            else {
                action = NoAction.INSTANCE;
            }
        }
        catch (Exception e) {
            logger.error(e.getMessage(), e);
            action = NoAction.INSTANCE;
        }
        return action;
    }
}
