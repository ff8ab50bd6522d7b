package com.tordafen.pkcs11.test;

import com.tordafen.commons.algorithm.LP7AlgoUtils;
import com.tordafen.pkcs11.provider.LPPkcs11Provider;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.PrivateKey;
import java.security.Signature;

/**
 * Signs a fixed text with a token key through the token's provider.
 */
public final class SignatureTestUtils {

    /**
     * Encoded as UTF-8 so that the signed bytes do not depend on the platform's default charset.
     */
    public static final byte[] DATA = "Signature test data".getBytes(StandardCharsets.UTF_8);

    private SignatureTestUtils() {
    }

    /**
     * @return the signature of DATA with "&lt;digest&gt;with&lt;key algorithm&gt;", e.g. SHA256withRSA
     */
    public static byte[] sign(PrivateKey privateKey, String digestAlgorithmName, LPPkcs11Provider provider)
            throws GeneralSecurityException {
        // The token's provider is passed explicitly, so the signing runs there rather than in the
        // first provider that supports the name.
        Signature signature = Signature.getInstance(
            LP7AlgoUtils.getSignatureAlgorithmName(digestAlgorithmName, privateKey.getAlgorithm()), provider);
        signature.initSign(privateKey);
        signature.update(DATA);
        return signature.sign();
    }
}
