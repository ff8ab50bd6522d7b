package com.tordafen.pkcs11.session;

import com.tordafen.pkcs11.key.LPKeyEntry;
import com.tordafen.pkcs11.provider.keys.TokenKeyPair;
import com.tordafen.pkcs11.provider.keys.TokenPrivateKey;
import com.tordafen.pkcs11.provider.keys.TokenPublicKey;
import com.tordafen.pkcs11.provider.keys.TokenSecretKey;
import com.tordafen.pkcs11.session.login.PKCS11AuthenticationException;
import com.tordafen.pkcs11.token.LPToken;

import iaik.pkcs.pkcs11.TokenException;
import iaik.pkcs.pkcs11.objects.PKCS11Object;

import java.security.Key;
import java.security.KeyPair;

/**
 * Destroys token objects through a read-write user session, logging the user in when needed.
 */
public final class LPSessionUtils {

    private LPSessionUtils() {
    }

    /**
     * Destroys the objects of the token; null objects are skipped.
     */
    public static void destroyObjects(LPToken token, PKCS11Object... objects)
        throws TokenException, PKCS11AuthenticationException {
        // All objects go through one read-write session, and the user is logged in first because
        // destroying objects needs it.
        LPSession session = token.getUserRWSessionPool().select();
        session.login();
        // Objects are destroyed in the given order. A failure stops at that object and leaves the
        // rest on the token.
        for (PKCS11Object object : objects) {
            if (object != null) {
                session.destroyObject(object);
            }
        }
    }

    /**
     * Destroys the private key, the certificate and the public key of the entry.
     */
    public static void destroyKeyEntry(LPKeyEntry keyEntry) throws TokenException, PKCS11AuthenticationException {
        TokenPrivateKey privateKey = keyEntry.getTokenPrivateKey();
        // The private key goes first, then the certificate, then the public key. An entry without
        // a private key passes null, which is skipped.
        destroyObjects(keyEntry.getToken(), (privateKey == null) ? null : privateKey.getNativeKey(),
            keyEntry.getNativeCertificate(), keyEntry.getNativePublicKey());
    }

    public static void destroyKeyPair(TokenKeyPair keyPair) throws TokenException, PKCS11AuthenticationException {
        destroyObjects(keyPair.getToken(), keyPair.getNativePrivateKey(), keyPair.getNativePublicKey());
    }

    /**
     * Destroys the token keys of the pair; a null pair does nothing.
     */
    public static void destroyKeyPair(KeyPair keyPair) throws TokenException, PKCS11AuthenticationException {
        if (keyPair != null) {
            destroyKeys(keyPair.getPrivate(), keyPair.getPublic());
        }
    }

    /**
     * Destroys the token keys among the keys; null keys and keys of no token are skipped.
     */
    public static void destroyKeys(Key... keys) throws TokenException, PKCS11AuthenticationException {
        // Each key goes through its own token, so keys of different tokens may be mixed. A failure
        // stops the loop and leaves the later keys on their tokens.
        for (Key key : keys) {
            if (key instanceof TokenPrivateKey) {
                destroyObjects(((TokenPrivateKey) key).getToken(), ((TokenPrivateKey) key).getNativeKey());
            } else if (key instanceof TokenPublicKey) {
                destroyObjects(((TokenPublicKey) key).getToken(), ((TokenPublicKey) key).getNativeKey());
            } else if (key instanceof TokenSecretKey) {
                destroyObjects(((TokenSecretKey) key).getToken(), ((TokenSecretKey) key).getNativeKey());
            }
        }
    }
}
