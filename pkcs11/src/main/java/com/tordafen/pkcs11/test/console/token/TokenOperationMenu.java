/*
 * Presents the top-level console menu for one opened token, listing display, user, security
 * officer, monitoring and digest choices, and turns each chosen key into an Action bound to the
 * same LPToken. createOptions builds the labelled entries and createAction maps a key back to an
 * Action. The two agree only through the shared key constants, so a key added to one must also be
 * added to the other. The key of TokenReleaseAction is also accepted and destroys the token, and
 * any unmatched key yields NoAction.
 */
package com.tordafen.pkcs11.test.console.token;

import com.tordafen.commons.console.AbstractMenu;
import com.tordafen.commons.console.Action;
import com.tordafen.commons.console.NoAction;
import com.tordafen.commons.console.Option;
import com.tordafen.commons.console.Options;
import com.tordafen.pkcs11.i18n.PKCS11Messages;
import com.tordafen.pkcs11.provider.DigestImplementationType;
import com.tordafen.pkcs11.test.console.ConsoleMessages;
import com.tordafen.pkcs11.token.LPToken;

public class TokenOperationMenu extends AbstractMenu {

    /**
     * Option keys are the digits 0 to 7 as strings and are compared with equals in createAction,
     * so each must stay distinct from the others and from TokenReleaseAction.KEY.
     */
    private static final String DISPLAY_SLOT_INFORMATION = "0";

    private static final String DISPLAY_TOKEN_INFORMATION = "1";

    private static final String DISPLAY_MECHANISMS_INFORMATION = "2";

    private static final String DISPLAY_PROVIDER_INFORMATION = "3";

    private static final String USER_OPERATIONS = "4";

    private static final String SO_OPERATIONS = "5";

    private static final String MONITOR_DEVICE = "6";

    private static final String CHANGE_DIGEST_IMPLEMENTATION = "7";

    /**
     * Token that every action built by this menu is bound to; the title, the digest label and the
     * digest change action all read from it.
     */
    private LPToken token;

    public TokenOperationMenu(LPToken token) {
        this.token = token;
    }

    @Override
    public String getTitle() {
        return ConsoleMessages.getFormattedMessage(
            "TokenOperationMenu.Title", token.getDescription());
    }

    @Override
    public Options createOptions() {
        Options options = new Options();
        options.put(ConsoleMessages.PREVIOUS_MENU);
        options.put(new Option(DISPLAY_SLOT_INFORMATION, ConsoleMessages
            .getMessage("TokenOperationMenu.DisplaySlot")));
        options.put(new Option(DISPLAY_TOKEN_INFORMATION, ConsoleMessages
            .getMessage("TokenOperationMenu.DisplayToken")));
        options.put(new Option(DISPLAY_MECHANISMS_INFORMATION, ConsoleMessages
            .getMessage("TokenOperationMenu.DisplaiMechanisms")));
        options.put(new Option(DISPLAY_PROVIDER_INFORMATION, ConsoleMessages
            .getMessage("TokenOperationMenu.DisplayJCEProvider")));
        options.put(new Option(USER_OPERATIONS, ConsoleMessages
            .getMessage("TokenOperationMenu.UserOperations")));
        options.put(new Option(SO_OPERATIONS, ConsoleMessages
            .getMessage("TokenOperationMenu.SOOperations")));
        options.put(new Option(MONITOR_DEVICE, ConsoleMessages
            .getMessage("TokenOperationMenu.MonitorDevice")));
        // The digest option's label embeds the provider's current digest implementation type, read
        // each time the options are built, so the text shows whichever type the provider reports
        // at that moment.
        DigestImplementationType digestImplementationType =
            token.getProvider().getDigestImplementationType();
        String digestImplementation =
            PKCS11Messages.getMessage(digestImplementationType);
        options.put(new Option(CHANGE_DIGEST_IMPLEMENTATION, ConsoleMessages
            .getFormattedMessage(
                "TokenOperationMenu.ChangeDigestImplementation",
                digestImplementation)));

        return options;
    }

    @Override
    public String getPrompt() {
        return ConsoleMessages.getMessage("TokenOperationMenu.Prompt");
    }

    @Override
    public Action createAction(Option option) {
        Action action = null;
        String key = option.getKey();
        // The key "q" from TokenReleaseAction is checked first and leads to an action that
        // destroys the token.
        if (key.equals(TokenReleaseAction.KEY)) {
            action = new TokenReleaseAction(token);
        }
        else if (key.equals(DISPLAY_SLOT_INFORMATION)) {
            action = new DisplaySlotAction(token);
        }
        else if (key.equals(DISPLAY_TOKEN_INFORMATION)) {
            action = new DisplayTokenAction(token);
        }
        else if (key.equals(DISPLAY_MECHANISMS_INFORMATION)) {
            action = new DisplayMechanismsAction(token);
        }
        else if (key.equals(DISPLAY_PROVIDER_INFORMATION)) {
            action = new DisplayProviderAction(token);
        }
        else if (key.equals(USER_OPERATIONS)) {
            action = new TokenUserOperationMenuAction(token);
        }
        else if (key.equals(SO_OPERATIONS)) {
            action = new TokenSOOperationMenuAction(token);
        }
        else if (key.equals(MONITOR_DEVICE)) {
            action = new MonitorDeviceAction(token);
        }
        else if (key.equals(CHANGE_DIGEST_IMPLEMENTATION)) {
            // Unlike the other branches, this action receives the token's provider rather than the
            // token itself.
            action = new DigestImplementationMenuAction(token.getProvider());
        }
        else {
            // Any key not matched above, including one that no option offers, falls back to
            // NoAction instead of null.
            action = NoAction.INSTANCE;
        }
        return action;
    }

}
