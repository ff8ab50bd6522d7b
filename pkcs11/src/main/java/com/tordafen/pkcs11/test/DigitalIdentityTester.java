/*
 * Checks that a token key signs correctly. The token's own provider signs a fixed sample text, and
 * a software verifier checks the result with a public key taken from the entry's first certificate
 * or rebuilt from the key pair. Both public entry points lead to one private check. That check
 * turns the digest OID into a name, derives the signature algorithm from the digest and key
 * algorithm, and reports a mismatch as false rather than an exception.
 */
package com.tordafen.pkcs11.test;

import com.tordafen.commons.algorithm.LP7AlgoUtils;
import com.tordafen.pkcs11.key.LPKeyEntry;
import com.tordafen.pkcs11.key.TokenAsymetric;
import com.tordafen.pkcs11.provider.keys.TokenKeyPair;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * Signs with a token key through the token's provider, then verifies the signature in software
 * (with the token's JCE provider, if any) with the certificate's or the pair's public key.
 */
public class DigitalIdentityTester {

    public boolean check(LPKeyEntry keyEntry, String digestAlgorithmOID) throws Exception {
        // Element 0 of the certificate path is taken as the entry's own certificate; an empty path
        // throws ArrayIndexOutOfBoundsException here.
        return check(keyEntry, keyEntry.getCertificatePath()[0].getPublicKey(), digestAlgorithmOID);
    }

    public boolean check(TokenKeyPair keyPair, String digestAlgorithmOID) throws Exception {
        String algorithm = keyPair.getPrivateKey().getAlgorithm();
        String jceProvider = keyPair.getToken().getJCEProvider();
        // The public key is rebuilt from its X.509 SubjectPublicKeyInfo encoding through a
        // KeyFactory of the private key's algorithm, so the verifier gets a key object made by the
        // chosen JCE provider.
        KeyFactory keyFactory = (jceProvider == null) ? KeyFactory.getInstance(algorithm) : KeyFactory.getInstance(algorithm, jceProvider);
        return check(keyPair, keyFactory.generatePublic(new X509EncodedKeySpec(keyPair.getPublicKey().getEncoded())),
            digestAlgorithmOID);
    }

    private boolean check(TokenAsymetric identity, PublicKey publicKey, String digestAlgorithmOID) throws Exception {
        String digestAlgorithmName = LP7AlgoUtils.getAlgorithmName(digestAlgorithmOID);
        PrivateKey privateKey = identity.getPrivateKey();
        byte[] signatureValue = SignatureTestUtils.sign(privateKey, digestAlgorithmName, identity.getToken().getProvider());
        String name = LP7AlgoUtils.getSignatureAlgorithmName(digestAlgorithmName, privateKey.getAlgorithm());
        String jceProvider = identity.getToken().getJCEProvider();
        // The verifier uses the same algorithm name as the signer, e.g. a SHA256 digest with an
        // RSA key gives SHA256withRSA.
        Signature verifier = (jceProvider == null) ? Signature.getInstance(name) : Signature.getInstance(name, jceProvider);
        verifier.initVerify(publicKey);
        verifier.update(SignatureTestUtils.DATA);
        // Returns false on a signature mismatch; a key the verifier cannot use throws instead.
        return verifier.verify(signatureValue);
    }
}
