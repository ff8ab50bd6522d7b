package com.tordafen.pkcs11.key;

import com.tordafen.pkcs11.i18n.PKCS11AttributeExtractor;
import com.tordafen.pkcs11.provider.keys.TokenPrivateKey;
import com.tordafen.pkcs11.provider.keys.TokenPublicKey;
import com.tordafen.pkcs11.token.LPToken;

import iaik.pkcs.pkcs11.objects.PrivateKey;
import iaik.pkcs.pkcs11.objects.PublicKey;
import iaik.pkcs.pkcs11.objects.X509PublicKeyCertificate;

import java.security.cert.X509Certificate;

/**
 * A digital identity on a token: a private key and the certificate with the same CKA_ID, the
 * certificate path from that certificate up, and the public key with that id when there is one.
 */
public class LPKeyEntry implements TokenAsymetric {

    private final LPToken token;
    private final TokenPrivateKey privateKey;
    private final TokenPublicKey publicKey;
    private final X509PublicKeyCertificate nativeCertificate;
    private final X509Certificate[] certificatePath;

    public LPKeyEntry(LPToken token, PrivateKey nativePrivateKey, X509PublicKeyCertificate nativeCertificate,
            PublicKey nativePublicKey, X509Certificate[] certificatePath) {
        this.token = token;
        // The private key is always wrapped. The public key is wrapped only when one was found,
        // and stays null otherwise.
        this.privateKey = new TokenPrivateKey(token, nativePrivateKey);
        this.publicKey = (nativePublicKey == null) ? null : new TokenPublicKey(token, nativePublicKey);
        this.nativeCertificate = nativeCertificate;
        this.certificatePath = certificatePath;
    }

    public LPToken getToken() {
        return token;
    }

    /**
     * @return the certificate label, or the hex id when it has none
     */
    public String getAlias() {
        String label = PKCS11AttributeExtractor.getCharArrayString(nativeCertificate.getLabel());
        // The hex id is used only when the certificate has no label. A certificate with neither
        // gives whatever the extractor returns for a missing id.
        return (label == null) ? PKCS11AttributeExtractor.getByteArrayHexString(nativeCertificate.getId()) : label;
    }

    /**
     * This is the same object as getTokenPrivateKey(), typed as a JCA key to satisfy
     * TokenAsymetric.
     */
    public java.security.PrivateKey getPrivateKey() {
        return privateKey;
    }

    public TokenPrivateKey getTokenPrivateKey() {
        return privateKey;
    }

    /**
     * @return null when the token holds no public key with the entry's id
     */
    public TokenPublicKey getTokenPublicKey() {
        return publicKey;
    }

    /**
     * Returns null exactly when getTokenPublicKey() does.
     */
    public PublicKey getNativePublicKey() {
        return (publicKey == null) ? null : publicKey.getNativeKey();
    }

    public X509PublicKeyCertificate getNativeCertificate() {
        return nativeCertificate;
    }

    /**
     * @return the path, never empty: [0] is the entry's certificate, then each issuer found
     */
    public X509Certificate[] getCertificatePath() {
        return certificatePath;
    }
}
