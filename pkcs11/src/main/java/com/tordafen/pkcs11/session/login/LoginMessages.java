package com.tordafen.pkcs11.session.login;

import com.tordafen.commons.utils.BundleHelper;
import com.tordafen.commons.utils.MessageRetriever;

import java.util.ResourceBundle;

/**
 * Messages of the login and PIN dialogs and prompts.
 */
public final class LoginMessages {

    /**
     * Loaded once when the class is initialized; a bundle that cannot be loaded makes the class
     * unusable.
     */
    private static final ResourceBundle bundle = BundleHelper.getBundle(LoginMessages.class);

    private LoginMessages() {
    }

    public static String getMessage(String key) {
        return MessageRetriever.getString(bundle, key);
    }

    public static String getFormattedMessage(String key, Object... parameters) {
        return MessageRetriever.getFormattedString(bundle, key, parameters);
    }

    /**
     * @return the key's message as a label followed by the value, e.g. "PIN: 1234"
     */
    public static String getLabelMessage(String key, Object value) {
        // The "Label.format" pattern gets the translated label first and the value second.
        return getFormattedMessage("Label.format", getMessage(key), value);
    }
}
