package com.tordafen.pkcs11.provider.keystore;

import com.tordafen.pkcs11.provider.LPPkcs11Provider;
import com.tordafen.pkcs11.token.LPToken;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

/**
 * Key stores over a token, through the token's provider.
 */
public final class TokenKeystoreParametersPropertiesFormat {

    private TokenKeystoreParametersPropertiesFormat() {
    }

    /**
     * @return the token's key store, loaded with its key entries
     */
    public static KeyStore getInstance(LPToken token) throws GeneralSecurityException, IOException {
        // A KeyStore refuses every call until it is loaded. Null stream and password are enough
        // here.
        KeyStore keyStore = KeyStore.getInstance(LPPkcs11Provider.KEYSTORE_TYPE, token.getProvider());
        keyStore.load(null, null);
        return keyStore;
    }
}
