package com.tordafen.pkcs11.i18n;

import com.tordafen.commons.utils.BundleHelper;
import com.tordafen.commons.utils.MessageRetriever;

import java.util.ResourceBundle;

/**
 * Manager of the PKCS#11 messages: token, object and certificate labels.
 */
public final class PKCS11Messages
{
    private PKCS11Messages()
    {

    }

    /**
     * The resource bundle.
     */
    private static final ResourceBundle bundle = BundleHelper.getBundle(PKCS11Messages.class);

    public static String getMessage(final String key) {
        return MessageRetriever.getString(bundle, key);
    }

    /**
     * The key is {@code <SimpleClassName>.<name>}, e.g. "DigestImplementationType.EXTERNAL".
     */
    public static String getMessage(final Enum<?> key) {
        return MessageRetriever.getString(bundle, key);
    }

    /**
     * Looks up the key {@code prefix + "." + suffix}, e.g. "Session.UserType.USER".
     */
    public static String getMessage(final String prefix, final Object suffix) {
        // The suffix is joined with its toString. An enum joins by toString, and a null suffix
        // gives "prefix.null".
        return getMessage(prefix + "." + suffix);
    }

    public static String getFormattedMessage(final String key, final Object... parameters) {
        return MessageRetriever.getFormattedString(bundle, key, parameters);
    }

    /**
     * @return the key's message as a label followed by the value, e.g. "Serial number: 01"
     */
    public static String getLabelMessage(final String key, final Object value) {
        // Both the label and the value go through the "Label.format" pattern. The value is passed
        // unchanged, so the pattern decides how it is rendered.
        return getFormattedMessage("Label.format", getMessage(key), value);
    }

    /**
     * The label is the key's message; the value is the parameters formatted by the key {@code key + ".format"}.
     */
    public static String getLabelFormattedMessage(final String key, final Object... parameters) {
        // Needs two keys. For example, key "X" needs "X" for the label and "X.format" for the
        // value pattern.
        return getLabelMessage(key, getFormattedMessage(key + ".format", parameters));
    }
}
