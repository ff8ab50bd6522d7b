/*
 * Builds a PKCS#10 certification request for a key pair. The subject string is parsed into an
 * X.500 name, an optional extensionRequest attribute is added, and the request is signed by a JCA
 * Signature from the caller's provider. The signature name comes from LP7AlgoUtils. Bouncy
 * Castle's builder writes the encoded request info through a ContentSigner adapter into that
 * Signature, then asks it for the signature bytes.
 */
package com.tordafen.commons.cert.util;

import com.tordafen.commons.algorithm.LP7AlgoUtils;

import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.Provider;
import java.security.Signature;
import java.security.SignatureException;
import java.util.Collections;
import java.util.Map;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.DefaultSignatureAlgorithmIdentifierFinder;
import org.bouncycastle.operator.RuntimeOperatorException;
import org.bouncycastle.pkcs.PKCS10CertificationRequest;
import org.bouncycastle.pkcs.PKCS10CertificationRequestBuilder;

/**
 * Builds PKCS#10 certification requests signed through a given provider.
 */
public final class CSRGeneration {

    /** Keywords that X500Principal does not know, with their OIDs. */
    private static final Map<String, String> KEYWORDS = Collections.singletonMap("ORGANIZATIONIDENTIFIER", "2.5.4.97");

    private CSRGeneration() {
    }

    /**
     * @param subjectDN the subject, e.g. "CN=Test, O=Example Corp"; organizationidentifier is OID 2.5.4.97
     * @param extensionRequestValue the extensionRequest attribute value, or null for none
     * @param digestAlgorithmName e.g. "SHA-256"; the signature is "SHA256with" RSA or ECDSA after the key
     */
    public static PKCS10CertificationRequest generate(String subjectDN, DERSequence extensionRequestValue, KeyPair keyPair,
            String digestAlgorithmName, Provider provider) throws GeneralSecurityException {
        // X500Principal parses the DN with the extra keyword map, so ORGANIZATIONIDENTIFIER is
        // accepted; its DER encoding is then re-read as a Bouncy Castle X500Name. A malformed DN
        // makes the X500Principal constructor throw IllegalArgumentException.
        X500Name subject = X500Name.getInstance(new X500Principal(subjectDN, KEYWORDS).getEncoded());
        // The public key's X.509 encoding becomes the request's SubjectPublicKeyInfo.
        PKCS10CertificationRequestBuilder builder = new PKCS10CertificationRequestBuilder(subject,
            SubjectPublicKeyInfo.getInstance(keyPair.getPublic().getEncoded()));
        if (extensionRequestValue != null) {
            builder.addAttribute(PKCSObjectIdentifiers.pkcs_9_at_extensionRequest, extensionRequestValue);
        }
        // The same name selects both the AlgorithmIdentifier written into the request and the
        // Signature instance, so the two match.
        String signatureAlgorithm = LP7AlgoUtils.getSignatureAlgorithmName(digestAlgorithmName, keyPair.getPrivate().getAlgorithm());
        final AlgorithmIdentifier algorithmIdentifier = new DefaultSignatureAlgorithmIdentifierFinder().find(signatureAlgorithm);
        final Signature signature = Signature.getInstance(signatureAlgorithm, provider);
        // The Signature must be initialised before build, because build streams the request info
        // into it through getOutputStream and then calls getSignature.
        signature.initSign(keyPair.getPrivate());
        return builder.build(new ContentSigner() {
            @Override
            public AlgorithmIdentifier getAlgorithmIdentifier() {
                return algorithmIdentifier;
            }

            @Override
            public OutputStream getOutputStream() {
                return new OutputStream() {
                    @Override
                    public void write(int b) {
                        // Single bytes go through the array overload, so every byte reaches
                        // signature.update.
                        write(new byte[] {(byte) b}, 0, 1);
                    }

                    @Override
                    public void write(byte[] b, int off, int len) {
                        try {
                            signature.update(b, off, len);
                        }
                        catch (SignatureException e) {
                            // OutputStream.write here cannot throw the checked SignatureException,
                            // so it is wrapped in Bouncy Castle's unchecked operator exception.
                            throw new RuntimeOperatorException(e.getMessage(), e);
                        }
                    }
                };
            }

            @Override
            public byte[] getSignature() {
                try {
                    return signature.sign();
                }
                catch (SignatureException e) {
                    throw new RuntimeOperatorException(e.getMessage(), e);
                }
            }
        });
    }
}
