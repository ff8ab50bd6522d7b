package com.tordafen.pkcs11.provider.keys;

import com.tordafen.pkcs11.token.LPToken;

import iaik.pkcs.pkcs11.objects.ECPublicKey;
import iaik.pkcs.pkcs11.objects.RSAPublicKey;

import java.io.IOException;
import java.math.BigInteger;

import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x9.X9ObjectIdentifiers;

/**
 * A public key held by a token, or the missing public key of a key pair (native key null).
 */
public class TokenPublicKey extends TokenKey<iaik.pkcs.pkcs11.objects.PublicKey> implements java.security.PublicKey {

    private static final long serialVersionUID = 1L;

    public TokenPublicKey(LPToken token, iaik.pkcs.pkcs11.objects.PublicKey nativeKey) {
        super(token, nativeKey);
    }

    @Override
    public String getFormat() {
        // Reported even when getEncoded returns null.
        return "X.509";
    }

    /**
     * @return the SubjectPublicKeyInfo built from the RSA modulus and exponent or the EC parameters
     *         and point; null without a native key or for other key types
     */
    @Override
    public byte[] getEncoded() {
        try {
            if (getNativeKey() instanceof RSAPublicKey) {
                RSAPublicKey rsa = (RSAPublicKey) getNativeKey();
                // new BigInteger(1, ...) reads the bytes as unsigned, so a modulus starting with
                // byte 0x80 stays positive.
                return new SubjectPublicKeyInfo(new AlgorithmIdentifier(PKCSObjectIdentifiers.rsaEncryption, DERNull.INSTANCE),
                    new org.bouncycastle.asn1.pkcs.RSAPublicKey(new BigInteger(1, rsa.getModulus().getByteArrayValue()),
                        new BigInteger(1, rsa.getPublicExponent().getByteArrayValue()))).getEncoded();
            }
            if (getNativeKey() instanceof ECPublicKey) {
                // The DER of CKA_EC_PARAMS is passed unchanged as the algorithm parameters.
                ECPublicKey ec = (ECPublicKey) getNativeKey();
                // CKA_EC_POINT is the DER OCTET STRING of the point.
                return new SubjectPublicKeyInfo(new AlgorithmIdentifier(X9ObjectIdentifiers.id_ecPublicKey,
                    ASN1Primitive.fromByteArray(ec.getEcdsaParams().getByteArrayValue())),
                    ASN1OctetString.getInstance(ec.getEcPoint().getByteArrayValue()).getOctets()).getEncoded();
            }
            return null;
        }
        catch (IOException e) {
            // Malformed DER from the token becomes unchecked, because getEncoded cannot throw
            // checked exceptions.
            throw new IllegalStateException(e);
        }
    }
}
