/*
 * Generates RSA and EC key pairs, DES secret keys and a CSR on a token whose JCE provider is
 * Bouncy Castle. setUp installs Bouncy Castle and opens the token under its provider name, once
 * for the class. generatePair rebuilds the generated JCA keys into a TokenKeyPair from their
 * native objects; the signing and CSR tests use it. The main test tries every digest of a fixed
 * menu under each digest implementation and counts those the token supports. The benchmark test
 * expects a key from outside the token to fail with TokenException.
 */
package com.tordafen.pkcs11.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.tordafen.commons.algorithm.LP7AlgoUtils;
import com.tordafen.commons.cert.SecurityUtils;
import com.tordafen.commons.cert.util.CSRGeneration;
import com.tordafen.pkcs11.ProviderTokens;
import com.tordafen.pkcs11.i18n.PKCS11AttributeExtractor;
import com.tordafen.pkcs11.objects.template.DefaultTemplateFactory;
import com.tordafen.pkcs11.provider.keys.TokenKeyPair;
import com.tordafen.pkcs11.provider.keys.TokenPrivateKey;
import com.tordafen.pkcs11.provider.keys.TokenPublicKey;
import com.tordafen.pkcs11.provider.keys.TokenSecretKey;
import com.tordafen.pkcs11.provider.keys.keygenerators.TokenSecretKeyGeneration;
import com.tordafen.pkcs11.provider.keys.keypairgenerators.TokenKeyPairGeneration;
import com.tordafen.pkcs11.test.DigitalIdentityTester;
import com.tordafen.pkcs11.test.benchmark.SignatureBenchmark;
import com.tordafen.pkcs11.token.LPToken;

import iaik.pkcs.pkcs11.TokenException;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1String;
import org.bouncycastle.pkcs.PKCS10CertificationRequest;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Key generation, signatures and CSRs on the token; Bouncy Castle is the token's JCE provider (-use_bc),
 * so the software side (hash, verification) goes through it.
 */
public class TokenSigningTest {

    /**
     * Eleven digest names tried in turn. The signing test needs exactly five to sign. The other
     * six must throw NoSuchAlgorithmException and have no matching Signature service.
     */
    private static final String[] MENU_DIGESTS = {"SHA-1", "SHA-224", "SHA-256", "SHA-384", "SHA-512", "SHA-512/224",
        "SHA-512/256", "SHA3-224", "SHA3-256", "SHA3-384", "SHA3-512"};
    private static LPToken token;

    @BeforeClass
    public static void setUp() throws Exception {
        SecurityUtils.installBCProvider();
        token = ProviderTokens.open(SecurityUtils.getProviderName());
    }

    /**
     * The casts require the generator to return TokenPrivateKey and TokenPublicKey; the native
     * objects of both halves are wrapped into one TokenKeyPair.
     */
    private static TokenKeyPair generatePair(String algorithm) throws Exception {
        KeyPair keyPair = TokenKeyPairGeneration.generate(token, algorithm, new DefaultTemplateFactory());
        return new TokenKeyPair(token, ((TokenPrivateKey) keyPair.getPrivate()).getNativeKey(),
            ((TokenPublicKey) keyPair.getPublic()).getNativeKey());
    }

    @Test
    public void tokenSignaturesVerifyInSoftwareForEveryDigestTheTokenSupports() throws Exception {
        // Confirms that the provider installed in setUp became the token's JCE provider.
        assertEquals("BC", token.getJCEProvider());
        LPPkcs11Provider provider = token.getProvider();
        for (String algorithm : new String[] {"RSA", "EC"}) {
            TokenKeyPair keyPair = generatePair(algorithm);
            // The pair's id must equal the hex string of the native public key's id attribute.
            assertEquals(keyPair.getId(), PKCS11AttributeExtractor.getByteArrayHexString(keyPair.getNativePublicKey().getId()));
            // Each DigestImplementationType is set on the shared provider in turn, and the last
            // one stays set after the loop.
            for (DigestImplementationType type : DigestImplementationType.values()) {
                provider.changeDigestImplementation(type);
                int supported = 0;
                for (String digest : MENU_DIGESTS) {
                    try {
                        // The message names the key algorithm, digest and implementation type, so
                        // a failure shows which combination broke.
                        assertTrue(algorithm + " " + digest + " " + type,
                            new DigitalIdentityTester().check(keyPair, LP7AlgoUtils.getAlgorithmOID(digest)));
                        supported++;
                    }
                    catch (NoSuchAlgorithmException e) {
                        // An unsupported digest counts as correct only if the provider also
                        // registers no Signature service for that digest and key algorithm.
                        assertNull(provider.getService("Signature", LP7AlgoUtils.getSignatureAlgorithmName(digest, algorithm)));
                    }
                }
                // The counter restarts for each key algorithm and each type. For example, RSA with
                // each type must reach 5 of 11.
                assertEquals(5, supported);
            }
        }
    }

    @Test
    public void benchmarkReportsAFailedSignatureAsATokenException() throws Exception {
        // This EC pair comes from the default software provider, so its private key is not a token
        // key.
        KeyPairGenerator software = KeyPairGenerator.getInstance("EC");
        try {
            // Only a TokenException passes; any other exception fails the test.
            new SignatureBenchmark(token.getProvider(), software.generateKeyPair().getPrivate()).execute("SHA-256", 2, 2);
            fail("a key off the token cannot sign");
        }
        catch (TokenException expected) {
        }
    }

    @Test
    public void csrKeepsAnEscapedCommaAndHasNoAttributesWithoutExtensionRequest() throws Exception {
        TokenKeyPair keyPair = generatePair("RSA");
        // The backslash keeps the comma inside the common name instead of starting a new RDN.
        PKCS10CertificationRequest csr = CSRGeneration.generate("CN=Alice\\, Jr, C=FR", null,
            keyPair.toJceKeyPair(), "SHA-256", token.getProvider());
        // The first commonName RDN, looked up by its standard OID, must hold the comma unescaped.
        assertEquals("Alice, Jr", ((ASN1String) csr.getSubject().getRDNs(
            new ASN1ObjectIdentifier("2.5.4.3"))[0].getFirst().getValue()).getString());
        // With null as the second argument, the request carries no attributes, hence no extension
        // request.
        assertEquals(0, csr.getAttributes().length);
    }

    @Test
    public void desSecretKeysAreGeneratedOnTheToken() throws Exception {
        for (String algorithm : new String[] {"DES", "DES2", "DES3"}) {
            TokenSecretKey key = (TokenSecretKey) TokenSecretKeyGeneration.generate(token, algorithm, new DefaultTemplateFactory());
            assertEquals(algorithm, key.getAlgorithm());
            // 32 hex characters means each generated key's id is 16 bytes.
            assertEquals(32, PKCS11AttributeExtractor.getByteArrayHexString(key.getNativeKey().getId()).length());
        }
    }
}
