/*
 * Puts the first key entry of a PKCS#12 keystore onto a token. It loads the store and picks the
 * alias, then builds templates through TemplateFactory, with requirements that depend on the
 * token's info. The private key, public key and certificate share one random hex id and take the
 * alias as label; each other certificate of the chain gets an id of its own. The objects are
 * created in list order, then the token's key entries are read again and the one whose certificate
 * carries the new id is returned.
 */
package com.tordafen.pkcs11.key;

import com.tordafen.fileutils.io.InputSource;
import com.tordafen.pkcs11.i18n.PKCS11AttributeExtractor;
import com.tordafen.pkcs11.objects.template.TemplateFactory;
import com.tordafen.pkcs11.objects.template.TemplateRequirements;
import com.tordafen.pkcs11.objects.template.TemplateRequirementsFactories;
import com.tordafen.pkcs11.objects.template.TemplateRequirementsFactory;
import com.tordafen.pkcs11.rng.RNG;
import com.tordafen.pkcs11.session.LPSession;

import iaik.pkcs.pkcs11.objects.ECPrivateKey;
import iaik.pkcs.pkcs11.objects.ECPublicKey;
import iaik.pkcs.pkcs11.objects.PKCS11Object;
import iaik.pkcs.pkcs11.objects.RSAPrivateKey;
import iaik.pkcs.pkcs11.objects.RSAPublicKey;
import iaik.pkcs.pkcs11.objects.X509PublicKeyCertificate;

import java.io.InputStream;
import java.math.BigInteger;
import java.security.Key;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPrivateCrtKey;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;

/**
 * Imports the first key entry of a PKCS#12 file into a token: the private key (RSA or EC), its
 * public key and its certificate under one new CKA_ID, and the other certificates of its chain,
 * each under an id of its own. The PKCS#12 alias is offered as label.
 */
public class PKCS12Importer {

    private final TemplateFactory templateFactory;
    /**
     * A null provider name makes KeyStore.getInstance use the default provider lookup.
     */
    private final String provider;

    /**
     * @param provider name of the JCA provider that parses the file, null for the default
     */
    public PKCS12Importer(TemplateFactory templateFactory, String provider) {
        this.templateFactory = templateFactory;
        this.provider = provider;
    }

    /**
     * @return the key entry created, read back from the token
     */
    public LPKeyEntry importPKCS12(InputSource source, char[] password, LPSession session) throws Exception {
        KeyStore keyStore = (provider == null) ? KeyStore.getInstance("PKCS12") : KeyStore.getInstance("PKCS12", provider);
        InputStream in = source.openStream();
        try {
            // The same password opens the store here and the key below.
            keyStore.load(in, password);
        } finally {
            in.close();
        }
        String alias = null;
        // "First" means first in the order aliases() gives, which the KeyStore implementation
        // sets. Later key entries are ignored, because alias is set only while it is still null.
        for (String a : Collections.list(keyStore.aliases())) {
            if (alias == null && keyStore.isKeyEntry(a)) {
                alias = a;
            }
        }
        if (alias == null) {
            throw new IllegalArgumentException("No key entry in the PKCS#12 file");
        }
        Key key = keyStore.getKey(alias, password);
        // chain[0] is the entry's own certificate; the rest of the chain follows it.
        Certificate[] chain = keyStore.getCertificateChain(alias);
        X509Certificate certificate = (X509Certificate) chain[0];
        TemplateRequirementsFactory requirementsFactory = TemplateRequirementsFactories.newInstance(
                session.getToken().getTokenInfo());
        // One id is made for the key pair and the certificate, so LPKeyEntriesFinder will pair
        // them.
        String id = RNG.generateHexId(session.getToken());
        // The public key info is taken from the certificate, not from the private key; only the EC
        // branch uses it, for the curve parameters and the point.
        SubjectPublicKeyInfo publicKeyInfo = SubjectPublicKeyInfo.getInstance(certificate.getPublicKey().getEncoded());
        List<PKCS11Object> templates = new ArrayList<PKCS11Object>();
        // Only RSA keys that carry their CRT components are taken here; any other private key, RSA
        // or not, reaches the final else and throws.
        if (key instanceof RSAPrivateCrtKey) {
            RSAPrivateCrtKey rsaKey = (RSAPrivateCrtKey) key;
            RSAPrivateKey privateKey = templateFactory.create(label(requirementsFactory.createRSAPrivateKeyRequirements(id), alias));
            // Each value is stored as unsigned big-endian bytes, without the sign byte that
            // BigInteger adds.
            privateKey.getModulus().setByteArrayValue(unsigned(rsaKey.getModulus()));
            privateKey.getPublicExponent().setByteArrayValue(unsigned(rsaKey.getPublicExponent()));
            privateKey.getPrivateExponent().setByteArrayValue(unsigned(rsaKey.getPrivateExponent()));
            privateKey.getPrime1().setByteArrayValue(unsigned(rsaKey.getPrimeP()));
            privateKey.getPrime2().setByteArrayValue(unsigned(rsaKey.getPrimeQ()));
            privateKey.getExponent1().setByteArrayValue(unsigned(rsaKey.getPrimeExponentP()));
            privateKey.getExponent2().setByteArrayValue(unsigned(rsaKey.getPrimeExponentQ()));
            privateKey.getCoefficient().setByteArrayValue(unsigned(rsaKey.getCrtCoefficient()));
            RSAPublicKey publicKey = templateFactory.create(label(requirementsFactory.createRSAPublicKeyRequirements(id), alias));
            // PKCS#11 does not allow CKA_MODULUS_BITS when a public key is created rather than
            // generated, so it is left out of the template.
            publicKey.getModulusBits().setPresent(false);
            publicKey.getModulus().setByteArrayValue(unsigned(rsaKey.getModulus()));
            publicKey.getPublicExponent().setByteArrayValue(unsigned(rsaKey.getPublicExponent()));
            templates.add(privateKey);
            templates.add(publicKey);
        } else if (key instanceof java.security.interfaces.ECPrivateKey) {
            // The curve parameters are the DER form of the certificate's algorithm parameters, a
            // named curve or explicit ones, and both keys use them as CKA_EC_PARAMS.
            byte[] parameters = publicKeyInfo.getAlgorithm().getParameters().toASN1Primitive().getEncoded();
            ECPrivateKey privateKey = templateFactory.create(label(requirementsFactory.createECDSAPrivateKeyRequirements(id), alias));
            privateKey.getEcdsaParams().setByteArrayValue(parameters);
            privateKey.getValue().setByteArrayValue(unsigned(((java.security.interfaces.ECPrivateKey) key).getS()));
            ECPublicKey publicKey = templateFactory.create(label(requirementsFactory.createECDSAPublicKeyRequirements(id), alias));
            publicKey.getEcdsaParams().setByteArrayValue(parameters);
            // CKA_EC_POINT wants the point as a DER OCTET STRING, so the raw bytes of the
            // certificate's key bit string are wrapped in one.
            publicKey.getEcPoint().setByteArrayValue(
                    new DEROctetString(publicKeyInfo.getPublicKeyData().getBytes()).getEncoded());
            templates.add(privateKey);
            templates.add(publicKey);
        } else {
            throw new IllegalArgumentException("Unsupported key: " + key.getAlgorithm());
        }
        // The certificate gets the same id and label as the key pair.
        templates.add(templateFactory.create(
                label(requirementsFactory.createX509PublicKeyCertificateRequirements(id), alias), certificate));
        // Chain certificates start at index 1. Each gets its own random id and no label, so none
        // of them matches the private key's id.
        for (int i = 1; i < chain.length; i++) {
            templates.add(templateFactory.create(requirementsFactory.createX509PublicKeyCertificateRequirements(
                    RNG.generateHexId(session.getToken())), (X509Certificate) chain[i]));
        }
        // Objects are created in list order: private key, public key, entry certificate, then the
        // rest of the chain.
        for (PKCS11Object template : templates) {
            session.createObject(template, PKCS11Object.class);
        }
        // The entry is read back through the finder, so it comes with the token's key wrappers and
        // its certificate path. It is matched by the hex form of its certificate's id.
        for (LPKeyEntry entry : LPKeyEntriesFinder.find(session)) {
            if (id.equals(PKCS11AttributeExtractor.getByteArrayHexString(
                    entry.getNativeCertificate().getId()))) {
                return entry;
            }
        }
        // Thrown when no entry's certificate has the new id, for example when the created
        // certificate cannot be converted.
        throw new IllegalStateException("The imported key entry is not found on the token");
    }

    /**
     * This changes the requirements in place by setting the default for "Storage.Label", and
     * returns the same object so it can be used inline.
     */
    private static <T extends TemplateRequirements> T label(T requirements, String alias) {
        requirements.getDefaultValues().put("Storage.Label", alias);
        return requirements;
    }

    /**
     * BigInteger.toByteArray gives two's complement, which adds a leading zero byte when the top
     * bit is set. For example, 255 gives {0x00, 0xFF}, and that becomes {0xFF}.
     */
    private static byte[] unsigned(BigInteger value) {
        byte[] bytes = value.toByteArray();
        // Checking the length keeps zero itself as the single byte {0x00} instead of making it
        // empty.
        if (bytes.length > 1 && bytes[0] == 0) {
            byte[] stripped = new byte[bytes.length - 1];
            System.arraycopy(bytes, 1, stripped, 0, stripped.length);
            return stripped;
        }
        return bytes;
    }
}
