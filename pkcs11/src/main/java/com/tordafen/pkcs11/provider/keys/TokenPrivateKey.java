/*
 * JCA PrivateKey view of a token private key; it adds only the marker interface to TokenKey, which
 * keeps the token and native object.
 */
package com.tordafen.pkcs11.provider.keys;

import com.tordafen.pkcs11.token.LPToken;

/**
 * A private key held by a token.
 */
public class TokenPrivateKey extends TokenKey<iaik.pkcs.pkcs11.objects.PrivateKey> implements java.security.PrivateKey {

    private static final long serialVersionUID = 1L;

    public TokenPrivateKey(LPToken token, iaik.pkcs.pkcs11.objects.PrivateKey nativeKey) {
        super(token, nativeKey);
    }
}
