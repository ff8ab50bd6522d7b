package com.tordafen.pkcs11.key.association;

import iaik.pkcs.pkcs11.objects.PublicKey;

/**
 * A certificate's public key found on the token.
 */
public class KeyAssociation {

    private final PublicKey nativePublicKey;

    /**
     * tryToAssociate builds this only for a match. When there is no match it returns null instead.
     */
    public KeyAssociation(PublicKey nativePublicKey) {
        this.nativePublicKey = nativePublicKey;
    }

    public PublicKey getNativePublicKey() {
        return nativePublicKey;
    }
}
