package com.tordafen.pkcs11.objects.wrap;

import com.tordafen.fileutils.codecs.BinaryCodecs;
import com.tordafen.pkcs11.key.MechanismUtils;
import com.tordafen.pkcs11.objects.template.TemplateAttributeMap;
import com.tordafen.pkcs11.session.LPSession;
import com.tordafen.pkcs11.token.LPToken;
import com.tordafen.pkcs11.token.TokenObjectFilterType;

import iaik.pkcs.pkcs11.objects.Key;
import iaik.pkcs.pkcs11.objects.PKCS11Object;
import iaik.pkcs.pkcs11.objects.PrivateKey;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * Wraps a token key with another into a properties file of the token's wrapped-key folder: the key
 * "WrappedKey" holds the wrapped bytes (hex), the other keys are template attribute names with the
 * values the key had (class, key type, label, id, flags), from which unwrapping rebuilds it.
 */
public final class Wrapping {

    /**
     * Unwrapping removes this entry before it applies the rest of the file as attributes, so no
     * attribute may use this name.
     */
    static final String WRAPPED_KEY = "WrappedKey";
    private static final String[] KEY_ATTRIBUTES = { "PKCS11Object.ObjectClass", "Key.KeyType", "Storage.Label",
        "Key.Id", "Storage.Private" };
    /**
     * Used for PrivateKey objects; every other key gets the secret-key list.
     */
    private static final String[] PRIVATE_KEY_ATTRIBUTES = { "PrivateKey.Sensitive", "PrivateKey.Decrypt",
        "PrivateKey.Sign", "PrivateKey.Unwrap", "PrivateKey.Extractable" };
    private static final String[] SECRET_KEY_ATTRIBUTES = { "SecretKey.Sensitive", "SecretKey.Encrypt",
        "SecretKey.Decrypt", "SecretKey.Wrap", "SecretKey.Unwrap", "SecretKey.Extractable" };

    private Wrapping() {
    }

    /**
     * @param iv used only when the wrapping key's mechanism takes one (may be null)
     * @return the file written, named after the wrapped key's label (or id, or handle)
     */
    public static File wrapToFile(LPToken token, Key wrappingKey, Key keyToWrap, byte[] iv) throws Exception {
        LPSession session = token.getUserRWSessionPool().select();
        session.login();
        PKCS11Object key;
        byte[] wrapped;
        synchronized (session) {
            // The key's attributes are read by handle in the same lock as the wrap, so both come
            // from one session use.
            key = PKCS11Object.getInstance(session.getSession(), keyToWrap.getObjectHandle());
            wrapped = session.getSession().wrapKey(MechanismUtils.getWrappingMechanism(wrappingKey, iv), wrappingKey,
                    keyToWrap);
        }
        Properties properties = new Properties();
        properties.putAll(TemplateAttributeMap.read(key, KEY_ATTRIBUTES));
        // A key that is not a PrivateKey is recorded with the secret-key attributes, and
        // Unwrapping rebuilds it as a secret key.
        properties.putAll(TemplateAttributeMap.read(key,
                (key instanceof PrivateKey) ? PRIVATE_KEY_ATTRIBUTES : SECRET_KEY_ATTRIBUTES));
        properties.setProperty(WRAPPED_KEY, BinaryCodecs.HEX.encode(wrapped));
        // The file name is the label, else the id, else the object handle. For example, label "my
        // key/1" becomes "my_key_1.wrapped".
        String name = properties.getProperty("Storage.Label",
                properties.getProperty("Key.Id", Long.toString(key.getObjectHandle())));
        // Characters other than letters, digits, '_', '.' and '-' become '_'. An existing file of
        // that name is overwritten.
        File file = new File(token.getTokenDirectory().getDirectory(TokenObjectFilterType.WRAPPED_KEY),
                name.replaceAll("[^\\w.-]", "_") + ".wrapped");
        OutputStream out = new FileOutputStream(file);
        try {
            properties.store(out, null);
        } finally {
            out.close();
        }
        return file;
    }
}
