/*
 * Tests the token's JCA provider while a counting SHA-256 serves as the token's JCE provider. The
 * counter lets the digest test tell software hashing from hashing on the token. setUp registers
 * the counting provider and opens the token under that provider's name, once for the whole class.
 * The tests share the static token, provider and counter. The digest test reads the counter before
 * and after each phase of a digest-implementation switch. The other tests check which services the
 * provider exposes and that creating a SecureRandom depends on a security property.
 */
package com.tordafen.pkcs11.provider;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.tordafen.commons.algorithm.SecurityServiceFactory;
import com.tordafen.pkcs11.ProviderTokens;
import com.tordafen.pkcs11.objects.template.DefaultTemplateFactory;
import com.tordafen.pkcs11.provider.keys.keypairgenerators.TokenKeyPairGeneration;
import com.tordafen.pkcs11.test.SignatureTestUtils;
import com.tordafen.pkcs11.token.LPToken;

import java.security.KeyPair;
import java.security.MessageDigest;
import java.security.MessageDigestSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.BeforeClass;
import org.junit.Test;

public class LPPkcs11ProviderTest {

    /**
     * Counts finished digests across every CountingSHA256 instance. It is static and atomic so a
     * test can compare it before and after a call, whichever instance or thread did the hashing.
     */
    private static final AtomicInteger SOFTWARE_HASHES = new AtomicInteger();
    private static LPToken token;
    private static LPPkcs11Provider provider;

    /** SHA-256 of the JDK that counts its digests: the token's JCE provider in these tests. */
    public static class CountingSHA256 extends MessageDigestSpi {
        /**
         * The SUN SHA-256 that does the real hashing; each CountingSHA256 wraps its own instance
         * and only forwards calls to it.
         */
        private final MessageDigest digest;

        /**
         * A public no-argument constructor, because JCA creates the class by reflection from the
         * class name registered in setUp.
         */
        public CountingSHA256() throws Exception {
            digest = MessageDigest.getInstance("SHA-256", "SUN");
        }

        protected void engineUpdate(byte input) {
            digest.update(input);
        }

        protected void engineUpdate(byte[] input, int offset, int len) {
            digest.update(input, offset, len);
        }

        protected byte[] engineDigest() {
            // Counts only when a digest is finished, not on each update, so one message counts
            // once however many update calls fed it.
            SOFTWARE_HASHES.incrementAndGet();
            return digest.digest();
        }

        protected void engineReset() {
            digest.reset();
        }
    }

    @BeforeClass
    public static void setUp() throws Exception {
        // The anonymous subclass's instance initializer maps the standard service key to the class
        // name, which is why CountingSHA256 must be a public static nested class.
        Provider counting = new Provider("Counting", "1", "counts SHA-256 digests") {
            {
                put("MessageDigest.SHA-256", CountingSHA256.class.getName());
            }
        };
        // The provider must be registered before the token is opened with its name "Counting", so
        // the token's software hashing can resolve to CountingSHA256.
        Security.addProvider(counting);
        token = ProviderTokens.open("Counting");
        provider = token.getProvider();
    }

    @Test
    public void digestsAgreeAndTheSwitchMovesTheHashingOffTheSoftware() throws Exception {
        byte[] data = "Hello World !".getBytes();
        // The reference value comes straight from SUN and bypasses the counting provider, so it
        // leaves the counter unchanged.
        byte[] expected = MessageDigest.getInstance("SHA-256", "SUN").digest(data);
        // The key pair is generated before the counter is read, so any hashing done during
        // generation falls outside the measured window.
        KeyPair keyPair = TokenKeyPairGeneration.generate(token, "RSA", new DefaultTemplateFactory());

        provider.changeDigestImplementation(DigestImplementationType.EXTERNAL);
        int before = SOFTWARE_HASHES.get();
        assertArrayEquals(expected, SecurityServiceFactory.createMessageDigest("SHA-256", provider).digest(data));
        SignatureTestUtils.sign(keyPair.getPrivate(), "SHA-256", provider);
        // With EXTERNAL, the digest call and the signature's hash each count once. For example, a
        // counter of 5 before must read 7 here.
        assertEquals(before + 2, SOFTWARE_HASHES.get());

        provider.changeDigestImplementation(DigestImplementationType.INTERNAL);
        assertSame(DigestImplementationType.INTERNAL, provider.getDigestImplementationType());
        MessageDigest onToken = SecurityServiceFactory.createMessageDigest("SHA-256", provider);
        // Feeding update and then digest, unlike the one-shot call above, exercises the
        // incremental path on the token.
        onToken.update(data);
        assertArrayEquals(expected, onToken.digest());
        SignatureTestUtils.sign(keyPair.getPrivate(), "SHA-256", provider);
        // With INTERNAL, the digest and the signature hash on the token, so the counter must still
        // read before + 2 after both calls.
        assertEquals(before + 2, SOFTWARE_HASHES.get());
    }

    @Test
    public void servicesFollowTheTokenMechanisms() throws Exception {
        assertNotNull(provider.getService("Signature", "SHA256withRSA"));
        assertNotNull(provider.getService("Signature", "SHA512withECDSA"));
        // The KeyStore service is looked up under the provider's own constant type.
        assertNotNull(provider.getService("KeyStore", LPPkcs11Provider.KEYSTORE_TYPE));
        // SoftHSM2 has no SHA-3 mechanisms.
        assertNull(provider.getService("Signature", "SHA3-256withRSA"));
        assertNull(provider.getService("MessageDigest", "SHA3-256"));
        // Key generation follows the token's mechanisms: EC pairs yes, DSA pairs no, DES2 secret
        // keys yes.
        assertTrue(provider.canGenerateKeyPair("EC"));
        assertFalse(provider.canGenerateKeyPair("DSA"));
        assertTrue(provider.canGenerateSecretKey("DES2"));
    }

    @Test
    public void secureRandomDrawsFromTheTokenNamedBySecurityProperties() throws Exception {
        // The property must name the provider before getInstance runs. It is removed in finally so
        // no later code sees it, even when getInstance throws.
        SecurityProperties.setSecureRandomProvider(provider.getName());
        SecureRandom random;
        try {
            random = SecureRandom.getInstance("PKCS11", provider);
        }
        finally {
            SecurityProperties.removeSecureRandomProvider();
        }
        byte[] first = new byte[32];
        byte[] second = new byte[32];
        random.nextBytes(first);
        random.nextBytes(second);
        // Two 32-byte draws from the token must differ.
        assertFalse(Arrays.equals(first, second));
        // A zero-length request must return without throwing.
        random.nextBytes(new byte[0]);
        try {
            // Once the property is removed, the same getInstance call must throw.
            SecureRandom.getInstance("PKCS11", provider);
            fail("no provider named");
        }
        catch (Exception expected) {
            // The property is removed: nothing tells the SecureRandom which token to use.
        }
    }
}
