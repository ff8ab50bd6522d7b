package com.tordafen.pkcs11.provider.keys;

import static iaik.pkcs.pkcs11.wrapper.PKCS11Constants.CKK_AES;
import static iaik.pkcs.pkcs11.wrapper.PKCS11Constants.CKK_DES;
import static iaik.pkcs.pkcs11.wrapper.PKCS11Constants.CKK_DES2;
import static iaik.pkcs.pkcs11.wrapper.PKCS11Constants.CKK_DES3;
import static iaik.pkcs.pkcs11.wrapper.PKCS11Constants.CKK_DSA;
import static iaik.pkcs.pkcs11.wrapper.PKCS11Constants.CKK_EC;
import static iaik.pkcs.pkcs11.wrapper.PKCS11Constants.CKK_RSA;

import com.tordafen.pkcs11.token.LPToken;

import iaik.pkcs.pkcs11.objects.Key;

import java.util.HashMap;
import java.util.Map;

/**
 * A key held by a token: its token and native object. The key does not leave the token, so it has
 * no encoding.
 */
public abstract class TokenKey<K extends Key> implements java.security.Key {

    private static final long serialVersionUID = 1L;

    /** JCA names of the token key types. */
    private static final Map<Long, String> ALGORITHMS = new HashMap<Long, String>();

    static {
        ALGORITHMS.put(CKK_RSA, "RSA");
        ALGORITHMS.put(CKK_EC, "EC");
        ALGORITHMS.put(CKK_DSA, "DSA");
        ALGORITHMS.put(CKK_AES, "AES");
        ALGORITHMS.put(CKK_DES, "DES");
        ALGORITHMS.put(CKK_DES2, "DES2");
        ALGORITHMS.put(CKK_DES3, "DES3");
    }

    /**
     * Both fields are transient, so a deserialized key has no token or native key, and
     * getAlgorithm returns null.
     */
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
        // The key stays on the token, so it has no format or encoding. TokenPublicKey overrides
        // both.
        return null;
    }

    @Override
    public byte[] getEncoded() {
        return null;
    }
}
