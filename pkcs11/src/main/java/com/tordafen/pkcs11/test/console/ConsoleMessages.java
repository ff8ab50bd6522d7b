package com.tordafen.pkcs11.test.console;

import com.tordafen.commons.console.Option;
import com.tordafen.commons.utils.BundleHelper;
import com.tordafen.commons.utils.MessageRetriever;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * Manager of the console messages.
 *
 */
public final class ConsoleMessages
{
    private ConsoleMessages()
    {

    }

    /**
     * The resource bundle.
     */
    private static final ResourceBundle bundle = BundleHelper.getBundle(ConsoleMessages.class);

    /**
     * Menu option which goes to the previous menu.
     */
    public static final Option PREVIOUS_MENU = new Option("q", getMessage("Menu.Option.PreviousMenu"));

    /**
     * Menu option which refreshes the menu.
     */
    public static final Option REFRESH_MENU = new Option(RefreshMenuAction.KEY, getMessage("Menu.Option.RefreshMenu"));

    /**
     * Gets the message with a colon appended at the end.
     * @param labelValue the value to append a colon
     * @param value the object to append at the end of the value
     * @return the formatted message
     */
    public static String getMessageWithColon(final String labelValue, final String value) {
        return MessageFormat.format(getMessage("Grammar.Colon.format"), labelValue, value);
    }

    /**
     * Gets a formatted message.
     *
     * @param key the bundle key
     * @param parameters the parameters
     * @return the formatted message.
     */
    public static String getFormattedMessage(final String key, final Object... parameters) {
        return MessageRetriever.getFormattedString(bundle, key, parameters);
    }

    /**
     * Gets a message.
     *
     * @param key the bundle key
     * @return the message.
     */
    public static String getMessage(final Enum<?> key) {
        return MessageRetriever.getString(bundle, key);
    }

    /**
     * Gets a message.
     *
     * @param key the bundle key
     * @return the message.
     */
    public static String getMessage(final String key) {
        return MessageRetriever.getString(bundle, key);
    }

    /**
     * Gets a boolean message.
     *
     * @param value the boolean value
     * @return the boolean message
     */
    public static String getMessage(final boolean value) {
        // Looks up the key "true" or "false", so the bundle must define both.
        return getMessage(Boolean.toString(value));
    }
}
