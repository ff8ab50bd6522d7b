package com.tordafen.pkcs11.rng;

import com.tordafen.fileutils.codecs.BinaryCodecs;
import com.tordafen.pkcs11.token.LPToken;

import iaik.pkcs.pkcs11.TokenException;

/**
 * Random identifiers and initialization vectors.
 */
public final class RNG {

    /**
     * Sixteen bytes give a 32-character hex ID.
     */
    private static final int ID_LENGTH = 16;
    private static final int IV_LENGTH = 16;

    private RNG() {
    }

    /**
     * @return 16 random bytes of the token, as lowercase hex
     */
    public static String generateHexId(LPToken token) {
        // Wraps the checked TokenException for callers that cannot declare it.
        try {
            return generateHexId(RandomGeneratorFactory.getHardwareInstance(token));
        }
        catch (TokenException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String generateHexId(RandomGenerator randomGenerator) throws TokenException {
        return BinaryCodecs.HEX.encode(randomGenerator.generate(ID_LENGTH));
    }

    /**
     * @return a 16-byte IV (an AES block)
     */
    public static byte[] generateIV(RandomGenerator randomGenerator) throws TokenException {
        return randomGenerator.generate(IV_LENGTH);
    }
}
