package com.tordafen.pkcs11.rng;

import iaik.pkcs.pkcs11.TokenException;

/**
 * A source of random bytes.
 */
public interface RandomGenerator {

    /**
     * length is the number of bytes callers expect back, such as 16 for IDs and IVs.
     */
    byte[] generate(int length) throws TokenException;
}
