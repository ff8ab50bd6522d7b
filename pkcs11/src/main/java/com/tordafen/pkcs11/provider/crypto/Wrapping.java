/*
 * Resolves token-held JCA keys to their token and native PKCS#11 key and passes them to the
 * token-level wrapping code, which writes the wrapped key to a file. The two package-private
 * resolvers are also used by Unwrapping in this package to find the unwrapping key's token and
 * native key.
 */
package com.tordafen.pkcs11.provider.crypto;

import com.tordafen.pkcs11.provider.keys.TokenPrivateKey;
import com.tordafen.pkcs11.provider.keys.TokenPublicKey;
import com.tordafen.pkcs11.provider.keys.TokenSecretKey;
import com.tordafen.pkcs11.token.LPToken;

import iaik.pkcs.pkcs11.objects.Key;

import java.io.File;

/**
 * Wraps token-held JCA keys to a file of the wrapping key's token (see
 * {@link com.tordafen.pkcs11.objects.wrap.Wrapping}).
 */
public final class Wrapping {

    private Wrapping() {
    }

    public static File wrapToFile(java.security.Key wrappingKey, java.security.Key keyToWrap, byte[] iv)
            throws Exception {
        // Only the wrapping key decides which token does the work; the key to wrap contributes
        // just its native object.
        return com.tordafen.pkcs11.objects.wrap.Wrapping.wrapToFile(getToken(wrappingKey), getNativeKey(wrappingKey),
                getNativeKey(keyToWrap), iv);
    }

    /**
     * Accepts only the three token key classes; any other key, and null, for which every
     * instanceof test is false, ends in IllegalArgumentException.
     */
    static LPToken getToken(java.security.Key key) {
        if (key instanceof TokenSecretKey) {
            return ((TokenSecretKey) key).getToken();
        } else if (key instanceof TokenPrivateKey) {
            return ((TokenPrivateKey) key).getToken();
        } else if (key instanceof TokenPublicKey) {
            return ((TokenPublicKey) key).getToken();
        }
        throw new IllegalArgumentException("Not a token key: " + key);
    }

    /**
     * Same dispatch as getToken, returning the native object of the matching subclass as the
     * common Key supertype.
     */
    static Key getNativeKey(java.security.Key key) {
        if (key instanceof TokenSecretKey) {
            return ((TokenSecretKey) key).getNativeKey();
        } else if (key instanceof TokenPrivateKey) {
            return ((TokenPrivateKey) key).getNativeKey();
        } else if (key instanceof TokenPublicKey) {
            return ((TokenPublicKey) key).getNativeKey();
        }
        throw new IllegalArgumentException("Not a token key: " + key);
    }
}
