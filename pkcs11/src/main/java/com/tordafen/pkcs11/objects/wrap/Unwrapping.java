package com.tordafen.pkcs11.objects.wrap;

import com.tordafen.fileutils.codecs.BinaryCodecs;
import com.tordafen.pkcs11.key.MechanismUtils;
import com.tordafen.pkcs11.objects.template.TemplateAttributeMap;
import com.tordafen.pkcs11.session.LPSession;
import com.tordafen.pkcs11.token.LPToken;

import iaik.pkcs.pkcs11.objects.Key;
import iaik.pkcs.pkcs11.objects.PrivateKey;
import iaik.pkcs.pkcs11.objects.SecretKey;
import iaik.pkcs.pkcs11.wrapper.PKCS11Constants;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

/**
 * Unwraps a key file written by {@link Wrapping} into a new token key with the attributes the file
 * records.
 */
public final class Unwrapping {

    private Unwrapping() {
    }

    /**
     * @param iv used only when the unwrapping key's mechanism takes one; it must be the wrapping IV
     * @return the new key, with its attributes read
     */
    public static Key unwrap(LPToken token, File wrappedKeyFile, Key unwrappingKey, byte[] iv) throws Exception {
        Properties properties = new Properties();
        InputStream in = new FileInputStream(wrappedKeyFile);
        try {
            properties.load(in);
        } finally {
            in.close();
        }
        TemplateAttributeMap attributes = new TemplateAttributeMap();
        for (String name : properties.stringPropertyNames()) {
            attributes.put(name, properties.getProperty(name));
        }
        // The wrapped bytes are taken out of the map so that only template attribute names are
        // left for applyTo.
        byte[] wrapped = BinaryCodecs.HEX.decode(attributes.remove(Wrapping.WRAPPED_KEY));
        // Only CKO_PRIVATE_KEY gives a private key; any other recorded class is rebuilt as a
        // secret key.
        Key template = (Long.parseLong(attributes.get("PKCS11Object.ObjectClass")) == PKCS11Constants.CKO_PRIVATE_KEY)
                ? new PrivateKey() : new SecretKey();
        attributes.applyTo(template);
        // CKA_TOKEN is set after the file's attributes are applied, so the unwrapped key is always
        // a token object.
        template.getToken().setBooleanValue(Boolean.TRUE);
        LPSession session = token.getUserRWSessionPool().select();
        session.login();
        // Pooled sessions are shared, so the session is locked while it is used.
        synchronized (session) {
            return session.getSession().unwrapKey(MechanismUtils.getWrappingMechanism(unwrappingKey, iv),
                    unwrappingKey, wrapped, template);
        }
    }
}
