/*
 * Wraps a token in a RandomGenerator whose bytes come from the token itself, drawn through a
 * session of the token's read-only user pool on each call.
 */
package com.tordafen.pkcs11.rng;

import com.tordafen.pkcs11.session.LPSession;
import com.tordafen.pkcs11.token.LPToken;

import iaik.pkcs.pkcs11.TokenException;

/**
 * Random generators.
 */
public final class RandomGeneratorFactory {

    private RandomGeneratorFactory() {
    }

    /**
     * @return a generator drawing from the token's own generator (C_GenerateRandom)
     */
    public static RandomGenerator getHardwareInstance(final LPToken token) {
        return new RandomGenerator() {
            @Override
            public byte[] generate(int length) throws TokenException {
                LPSession session = token.getUserROSessionPool().select();
                // The pooled session may be shared by other threads, and LPSession's own
                // synchronized methods lock on the session object, so the random call takes that
                // same lock.
                synchronized (session) {
                    return session.getSession().generateRandom(length);
                }
            }
        };
    }
}
