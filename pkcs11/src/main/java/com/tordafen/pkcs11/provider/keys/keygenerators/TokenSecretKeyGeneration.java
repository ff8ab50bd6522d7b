/*
 * Creates a secret key on a token for one of four algorithm names. A random hex id, from either
 * the token's hardware generator or a caller's generator, goes into requirements built from the
 * token's info. The template factory turns those requirements into a template, and the key is
 * generated through a logged-in user read-write session with the mechanism looked up in
 * MECHANISMS. The new native key is returned as a TokenSecretKey of the same token.
 */
package com.tordafen.pkcs11.provider.keys.keygenerators;

import static iaik.pkcs.pkcs11.wrapper.PKCS11Constants.CKM_AES_KEY_GEN;
import static iaik.pkcs.pkcs11.wrapper.PKCS11Constants.CKM_DES2_KEY_GEN;
import static iaik.pkcs.pkcs11.wrapper.PKCS11Constants.CKM_DES3_KEY_GEN;
import static iaik.pkcs.pkcs11.wrapper.PKCS11Constants.CKM_DES_KEY_GEN;

import com.tordafen.pkcs11.objects.template.TemplateFactory;
import com.tordafen.pkcs11.objects.template.TemplateRequirementsFactories;
import com.tordafen.pkcs11.objects.template.TemplateRequirementsFactory;
import com.tordafen.pkcs11.provider.LPPkcs11Provider;
import com.tordafen.pkcs11.provider.keys.TokenSecretKey;
import com.tordafen.pkcs11.rng.RNG;
import com.tordafen.pkcs11.rng.RandomGenerator;
import com.tordafen.pkcs11.rng.RandomGeneratorFactory;
import com.tordafen.pkcs11.session.LPSession;
import com.tordafen.pkcs11.token.LPToken;

import iaik.pkcs.pkcs11.Mechanism;
import iaik.pkcs.pkcs11.objects.PKCS11Object;
import iaik.pkcs.pkcs11.objects.SecretKey;

import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

/**
 * Generates secret keys on a token, with a random hex CKA_ID.
 */
public final class TokenSecretKeyGeneration {

    /** The generation mechanism of each algorithm. */
    public static final Map<String, Long> MECHANISMS = new HashMap<String, Long>();

    static {
        // Keys are exactly the names generate branches on, so every accepted name finds its
        // mechanism when the key is generated.
        MECHANISMS.put("AES", CKM_AES_KEY_GEN);
        MECHANISMS.put("DES", CKM_DES_KEY_GEN);
        MECHANISMS.put("DES2", CKM_DES2_KEY_GEN);
        MECHANISMS.put("DES3", CKM_DES3_KEY_GEN);
    }

    private TokenSecretKeyGeneration() {
    }

    public static javax.crypto.SecretKey generate(LPToken token, String algorithm, TemplateFactory templateFactory)
            throws Exception {
        // The id is drawn from the token's own hardware random generator.
        return generate(token, algorithm, templateFactory, RandomGeneratorFactory.getHardwareInstance(token));
    }

    public static javax.crypto.SecretKey generate(LPPkcs11Provider provider, String algorithm,
            TemplateFactory templateFactory, RandomGenerator randomGenerator) throws Exception {
        // Lets the caller choose the id source while the key still goes to the provider's token.
        return generate(provider.getToken(), algorithm, templateFactory, randomGenerator);
    }

    private static javax.crypto.SecretKey generate(LPToken token, String algorithm, TemplateFactory templateFactory,
            RandomGenerator randomGenerator) throws Exception {
        // The id is made before the algorithm check, so an unknown name still draws random bytes
        // before failing.
        String id = RNG.generateHexId(randomGenerator);
        // Which requirements are used is chosen from the token's info, not from the algorithm
        // alone.
        TemplateRequirementsFactory requirementsFactory = TemplateRequirementsFactories.newInstance(token.getTokenInfo());
        PKCS11Object template;
        if (algorithm.equals("AES")) {
            template = templateFactory.create(requirementsFactory.createAESSecretKeyRequirements(id));
        }
        else if (algorithm.equals("DES")) {
            template = templateFactory.create(requirementsFactory.createDESSecretKeyRequirements(id));
        }
        else if (algorithm.equals("DES2")) {
            template = templateFactory.create(requirementsFactory.createDES2SecretKeyRequirements(id));
        }
        else if (algorithm.equals("DES3")) {
            template = templateFactory.create(requirementsFactory.createDES3SecretKeyRequirements(id));
        }
        else {
            // Matching is exact and case-sensitive: "aes" or "DESede" end here.
            throw new NoSuchAlgorithmException(algorithm);
        }
        // Generation runs on a pooled read-write user session, and login is called on it before
        // use.
        LPSession session = token.getUserRWSessionPool().select();
        session.login();
        PKCS11Object key;
        // The lock keeps other threads sharing this pooled session from interleaving their calls
        // with the generation.
        synchronized (session) {
            key = session.getSession().generateKey(Mechanism.get(MECHANISMS.get(algorithm)), template);
        }
        // The cast relies on a secret-key generation mechanism producing a SecretKey object.
        return new TokenSecretKey(token, (SecretKey) key);
    }
}
