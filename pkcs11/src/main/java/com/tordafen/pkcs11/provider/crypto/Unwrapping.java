package com.tordafen.pkcs11.provider.crypto;

import com.tordafen.pkcs11.provider.keys.TokenPrivateKey;
import com.tordafen.pkcs11.provider.keys.TokenSecretKey;
import com.tordafen.pkcs11.token.LPToken;

import iaik.pkcs.pkcs11.objects.Key;
import iaik.pkcs.pkcs11.objects.PrivateKey;
import iaik.pkcs.pkcs11.objects.SecretKey;

import java.io.File;

/**
 * Unwraps a wrapped-key file onto the unwrapping key's token and returns the new key as a JCA key:
 * a {@link TokenPrivateKey} or a {@link TokenSecretKey}.
 */
public final class Unwrapping {

    private Unwrapping() {
    }

    public static java.security.Key unwrap(File file, java.security.Key unwrappingKey, byte[] iv) throws Exception {
        // The new key goes onto the unwrapping key's token. A key that is not a token key throws
        // IllegalArgumentException.
        LPToken token = Wrapping.getToken(unwrappingKey);
        Key key = com.tordafen.pkcs11.objects.wrap.Unwrapping.unwrap(token, file, Wrapping.getNativeKey(unwrappingKey),
                iv);
        // Anything other than a PrivateKey is taken as a SecretKey, the only other class the file
        // unwrapping creates.
        if (key instanceof PrivateKey) {
            return new TokenPrivateKey(token, (PrivateKey) key);
        }
        return new TokenSecretKey(token, (SecretKey) key);
    }
}
