/*
 * Creates an RSA or EC key pair on a token. A random hex id from the hardware or a caller-given
 * generator goes into both the public and private key requirements, which are built from the
 * token's info and turned into templates by the template factory. The pair is generated through a
 * logged-in user read-write session with the mechanism from MECHANISMS, and both native keys are
 * returned as token keys inside a java.security.KeyPair.
 */
package com.tordafen.pkcs11.provider.keys.keypairgenerators;

import static iaik.pkcs.pkcs11.wrapper.PKCS11Constants.CKM_EC_KEY_PAIR_GEN;
import static iaik.pkcs.pkcs11.wrapper.PKCS11Constants.CKM_RSA_PKCS_KEY_PAIR_GEN;

import com.tordafen.pkcs11.objects.template.TemplateFactory;
import com.tordafen.pkcs11.objects.template.TemplateRequirementsFactories;
import com.tordafen.pkcs11.objects.template.TemplateRequirementsFactory;
import com.tordafen.pkcs11.provider.LPPkcs11Provider;
import com.tordafen.pkcs11.provider.keys.TokenPrivateKey;
import com.tordafen.pkcs11.provider.keys.TokenPublicKey;
import com.tordafen.pkcs11.rng.RNG;
import com.tordafen.pkcs11.rng.RandomGenerator;
import com.tordafen.pkcs11.rng.RandomGeneratorFactory;
import com.tordafen.pkcs11.session.LPSession;
import com.tordafen.pkcs11.token.LPToken;

import iaik.pkcs.pkcs11.Mechanism;
import iaik.pkcs.pkcs11.objects.PKCS11Object;

import java.security.KeyPair;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

/**
 * Generates key pairs on a token; both keys share a random hex CKA_ID.
 */
public final class TokenKeyPairGeneration {

    /** The generation mechanism of each algorithm. */
    public static final Map<String, Long> MECHANISMS = new HashMap<String, Long>();

    static {
        // RSA and EC are the only names generate accepts; each maps to its pair-generation
        // mechanism.
        MECHANISMS.put("RSA", CKM_RSA_PKCS_KEY_PAIR_GEN);
        MECHANISMS.put("EC", CKM_EC_KEY_PAIR_GEN);
    }

    private TokenKeyPairGeneration() {
    }

    /**
     * The shared id comes from the token's hardware random generator.
     */
    public static KeyPair generate(LPToken token, String algorithm, TemplateFactory templateFactory) throws Exception {
        return generate(token, algorithm, templateFactory, RandomGeneratorFactory.getHardwareInstance(token));
    }

    /**
     * The caller picks the id source; the pair is still made on the provider's token.
     */
    public static KeyPair generate(LPPkcs11Provider provider, String algorithm, TemplateFactory templateFactory,
            RandomGenerator randomGenerator) throws Exception {
        return generate(provider.getToken(), algorithm, templateFactory, randomGenerator);
    }

    private static KeyPair generate(LPToken token, String algorithm, TemplateFactory templateFactory,
            RandomGenerator randomGenerator) throws Exception {
        // One id for both templates, so the public and private key carry the same CKA_ID and can
        // be matched later.
        String id = RNG.generateHexId(randomGenerator);
        TemplateRequirementsFactory requirementsFactory = TemplateRequirementsFactories.newInstance(token.getTokenInfo());
        PKCS11Object publicKeyTemplate;
        PKCS11Object privateKeyTemplate;
        if (algorithm.equals("RSA")) {
            publicKeyTemplate = templateFactory.create(requirementsFactory.createRSAPublicKeyRequirements(id));
            privateKeyTemplate = templateFactory.create(requirementsFactory.createRSAPrivateKeyRequirements(id));
        }
        else if (algorithm.equals("EC")) {
            // EC pairs use the ECDSA requirement sets for both halves.
            publicKeyTemplate = templateFactory.create(requirementsFactory.createECDSAPublicKeyRequirements(id));
            privateKeyTemplate = templateFactory.create(requirementsFactory.createECDSAPrivateKeyRequirements(id));
        }
        else {
            // Matching is exact and case-sensitive, so "rsa" or "ECDSA" end here after an id was
            // already drawn.
            throw new NoSuchAlgorithmException(algorithm);
        }
        // Generation runs on a pooled read-write user session, and login is called on it before
        // use.
        LPSession session = token.getUserRWSessionPool().select();
        session.login();
        iaik.pkcs.pkcs11.objects.KeyPair keyPair;
        // The lock keeps other threads sharing this pooled session from interleaving their calls
        // with the generation.
        synchronized (session) {
            keyPair = session.getSession().generateKeyPair(Mechanism.get(MECHANISMS.get(algorithm)), publicKeyTemplate,
                privateKeyTemplate);
        }
        // java.security.KeyPair takes the public key first; both halves keep a reference to the
        // same token.
        return new KeyPair(new TokenPublicKey(token, keyPair.getPublicKey()), new TokenPrivateKey(token, keyPair.getPrivateKey()));
    }
}
