package com.tordafen.pkcs11.provider.keys;

import com.tordafen.pkcs11.i18n.PKCS11AttributeExtractor;
import com.tordafen.pkcs11.key.TokenAsymetric;
import com.tordafen.pkcs11.token.LPToken;

import iaik.pkcs.pkcs11.objects.PrivateKey;
import iaik.pkcs.pkcs11.objects.PublicKey;

import java.security.KeyPair;

/**
 * A private key of a token with its public key, which may be missing on the token.
 */
public class TokenKeyPair implements TokenAsymetric {

    private final LPToken token;
    private final TokenPrivateKey privateKey;
    private final TokenPublicKey publicKey;

    public TokenKeyPair(LPToken token, PrivateKey nativePrivateKey, PublicKey nativePublicKey) {
        this.token = token;
        this.privateKey = new TokenPrivateKey(token, nativePrivateKey);
        // The public wrapper is always created, even for a null native key, so getPublicKey never
        // returns null.
        this.publicKey = new TokenPublicKey(token, nativePublicKey);
    }

    @Override
    public LPToken getToken() {
        return token;
    }

    @Override
    public TokenPrivateKey getPrivateKey() {
        return privateKey;
    }

    /**
     * @return never null; its native key is null when the token holds no public key
     */
    public TokenPublicKey getPublicKey() {
        return publicKey;
    }

    public PrivateKey getNativePrivateKey() {
        return privateKey.getNativeKey();
    }

    public PublicKey getNativePublicKey() {
        return publicKey.getNativeKey();
    }

    /**
     * @return CKA_ID in lowercase hex
     */
    public String getId() {
        // The id is read from the private key, not the public one.
        return PKCS11AttributeExtractor.getByteArrayHexString(getNativePrivateKey().getId());
    }

    /**
     * @return CKA_LABEL, or the id when there is none
     */
    public String getLabel() {
        String label = PKCS11AttributeExtractor.getCharArrayString(getNativePrivateKey().getLabel());
        // A missing label falls back to the id.
        return (label == null) ? getId() : label;
    }

    public KeyPair toJceKeyPair() {
        // The public key in the pair may have no native key. Its getEncoded then returns null.
        return new KeyPair(publicKey, privateKey);
    }
}
