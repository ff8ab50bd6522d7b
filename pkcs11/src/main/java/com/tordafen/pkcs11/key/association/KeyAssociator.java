/*
 * Finds which of a token's public keys holds the same key as a certificate. tryToAssociate walks
 * the token keys in order and returns on the first match. An RSA token key matches when its
 * modulus and public exponent, read as unsigned numbers, equal those of the certificate key. An EC
 * token key matches when its CKA_EC_POINT equals the certificate's subject public key bits, either
 * bare or wrapped in a DER OCTET STRING.
 */
package com.tordafen.pkcs11.key.association;

import com.tordafen.pkcs11.i18n.PKCS11AttributeExtractor;

import iaik.pkcs.pkcs11.objects.ECPublicKey;
import iaik.pkcs.pkcs11.objects.PublicKey;
import iaik.pkcs.pkcs11.objects.RSAPublicKey;

import java.io.IOException;
import java.math.BigInteger;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAKey;
import java.util.Arrays;
import java.util.List;

import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;

/**
 * Pairs a certificate with the token public key that holds the same key: RSA modulus and exponent,
 * or EC point (raw or as the DER octet string CKA_EC_POINT usually holds).
 */
public final class KeyAssociator {

    private KeyAssociator() {
    }

    /**
     * @return the association with the first matching key, null when none matches
     */
    public static KeyAssociation tryToAssociate(List<PublicKey> nativePublicKeys, X509Certificate certificate)
            throws IOException {
        java.security.PublicKey key = certificate.getPublicKey();
        // The content of the BIT STRING in the certificate's SubjectPublicKeyInfo; for an EC key
        // this is the encoded point, e.g. 0x04 then X and Y for an uncompressed point.
        byte[] point = SubjectPublicKeyInfo.getInstance(key.getEncoded()).getPublicKeyData().getBytes();
        for (PublicKey nativePublicKey : nativePublicKeys) {
            // Both sides must be RSA; an RSA token key against a non-RSA certificate key falls to
            // the else-if, fails its ECPublicKey test and the loop moves on.
            if (nativePublicKey instanceof RSAPublicKey && key instanceof RSAKey) {
                RSAPublicKey rsa = (RSAPublicKey) nativePublicKey;
                byte[] modulus = PKCS11AttributeExtractor.getByteArray(rsa.getModulus());
                byte[] exponent = PKCS11AttributeExtractor.getByteArray(rsa.getPublicExponent());
                // A null modulus or exponent skips this key. Signum 1 reads the bytes as positive,
                // so a top byte of 0x80 or more is not taken as a sign; e.g. bytes 01 00 01 give
                // exponent 65537.
                if (modulus != null && exponent != null
                        && new BigInteger(1, modulus).equals(((RSAKey) key).getModulus())
                        && new BigInteger(1, exponent).equals(((java.security.interfaces.RSAPublicKey) key)
                                .getPublicExponent())) {
                    return new KeyAssociation(nativePublicKey);
                }
            } else if (nativePublicKey instanceof ECPublicKey) {
                byte[] ecPoint = PKCS11AttributeExtractor.getByteArray(((ECPublicKey) nativePublicKey).getEcPoint());
                // Both forms are accepted: the bare point, and its DER OCTET STRING encoding (tag
                // 0x04, a length, then the point).
                if (Arrays.equals(point, ecPoint) || Arrays.equals(new DEROctetString(point).getEncoded(), ecPoint)) {
                    return new KeyAssociation(nativePublicKey);
                }
            }
        }
        return null;
    }
}
