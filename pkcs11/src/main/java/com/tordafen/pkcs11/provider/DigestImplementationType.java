package com.tordafen.pkcs11.provider;

/**
 * Where the provider computes digests: EXTERNAL in software, INTERNAL on the token.
 */
public enum DigestImplementationType {
    /**
     * EXTERNAL is the provider's default until changeDigestImplementation is called.
     */
    EXTERNAL,
    INTERNAL
}
