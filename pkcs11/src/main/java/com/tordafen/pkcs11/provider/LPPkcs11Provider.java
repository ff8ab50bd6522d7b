/*
 * Turns one token into a JCA provider whose services depend on the mechanisms the token reports.
 * The constructor reads the mechanism codes once into a set, registers a service for each
 * supported digest and signature, and stores the provider in a static map by name. Services other
 * than SecureRandom are TokenService objects that build their SPI with this provider, so the SPIs
 * can reach the token, the mechanism checks and the digest method. digest picks software or token
 * hashing from a volatile setting that changeDigestImplementation may switch at any time.
 */
package com.tordafen.pkcs11.provider;

import static iaik.pkcs.pkcs11.wrapper.PKCS11Constants.CKM_ECDSA;
import static iaik.pkcs.pkcs11.wrapper.PKCS11Constants.CKM_RSA_PKCS;
import static iaik.pkcs.pkcs11.wrapper.PKCS11Constants.CKM_SHA1_RSA_PKCS;
import static iaik.pkcs.pkcs11.wrapper.PKCS11Constants.CKM_SHA224;
import static iaik.pkcs.pkcs11.wrapper.PKCS11Constants.CKM_SHA224_RSA_PKCS;
import static iaik.pkcs.pkcs11.wrapper.PKCS11Constants.CKM_SHA256;
import static iaik.pkcs.pkcs11.wrapper.PKCS11Constants.CKM_SHA256_RSA_PKCS;
import static iaik.pkcs.pkcs11.wrapper.PKCS11Constants.CKM_SHA384;
import static iaik.pkcs.pkcs11.wrapper.PKCS11Constants.CKM_SHA384_RSA_PKCS;
import static iaik.pkcs.pkcs11.wrapper.PKCS11Constants.CKM_SHA3_224;
import static iaik.pkcs.pkcs11.wrapper.PKCS11Constants.CKM_SHA3_224_RSA_PKCS;
import static iaik.pkcs.pkcs11.wrapper.PKCS11Constants.CKM_SHA3_256;
import static iaik.pkcs.pkcs11.wrapper.PKCS11Constants.CKM_SHA3_256_RSA_PKCS;
import static iaik.pkcs.pkcs11.wrapper.PKCS11Constants.CKM_SHA3_384;
import static iaik.pkcs.pkcs11.wrapper.PKCS11Constants.CKM_SHA3_384_RSA_PKCS;
import static iaik.pkcs.pkcs11.wrapper.PKCS11Constants.CKM_SHA3_512;
import static iaik.pkcs.pkcs11.wrapper.PKCS11Constants.CKM_SHA3_512_RSA_PKCS;
import static iaik.pkcs.pkcs11.wrapper.PKCS11Constants.CKM_SHA512;
import static iaik.pkcs.pkcs11.wrapper.PKCS11Constants.CKM_SHA512_224;
import static iaik.pkcs.pkcs11.wrapper.PKCS11Constants.CKM_SHA512_256;
import static iaik.pkcs.pkcs11.wrapper.PKCS11Constants.CKM_SHA512_RSA_PKCS;
import static iaik.pkcs.pkcs11.wrapper.PKCS11Constants.CKM_SHA_1;

import com.tordafen.commons.algorithm.LP7AlgoUtils;
import com.tordafen.pkcs11.provider.keys.keygenerators.TokenSecretKeyGeneration;
import com.tordafen.pkcs11.provider.keys.keypairgenerators.TokenKeyPairGeneration;
import com.tordafen.pkcs11.provider.spi.TokenKeyStoreSpi;
import com.tordafen.pkcs11.provider.spi.TokenMessageDigestSpi;
import com.tordafen.pkcs11.provider.spi.TokenSecureRandomSpi;
import com.tordafen.pkcs11.provider.spi.TokenSignatureSpi;
import com.tordafen.pkcs11.session.LPSession;
import com.tordafen.pkcs11.token.LPToken;

import iaik.pkcs.pkcs11.Mechanism;
import iaik.pkcs.pkcs11.TokenException;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.Provider;
import java.security.ProviderException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * JCA provider of one token: SecureRandom "PKCS11", MessageDigest and "&lt;digest&gt;with&lt;RSA|ECDSA&gt;"
 * Signature for the digests the token supports, KeyStore "PKCS11". It is never installed; it is
 * used as getInstance(algorithm, provider).
 */
public class LPPkcs11Provider extends Provider {

    public static final String KEYSTORE_TYPE = "PKCS11";

    /** The digests, their token digest mechanism and their token RSA signature mechanism (-1: none). */
    private static final String[] DIGESTS = {"SHA-1", "SHA-224", "SHA-256", "SHA-384", "SHA-512", "SHA-512/224",
        "SHA-512/256", "SHA3-224", "SHA3-256", "SHA3-384", "SHA3-512"};
    /**
     * Parallel to DIGESTS: index i of each array belongs to the digest at index i, so a new digest
     * must go at the same place in all three. The value -1 marks SHA-512/224 and SHA-512/256 as
     * having no RSA mechanism.
     */
    private static final long[] DIGEST_MECHANISMS = {CKM_SHA_1, CKM_SHA224, CKM_SHA256, CKM_SHA384, CKM_SHA512,
        CKM_SHA512_224, CKM_SHA512_256, CKM_SHA3_224, CKM_SHA3_256, CKM_SHA3_384, CKM_SHA3_512};
    private static final long[] RSA_MECHANISMS = {CKM_SHA1_RSA_PKCS, CKM_SHA224_RSA_PKCS, CKM_SHA256_RSA_PKCS,
        CKM_SHA384_RSA_PKCS, CKM_SHA512_RSA_PKCS, -1, -1, CKM_SHA3_224_RSA_PKCS, CKM_SHA3_256_RSA_PKCS,
        CKM_SHA3_384_RSA_PKCS, CKM_SHA3_512_RSA_PKCS};

    /** The providers by name, for the SecureRandom that the JCA builds by class name. */
    private static final Map<String, LPPkcs11Provider> PROVIDERS = new ConcurrentHashMap<String, LPPkcs11Provider>();

    private final LPToken token;
    /**
     * Filled only in the constructor and only read afterwards.
     */
    private final Set<Long> mechanisms = new HashSet<Long>();
    /**
     * Volatile so that a switch made by changeDigestImplementation is seen by digest on other
     * threads; EXTERNAL until changed.
     */
    private volatile DigestImplementationType digestImplementationType = DigestImplementationType.EXTERNAL;

    public LPPkcs11Provider(LPToken token) {
        // The name comes from the token description alone, so two tokens with the same description
        // give the same name, and the later provider replaces the earlier one in PROVIDERS.
        super("LPPKCS11-" + token.getDescription(), "1.0", "PKCS#11 provider of the token " + token.getDescription());
        this.token = token;
        try {
            for (Mechanism mechanism : token.getNativeToken().getMechanismList()) {
                mechanisms.add(mechanism.getMechanismCode());
            }
        }
        catch (TokenException e) {
            // Without a mechanism list no provider is built; the checked TokenException is wrapped
            // in the unchecked ProviderException.
            throw new ProviderException(e);
        }
        // A plain Service, so the JCA builds this SPI from the class name. The KeyStore below is
        // registered whatever the mechanisms.
        putService(new Service(this, "SecureRandom", "PKCS11", TokenSecureRandomSpi.class.getName(), null, null));
        putService(new TokenService("KeyStore", KEYSTORE_TYPE, TokenKeyStoreSpi.class, null, null));
        for (int i = 0; i < DIGESTS.length; i++) {
            String digest = DIGESTS[i];
            if (mechanisms.contains(DIGEST_MECHANISMS[i])) {
                putService(new TokenService("MessageDigest", digest, TokenMessageDigestSpi.class, digest, null));
                // An EC signature needs both the digest mechanism and CKM_ECDSA, because it is
                // registered only inside the digest check.
                if (mechanisms.contains(CKM_ECDSA)) {
                    putService(new TokenService("Signature", LP7AlgoUtils.getSignatureAlgorithmName(digest, "EC"), TokenSignatureSpi.class, digest, "EC"));
                }
            }
            // RSA signatures do not depend on the digest mechanism. For example, a token with
            // CKM_SHA256_RSA_PKCS and CKM_RSA_PKCS but no CKM_SHA256 gets the SHA-256 RSA
            // signature yet no SHA-256 MessageDigest.
            if (mechanisms.contains(RSA_MECHANISMS[i]) && mechanisms.contains(CKM_RSA_PKCS)) {
                putService(new TokenService("Signature", LP7AlgoUtils.getSignatureAlgorithmName(digest, "RSA"), TokenSignatureSpi.class, digest, "RSA"));
            }
        }
        // Registered once every service is in place, so getInstance finds the complete provider by
        // getName().
        PROVIDERS.put(getName(), this);
    }

    /**
     * @return the provider of that name, null when there is none
     */
    public static LPPkcs11Provider getInstance(String name) {
        // ConcurrentHashMap.get throws NullPointerException on a null key, hence the check.
        return (name == null) ? null : PROVIDERS.get(name);
    }

    public LPToken getToken() {
        return token;
    }

    private boolean hasMechanism(long mechanism) {
        return mechanisms.contains(mechanism);
    }

    public boolean canGenerateKeyPair(String algorithm) {
        // An algorithm missing from the generation map gives null and so false, before the token's
        // mechanism set is checked.
        Long mechanism = TokenKeyPairGeneration.MECHANISMS.get(algorithm);
        return mechanism != null && hasMechanism(mechanism);
    }

    public boolean canGenerateSecretKey(String algorithm) {
        Long mechanism = TokenSecretKeyGeneration.MECHANISMS.get(algorithm);
        return mechanism != null && hasMechanism(mechanism);
    }

    public DigestImplementationType getDigestImplementationType() {
        return digestImplementationType;
    }

    public void changeDigestImplementation(DigestImplementationType digestImplementationType) {
        this.digestImplementationType = digestImplementationType;
    }

    /**
     * @return the token's RSA signature mechanism that hashes with the digest, -1 if there is none
     */
    public static long getRSAMechanism(String digest) {
        // The name must match an entry of DIGESTS exactly, e.g. "SHA-256"; any other name gives
        // indexOf -1 and an ArrayIndexOutOfBoundsException. "SHA-512/224" returns -1.
        return RSA_MECHANISMS[Arrays.asList(DIGESTS).indexOf(digest)];
    }

    /**
     * Hashes the data where the digest implementation type says: INTERNAL on the token, EXTERNAL in
     * software with the token's JCE provider (the default one when it has none).
     */
    public byte[] digest(String digest, byte[] data) throws GeneralSecurityException {
        if (digestImplementationType == DigestImplementationType.EXTERNAL) {
            String jceProvider = token.getJCEProvider();
            // Software hashing through the token's named JCE provider. An unknown algorithm or
            // provider name surfaces as the GeneralSecurityException subtype that
            // MessageDigest.getInstance throws.
            return ((jceProvider == null) ? MessageDigest.getInstance(digest)
                : MessageDigest.getInstance(digest, jceProvider)).digest(data);
        }
        // Same lookup as getRSAMechanism, so an unknown digest name fails here before any token
        // call.
        Mechanism mechanism = Mechanism.get(DIGEST_MECHANISMS[Arrays.asList(DIGESTS).indexOf(digest)]);
        // 64 bytes fits the longest outputs listed, SHA-512 and SHA3-512. The result is cut to the
        // returned length, e.g. 32 bytes for SHA-256.
        byte[] hash = new byte[64];
        try {
            // A read-only session is enough for hashing; holding its lock keeps other threads off
            // the shared session for the single call.
            LPSession session = token.getUserROSessionPool().select();
            int length;
            synchronized (session) {
                length = session.getSession().digestSingle(mechanism, data, 0, data.length, hash, 0, hash.length);
            }
            return Arrays.copyOf(hash, length);
        }
        catch (TokenException e) {
            // Token failures leave as the unchecked ProviderException, not as the declared
            // GeneralSecurityException.
            throw new ProviderException(e);
        }
    }

    /**
     * Services built with this provider, as the JCA cannot hand it to a class it builds by name.
     */
    private final class TokenService extends Service {

        /**
         * Null for the KeyStore service; the digest name for digest and signature services.
         */
        private final String digest;
        /**
         * Set only for signatures, to "EC" or "RSA".
         */
        private final String keyAlgorithm;

        TokenService(String type, String algorithm, Class<?> spi, String digest, String keyAlgorithm) {
            super(LPPkcs11Provider.this, type, algorithm, spi.getName(), null, null);
            this.digest = digest;
            this.keyAlgorithm = keyAlgorithm;
        }

        @Override
        public Object newInstance(Object constructorParameter) {
            if (getType().equals("MessageDigest")) {
                return new TokenMessageDigestSpi(LPPkcs11Provider.this, digest);
            }
            if (getType().equals("Signature")) {
                return new TokenSignatureSpi(LPPkcs11Provider.this, digest, keyAlgorithm);
            }
            return new TokenKeyStoreSpi(LPPkcs11Provider.this);
        }
    }
}
