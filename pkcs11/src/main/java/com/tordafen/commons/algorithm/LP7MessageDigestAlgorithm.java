package com.tordafen.commons.algorithm;

/**
 * Message digest algorithms by their JCA names.
 */
public enum LP7MessageDigestAlgorithm {

    /**
     * Two constants share "SHA-256", so compare getAlgorithmName() rather than the constants when
     * either may occur.
     */
    SHA_256("SHA-256"),
    /** The same algorithm as SHA_256, under the name some callers use. */
    SHA256("SHA-256");

    private final String algorithmName;

    LP7MessageDigestAlgorithm(String algorithmName) {
        this.algorithmName = algorithmName;
    }

    public String getAlgorithmName() {
        return algorithmName;
    }
}
