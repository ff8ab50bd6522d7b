/*
 * Per-key menu for one secret key on a token. It can display or destroy the key, and can offer
 * wrap and unwrap operations that depend on the key's attributes. Options 0 and 1 are always
 * listed. Options 2, 3 and 4 appear only when the key's wrap, unwrap or extractable attribute
 * reads true through PKCS11AttributeExtractor.getBoolean. createAction maps each option key to an
 * action, and every action except display also receives the token.
 */
package com.tordafen.pkcs11.test.console.key.secret;

import com.tordafen.commons.console.AbstractMenu;
import com.tordafen.commons.console.Action;
import com.tordafen.commons.console.NoAction;
import com.tordafen.commons.console.Option;
import com.tordafen.commons.console.Options;
import com.tordafen.commons.console.QuitMenuAction;
import com.tordafen.pkcs11.i18n.PKCS11AttributeExtractor;
import com.tordafen.pkcs11.i18n.PKCS11ObjectFormatter;
import com.tordafen.pkcs11.test.console.ConsoleMessages;
import com.tordafen.pkcs11.test.console.key.ExtractableKeyListMenuAction;
import com.tordafen.pkcs11.test.console.key.UnwrappableKeyFileListMenuAction;
import com.tordafen.pkcs11.test.console.key.WrappingKeyListMenuAction;
import com.tordafen.pkcs11.test.console.objects.DestroyObjectAction;
import com.tordafen.pkcs11.test.console.objects.DisplayObjectAction;
import com.tordafen.pkcs11.token.LPToken;

import iaik.pkcs.pkcs11.objects.SecretKey;

public class SecretKeyOperationMenu extends AbstractMenu {

    /**
     * These keys are shared by createOptions and createAction, so each option is dispatched to its
     * matching action.
     */
    private static final String DISPLAY_KEY_INFO = "0";
    private static final String DESTROY_KEY = "1";
    private static final String WRAP_A_KEY = "2";
    private static final String UNWRAP_A_KEY = "3";
    private static final String WRAP_THIS_KEY = "4";

    private LPToken token;
    private SecretKey key;

    public SecretKeyOperationMenu(LPToken token, SecretKey key) {
        this.token = token;
        this.key = key;
    }

    @Override
    public String getTitle() {
        // The title embeds a description built from the key object.
        return ConsoleMessages.getFormattedMessage("SecretKeyOperationMenu.Title",
                PKCS11ObjectFormatter.createDescription(key));
    }

    @Override
    public Options createOptions() {

        final Options options = new Options();
        options.put(ConsoleMessages.PREVIOUS_MENU);
        options.put(new Option(DISPLAY_KEY_INFO, ConsoleMessages.getMessage("SecretKeyOperationMenu.DisplayKeyInfo")));
        options.put(new Option(DESTROY_KEY, ConsoleMessages.getMessage("SecretKeyOperationMenu.DestroyKey")));

        // With wrap true, this key can wrap others, so the menu offers to pick an extractable key
        // to wrap with it.
        if (PKCS11AttributeExtractor.getBoolean(key.getWrap())) {
            options.put(new Option(WRAP_A_KEY, ConsoleMessages.getMessage("SecretKeyOperationMenu.WrapAKey")));
        }

        // With unwrap true, the menu offers to pick a key file to unwrap with this key.
        if (PKCS11AttributeExtractor.getBoolean(key.getUnwrap())) {
            options.put(new Option(UNWRAP_A_KEY, ConsoleMessages.getMessage("SecretKeyOperationMenu.UnwrapAKey")));
        }

        // With extractable true, this key itself may be wrapped, so the menu offers to pick a
        // wrapping key.
        if (PKCS11AttributeExtractor.getBoolean(key.getExtractable())) {
            options.put(new Option(WRAP_THIS_KEY, ConsoleMessages.getMessage("SecretKeyOperationMenu.WrapThisKey")));
        }

        return options;

    }

    @Override
    public String getPrompt() {
        return ConsoleMessages.getMessage("SecretKeyOperationMenu.Prompt");
    }

    @Override
    public Action createAction(Option option) {

        Action action = null;
        final String optionKey = option.getKey();
        // "q" is tested before the numbered keys and leaves this menu.
        if (optionKey.equals("q")) {
            action = QuitMenuAction.INSTANCE;
        } else if (optionKey.equals(DISPLAY_KEY_INFO)) {
            action = new DisplayObjectAction(key);
        } else if (optionKey.equals(DESTROY_KEY)) {
            // Destroy needs the token as well as the key object.
            action = new DestroyObjectAction(token, key);
        } else if (optionKey.equals(WRAP_A_KEY)) {
            // Dispatch depends only on the option key string; the attribute checks are made in
            // createOptions.
            action = new ExtractableKeyListMenuAction(token, key);
        } else if (optionKey.equals(UNWRAP_A_KEY)) {
            action = new UnwrappableKeyFileListMenuAction(token, key);
        } else if (optionKey.equals(WRAP_THIS_KEY)) {
            action = new WrappingKeyListMenuAction(token, key);
        } else {
            // Any other key, including unlisted ones, yields NoAction.
            action = NoAction.INSTANCE;
        }

        return action;

    }

}
