package com.tordafen.cert;

import java.security.NoSuchAlgorithmException;

import org.bouncycastle.asn1.nist.NISTObjectIdentifiers;
import org.bouncycastle.asn1.oiw.OIWObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.teletrust.TeleTrusTObjectIdentifiers;
import org.bouncycastle.asn1.x9.X9ObjectIdentifiers;

/**
 *
 *         Cryptography related functionality.
 */
public class LP7Crypto
{
    // Digest algorithms.
    public static final String DIGEST_MD5 = PKCSObjectIdentifiers.md5.getId();

    /**
     * The SHA-1 identifier comes from the OIW arc, while the SHA-2 identifiers come from the NIST
     * arc. Each constant holds the dotted OID string that getId returns.
     */
    public static final String DIGEST_SHA1 = OIWObjectIdentifiers.idSHA1.getId();

    public static final String DIGEST_SHA224 = NISTObjectIdentifiers.id_sha224.getId();

    public static final String DIGEST_SHA256 = NISTObjectIdentifiers.id_sha256.getId();

    public static final String DIGEST_SHA384 = NISTObjectIdentifiers.id_sha384.getId();

    public static final String DIGEST_SHA512 = NISTObjectIdentifiers.id_sha512.getId();

    public static final String DIGEST_RIPE128 = TeleTrusTObjectIdentifiers.ripemd128.getId();

    public static final String DIGEST_RIPE160 = TeleTrusTObjectIdentifiers.ripemd160.getId();

    public static final String DIGEST_RIPE256 = TeleTrusTObjectIdentifiers.ripemd256.getId();

    // Encryption algorithms.
    public static final String ENCRYPTION_RSA = PKCSObjectIdentifiers.rsaEncryption.getId();

    // The id_dsa_with_sha1 OID is used as the DSA algorithm identifier.
    public static final String ENCRYPTION_DSA = X9ObjectIdentifiers.id_dsa_with_sha1.getId();

    /**
     * Returns digest algorithm name that corresponds to the given object identifier (OID).
     *
     * @param digestAlgorithmOID the OID;
     *
     * @return the digest algorithm name.
     */
    public static String getDigestAlgorithmName(String digestAlgorithmOID)
    {
        // Calling equals on the constant means a null argument matches nothing and ends up as the
        // null return value below.
        if (DIGEST_MD5.equals(digestAlgorithmOID))
        {
            return "MD5";
        }

        if (DIGEST_SHA1.equals(digestAlgorithmOID))
        {
            return "SHA-1";
        }

        if (DIGEST_SHA224.equals(digestAlgorithmOID))
        {
            return "SHA-224";
        }

        if (DIGEST_SHA256.equals(digestAlgorithmOID))
        {
            return "SHA-256";
        }

        if (DIGEST_SHA384.equals(digestAlgorithmOID))
        {
            return "SHA-384";
        }

        if (DIGEST_SHA512.equals(digestAlgorithmOID))
        {
            return "SHA-512";
        }

        if (DIGEST_RIPE128.equals(digestAlgorithmOID))
        {
            return "RIPEMD128";
        }

        if (DIGEST_RIPE160.equals(digestAlgorithmOID))
        {
            return "RIPEMD160";
        }

        if (DIGEST_RIPE256.equals(digestAlgorithmOID))
        {
            return "RIPEMD256";
        }

        // An unknown OID is returned unchanged rather than rejected. A caller can tell a mapped
        // result from an unmapped one only by comparing it with the input.
        return digestAlgorithmOID;
    }

    /**
     * Returns algorithm name that corresponds to the given object identifier (OID).
     *
     * @param encryptionAlgOID the OID;
     *
     * @return the algorithm name.
     */
    public static String getEncryptionAlgorithmName(String encryptionAlgOID)
    {
        // Both DSA identifiers map to "DSA", but getEncryptionAlgorithmOID("DSA") always returns
        // id_dsa_with_sha1. A plain id_dsa OID therefore does not survive a round trip.
        if (ENCRYPTION_DSA.equals(encryptionAlgOID))
        {
            return "DSA";
        }

        // The plain id_dsa OID also maps to DSA.
        if (X9ObjectIdentifiers.id_dsa.getId().equals(encryptionAlgOID))
        {
            return "DSA";
        }

        if (ENCRYPTION_RSA.equals(encryptionAlgOID))
        {
            return "RSA";
        }

        // Unrecognised or null input is passed through as is.
        return encryptionAlgOID;
    }

    /**
     * Returns digest algorithm object identifier (OID) that corresponds to the given algorithm name.
     *
     * @param digestAlgName the algorithm name;
     *
     * @return the object identifier (OID).
     */
    public static String getDigestAlgorithmOID(String digestAlgName)
    {
        // Matching is case-sensitive and expects the hyphenated form. "SHA1" or "sha-256" fall
        // through unchanged, even though getDigestWithSignatureAlgorithmName builds the
        // hyphen-less names.
        if ("MD5".equals(digestAlgName))
        {
            return DIGEST_MD5;
        }

        if ("SHA-1".equals(digestAlgName))
        {
            return DIGEST_SHA1;
        }

        if ("SHA-224".equals(digestAlgName))
        {
            return DIGEST_SHA224;
        }

        if ("SHA-256".equals(digestAlgName))
        {
            return DIGEST_SHA256;
        }

        if ("SHA-384".equals(digestAlgName))
        {
            return DIGEST_SHA384;
        }

        if ("SHA-512".equals(digestAlgName))
        {
            return DIGEST_SHA512;
        }

        if ("RIPEMD128".equals(digestAlgName))
        {
            return DIGEST_RIPE128;
        }

        if ("RIPEMD160".equals(digestAlgName))
        {
            return DIGEST_RIPE160;
        }

        if ("RIPEMD256".equals(digestAlgName))
        {
            return DIGEST_RIPE256;
        }

        // An unknown name is returned unchanged, so the result is not guaranteed to be an OID.
        return digestAlgName;
    }

    /**
     * Returns encryption algorithm object identifier (OID) that corresponds to the given algorithm
     * name.
     *
     * @param encryptionAlgName the algorithm name;
     *
     * @return the object identifier (OID).
     */
    public static String getEncryptionAlgorithmOID(String encryptionAlgName)
    {
        if ("RSA".equals(encryptionAlgName))
        {
            return ENCRYPTION_RSA;
        }

        if ("DSA".equals(encryptionAlgName))
        {
            return ENCRYPTION_DSA;
        }

        return encryptionAlgName;
    }

    /**
     * Returns digest with signature algorithm name.
     *
     * @param digestAlgorithmOID the object identifier (OID) of the digest algorithm;
     * @param signatureAlgorithmName the name of the signature algorithm;
     * @return the digest with signature algorithm name.
     * @throws NoSuchAlgorithmException if digest algorithm OID is not valid.
     */
    public static String getDigestWithSignatureAlgorithmName(String digestAlgorithmOID,
            String signatureAlgorithmName) throws NoSuchAlgorithmException
    {
        // The names here drop the hyphen so they join with the signature name. For example,
        // DIGEST_SHA256 with "RSA" gives "SHA256withRSA".
        String digestAlgorithmName = null;
        if (DIGEST_MD5.equals(digestAlgorithmOID))
        {
            digestAlgorithmName = "MD5";
        }
        else if (DIGEST_SHA1.equals(digestAlgorithmOID))
        {
            digestAlgorithmName = "SHA1";
        }
        else if (DIGEST_SHA224.equals(digestAlgorithmOID))
        {
            digestAlgorithmName = "SHA224";
        }
        else if (DIGEST_SHA256.equals(digestAlgorithmOID))
        {
            digestAlgorithmName = "SHA256";
        }
        else if (DIGEST_SHA384.equals(digestAlgorithmOID))
        {
            digestAlgorithmName = "SHA384";
        }
        else if (DIGEST_SHA512.equals(digestAlgorithmOID))
        {
            digestAlgorithmName = "SHA512";
        }
        else if (DIGEST_RIPE128.equals(digestAlgorithmOID))
        {
            digestAlgorithmName = "RIPEMD128";
        }
        else if (DIGEST_RIPE160.equals(digestAlgorithmOID))
        {
            digestAlgorithmName = "RIPEMD160";
        }
        else if (DIGEST_RIPE256.equals(digestAlgorithmOID))
        {
            digestAlgorithmName = "RIPEMD256";
        }
        else
        {
            // Unlike the other lookups, this one throws instead of passing the input through. A
            // null OID also ends here.
            throw new NoSuchAlgorithmException("Invalid digest algorithm.");
        }
        
        
        // signatureAlgorithmName is not checked, so a null value yields a name ending in
        // "withnull".
        return digestAlgorithmName + "with" + signatureAlgorithmName;
    }
}
