/*
 * Creates message digests from one caller-given provider instead of the JCA provider search order.
 */
package com.tordafen.commons.algorithm;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;

/**
 * Creates security services from a given provider.
 */
public final class SecurityServiceFactory {

    private SecurityServiceFactory() {
    }

    public static MessageDigest createMessageDigest(String algorithm, Provider provider) throws NoSuchAlgorithmException {
        // Throws NoSuchAlgorithmException when that provider lacks the algorithm.
        return MessageDigest.getInstance(algorithm, provider);
    }
}
