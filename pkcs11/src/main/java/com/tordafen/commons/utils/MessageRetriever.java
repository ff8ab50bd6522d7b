package com.tordafen.commons.utils;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Reads messages from a resource bundle. A missing key gives "!key!" instead of an exception.
 */
public final class MessageRetriever {

    private MessageRetriever() {
    }

    public static String getString(ResourceBundle bundle, String key) {
        try {
            return bundle.getString(key);
        } catch (MissingResourceException e) {
            // The "!key!" marker makes a missing message visible in the output instead of stopping
            // the program.
            return "!" + key + "!";
        }
    }

    /**
     * Gets the message of an enum constant; its key is {@code <SimpleClassName>.<name>}.
     */
    public static String getString(ResourceBundle bundle, Enum<?> key) {
        // The key uses the declaring class, so constants with bodies still get the enum's name,
        // e.g. "BinaryCodecs.HEX".
        return getString(bundle, key.getDeclaringClass().getSimpleName() + "." + key.name());
    }

    /**
     * Gets the message of a key formatted by {@link MessageFormat} with the parameters.
     */
    public static String getFormattedString(ResourceBundle bundle, String key, Object... parameters) {
        // MessageFormat treats a single quote as an escape, so a literal apostrophe in a message
        // must be written twice.
        return MessageFormat.format(getString(bundle, key), parameters);
    }
}
