/*
 * Builds the key entries of a session's token. It reads every private key, public key and
 * certificate object, and turns each certificate into an X509Certificate with the token's JCE
 * provider. Each private key is paired with the first readable certificate that has the same
 * CKA_ID. For each pair it looks up the public key with that id and builds a path from the token's
 * certificates plus its trust certificates, giving one LPKeyEntry for each private key that was
 * paired.
 */
package com.tordafen.pkcs11.key;

import com.tordafen.pkcs11.i18n.PKCS11AttributeExtractor;
import com.tordafen.pkcs11.objects.find.ObjectFinding;
import com.tordafen.pkcs11.provider.certificates.X509CertificateFactory;
import com.tordafen.pkcs11.session.LPSession;
import com.tordafen.pkcs11.token.LPToken;

import iaik.pkcs.pkcs11.TokenException;
import iaik.pkcs.pkcs11.objects.PrivateKey;
import iaik.pkcs.pkcs11.objects.PublicKey;
import iaik.pkcs.pkcs11.objects.X509PublicKeyCertificate;

import java.io.IOException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Finds the key entries of a token: each private key that has a certificate with the same CKA_ID.
 * The path is built from the token's certificates and its trust certificates.
 */
public final class LPKeyEntriesFinder {

    public static final LPKeyEntry[] NO_KEY_ENTRIES = new LPKeyEntry[0];

    private LPKeyEntriesFinder() {
    }

    public static LPKeyEntry[] find(LPSession session) throws TokenException {
        LPToken token = session.getToken();
        List<PrivateKey> privateKeys = ObjectFinding.findAll(session, new PrivateKey(), PrivateKey.class);
        List<PublicKey> publicKeys = ObjectFinding.findAllPublicKeys(session);
        // These two lists run in step, so index i holds the same certificate in native and
        // converted form.
        List<X509PublicKeyCertificate> nativeCertificates = new ArrayList<X509PublicKeyCertificate>();
        List<X509Certificate> certificates = new ArrayList<X509Certificate>();
        for (X509PublicKeyCertificate nativeCertificate : ObjectFinding.findAll(session,
                new X509PublicKeyCertificate(), X509PublicKeyCertificate.class)) {
            try {
                certificates.add(X509CertificateFactory.convert(nativeCertificate, token.getJCEProvider()));
                // This add comes after the conversion, so a certificate that fails to convert
                // enters neither list and the two lists stay in step.
                nativeCertificates.add(nativeCertificate);
            } catch (IOException e) {
                // a certificate object without a readable value is no part of any entry
            }
        }
        // The pool is a copy, so adding the trust certificates does not shift the indexes of the
        // list that is kept in step.
        List<X509Certificate> pool = new ArrayList<X509Certificate>(certificates);
        pool.addAll(Arrays.asList(token.getTrustCertificates()));
        List<LPKeyEntry> entries = new ArrayList<LPKeyEntry>();
        for (PrivateKey privateKey : privateKeys) {
            // A null id (absent or unreadable) makes the loop condition false, so that key gets no
            // entry. A key whose id matches no certificate gets no entry either.
            byte[] id = PKCS11AttributeExtractor.getByteArray(privateKey.getId());
            for (int i = 0; id != null && i < nativeCertificates.size(); i++) {
                if (Arrays.equals(id, PKCS11AttributeExtractor.getByteArray(nativeCertificates.get(i).getId()))) {
                    entries.add(new LPKeyEntry(token, privateKey, nativeCertificates.get(i),
                            ObjectFinding.findById(publicKeys, id), buildPath(certificates.get(i), pool)));
                    // Only the first matching certificate is used. Two private keys with the same
                    // id each get an entry with that same certificate.
                    break;
                }
            }
        }
        return entries.toArray(new LPKeyEntry[entries.size()]);
    }

    /**
     * From the certificate up: each next one is a certificate of the pool whose subject is the
     * issuer and whose key verifies the signature, until a self-signed one or none is found.
     */
    static X509Certificate[] buildPath(X509Certificate certificate, List<X509Certificate> pool) {
        List<X509Certificate> path = new ArrayList<X509Certificate>();
        X509Certificate current = certificate;
        // The loop stops when a step finds no issuer: either the certificate names itself as
        // issuer, or no candidate fits.
        while (current != null) {
            path.add(current);
            X509Certificate issuer = null;
            // A certificate is taken as self-signed when its issuer and subject names are equal,
            // and its signature is not checked.
            if (!current.getIssuerX500Principal().equals(current.getSubjectX500Principal())) {
                for (X509Certificate candidate : pool) {
                    // The path.contains check keeps a certificate from being added twice, so a
                    // cross-issued pair (A by B, B by A) cannot loop forever. Because
                    // X509Certificate equality compares the encoded form, a token certificate that
                    // is also a trust certificate is not added twice either.
                    if (!path.contains(candidate)
                            && candidate.getSubjectX500Principal().equals(current.getIssuerX500Principal())
                            && verifies(current, candidate)) {
                        issuer = candidate;
                        break;
                    }
                }
            }
            current = issuer;
        }
        return path.toArray(new X509Certificate[path.size()]);
    }

    private static boolean verifies(X509Certificate certificate, X509Certificate issuer) {
        try {
            // Any failure, whether a bad signature, an unsupported algorithm or an unsuitable key,
            // returns false, and that candidate is skipped.
            certificate.verify(issuer.getPublicKey());
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
