/*
 * JCA SecretKey view of a token secret key; the token and native object go unchanged to TokenKey.
 */
package com.tordafen.pkcs11.provider.keys;

import com.tordafen.pkcs11.token.LPToken;

/**
 * A secret key held by a token.
 */
public class TokenSecretKey extends TokenKey<iaik.pkcs.pkcs11.objects.SecretKey> implements javax.crypto.SecretKey {

    private static final long serialVersionUID = 1L;

    public TokenSecretKey(LPToken token, iaik.pkcs.pkcs11.objects.SecretKey nativeKey) {
        super(token, nativeKey);
    }
}
