package com.tordafen.pkcs11.provider.keys;

import static iaik.pkcs.pkcs11.wrapper.PKCS11Constants.*;

import com.tordafen.pkcs11.token.LPToken;

import iaik.pkcs.pkcs11.objects.Key;

import java.util.Map;

/**
 * A key held by a token: its token and native object. The key does not leave the token, so it has
 * no encoding.
 */
public abstract class TokenKey<K extends Key> implements java.security.Key {

    private static final long serialVersionUID = 1L;

    /** JCA names of the token key types. */
    private static final Map<Long, String> ALGORITHMS = Map.of(CKK_RSA, "RSA", CKK_EC, "EC", CKK_DSA, "DSA",
        CKK_AES, "AES", CKK_DES, "DES", CKK_DES2, "DES2", CKK_DES3, "DES3");

    private final transient LPToken token;
    private final transient K nativeKey;

    protected TokenKey(LPToken token, K nativeKey) {
        this.token = token;
        this.nativeKey = nativeKey;
    }

    public LPToken getToken() {
        return token;
    }

    public K getNativeKey() {
        return nativeKey;
    }

    /**
     * @return "RSA", "EC", "AES"... after the key type; null without a native key
     */
    @Override
    public String getAlgorithm() {
        return (nativeKey == null) ? null : ALGORITHMS.get(nativeKey.getKeyType().getLongValue());
    }

    @Override
    public String getFormat() {
        return null;
    }

    @Override
    public byte[] getEncoded() {
        return null;
    }
}
