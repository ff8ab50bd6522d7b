package com.tordafen.commons.algorithm;

import com.tordafen.cert.LP7Crypto;

import java.security.NoSuchAlgorithmException;

/**
 * Digest names, OIDs and signature names. LP7Crypto knows MD5, SHA-1, SHA-2 and RIPEMD; the digests
 * below are the ones it lacks.
 */
public final class LP7AlgoUtils {

    /**
     * Each row pairs a digest name with its dotted OID. Both lookups scan these rows before asking
     * LP7Crypto, so a row here wins for its name or OID.
     */
    private static final String[][] MORE_DIGESTS = {
        {"SHA-512/224", "2.16.840.1.101.3.4.2.5"}, {"SHA-512/256", "2.16.840.1.101.3.4.2.6"},
        {"SHA3-224", "2.16.840.1.101.3.4.2.7"}, {"SHA3-256", "2.16.840.1.101.3.4.2.8"},
        {"SHA3-384", "2.16.840.1.101.3.4.2.9"}, {"SHA3-512", "2.16.840.1.101.3.4.2.10"}};

    private LP7AlgoUtils() {
    }

    /**
     * @return the dotted OID of the digest, or the name itself when it is unknown
     */
    public static String getAlgorithmOID(String digestAlgorithmName) {
        for (String[] digest : MORE_DIGESTS) {
            if (digest[0].equals(digestAlgorithmName)) {
                return digest[1];
            }
        }
        return LP7Crypto.getDigestAlgorithmOID(digestAlgorithmName);
    }

    /**
     * @return the digest name of the OID, or the OID itself when it is unknown
     */
    public static String getAlgorithmName(String digestAlgorithmOID) {
        for (String[] digest : MORE_DIGESTS) {
            if (digest[1].equals(digestAlgorithmOID)) {
                return digest[0];
            }
        }
        return LP7Crypto.getDigestAlgorithmName(digestAlgorithmOID);
    }

    /**
     * The JCA signature name, e.g. "SHA-256" and "RSA" give "SHA256withRSA", "SHA3-256" and "EC"
     * give "SHA3-256withECDSA".
     */
    public static String getSignatureAlgorithmName(String digestAlgorithmName, String keyAlgorithm) {
        // JCA signature names say "ECDSA" for EC keys. Other key algorithm names, such as "RSA",
        // pass through unchanged.
        String signatureAlgorithm = "EC".equals(keyAlgorithm) ? "ECDSA" : keyAlgorithm;
        try {
            return LP7Crypto.getDigestWithSignatureAlgorithmName(getAlgorithmOID(digestAlgorithmName), signatureAlgorithm);
        }
        catch (NoSuchAlgorithmException e) {
            // The fallback builds the name by hand: "SHA-512/256" and "RSA" give
            // "SHA512/256withRSA", while "SHA3-256" keeps its hyphen because only "SHA-" is
            // shortened.
            return digestAlgorithmName.replace("SHA-", "SHA") + "with" + signatureAlgorithm;
        }
    }
}
