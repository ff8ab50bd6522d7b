/*
 * Runs a timed proof of concept on a PKCS#11 token. It generates an AES key that can wrap and
 * unwrap, and an RSA key pair whose private key is extractable. It prints a PEM certification
 * request for the pair, wraps the private key into a file under a token-generated IV, and destroys
 * the pair. It then unwraps that file with the same AES key and IV, signs with the result and
 * prints the Base64 signature. Each key is destroyed explicitly, and a finally block destroys any
 * key left behind when a step throws.
 */
package com.tordafen.pkcs11.test.console.poc;

import com.tordafen.commons.algorithm.LP7MessageDigestAlgorithm;
import com.tordafen.commons.cert.util.CSRGeneration;
import com.tordafen.commons.console.Action;
import com.tordafen.commons.console.ConsoleIO;
import com.tordafen.fileutils.cert.PEMFormatter;
import com.tordafen.fileutils.codecs.BinaryCodecs;
import com.tordafen.pkcs11.objects.template.MapTemplateFactory;
import com.tordafen.pkcs11.objects.template.TemplateAttributeMap;
import com.tordafen.pkcs11.objects.template.TemplateFactory;
import com.tordafen.pkcs11.provider.LPPkcs11Provider;
import com.tordafen.pkcs11.provider.crypto.Unwrapping;
import com.tordafen.pkcs11.provider.crypto.Wrapping;
import com.tordafen.pkcs11.provider.keys.TokenPrivateKey;
import com.tordafen.pkcs11.provider.keys.keygenerators.TokenSecretKeyGeneration;
import com.tordafen.pkcs11.provider.keys.keypairgenerators.TokenKeyPairGeneration;
import com.tordafen.pkcs11.rng.RNG;
import com.tordafen.pkcs11.rng.RandomGenerator;
import com.tordafen.pkcs11.rng.RandomGeneratorFactory;
import com.tordafen.pkcs11.session.LPSessionUtils;
import com.tordafen.pkcs11.test.SignatureTestUtils;
import com.tordafen.pkcs11.test.console.TimeCounter;
import com.tordafen.pkcs11.token.LPToken;

import java.io.File;
import java.io.PrintStream;
import java.security.Key;
import java.security.KeyPair;

import javax.crypto.SecretKey;

import org.bouncycastle.pkcs.PKCS10CertificationRequest;

public class OnTheFlyServerSigningAction implements Action {

    private LPToken token;

    public OnTheFlyServerSigningAction(final LPToken token) {
        this.token = token;
    }

    @Override
    public boolean process(final ConsoleIO consoleIO) throws Exception {
        // These three hold the token keys that still need destroying; they start null so the
        // finally block can tell which ones were created before a failure.
        SecretKey secretKey = null;
        KeyPair keyPair = null;
        Key unwrappedKey = null;
        try {
            final LPPkcs11Provider provider = token.getProvider();
            // The same token-backed generator feeds key generation, key-pair generation and the
            // IV, so all randomness comes from the token.
            final RandomGenerator randomGenerator = RandomGeneratorFactory.getHardwareInstance(token);

            final String keyPairAlgorithm = "RSA";
            final String secretKeyAlgorithm = "AES";

            final String digestAlgorithmName = LP7MessageDigestAlgorithm.SHA256.getAlgorithmName();

            final PrintStream out = consoleIO.getOut();
            // The global counter spans the whole run, while the step counter is reused for each
            // step; every startTask is closed by endTask before the next step starts.
            final TimeCounter globalCounter = new TimeCounter(out);
            globalCounter.startTask("OnTheFlyServerSigningAction");
            final TimeCounter stepCounter = new TimeCounter(out);
            stepCounter.startTask("Master secret key generation");
            final TemplateAttributeMap secretKeyAttributeMap = new TemplateAttributeMap();
            // The secret key both wraps the private key and later unwraps it, so it needs both
            // attributes.
            secretKeyAttributeMap.put("SecretKey.Wrap", "true");
            secretKeyAttributeMap.put("SecretKey.Unwrap", "true");
            final TemplateFactory secretKeyTemplateFactory = new MapTemplateFactory(secretKeyAttributeMap);
            secretKey = TokenSecretKeyGeneration.generate(provider, secretKeyAlgorithm, secretKeyTemplateFactory,
                    randomGenerator);
            stepCounter.endTask();
            stepCounter.startTask("Key pair generation");
            final TemplateAttributeMap keyPairAttributeMap = new TemplateAttributeMap();
            // Without this attribute the token could refuse to export the private key when the
            // wrap step runs.
            keyPairAttributeMap.put("PrivateKey.Extractable", "true");
            final TemplateFactory keyPairTemplateFactory = new MapTemplateFactory(keyPairAttributeMap);
            keyPair = TokenKeyPairGeneration
                    .generate(provider, keyPairAlgorithm, keyPairTemplateFactory, randomGenerator);
            stepCounter.endTask();
            stepCounter.startTask("CSR generation");
            final String subjectDN = "CN=Test, O=Example Corp, OU=DEV, ST=Example Region, L=Example City";
            // The null argument is passed through unchanged; the CSR is built from the fresh key
            // pair and signed with SHA-256 via the token provider.
            final PKCS10CertificationRequest pkcs10Request = CSRGeneration.generate(subjectDN, null, keyPair,
                    digestAlgorithmName, provider);

            out.println(PEMFormatter.convertToBase64PEM(pkcs10Request.getEncoded(), "CERTIFICATE REQUEST"));
            stepCounter.endTask();

            stepCounter.startTask("IV random generation");
            // The IV is kept in memory and must be the exact same array passed to the unwrap step,
            // or the unwrapped key will not match.
            final byte[] initializationVector = RNG.generateIV(randomGenerator);
            stepCounter.endTask();
            stepCounter.startTask("Wrap private key");
            final File wrappedKeyFile = Wrapping.wrapToFile(secretKey, keyPair.getPrivate(), initializationVector);
            stepCounter.endTask();
            stepCounter.startTask("Destroy key pair");
            // Nulling the reference after destroying the pair keeps the finally block from
            // destroying it a second time; the same pattern follows each later destroy.
            LPSessionUtils.destroyKeyPair(keyPair);
            keyPair = null;
            stepCounter.endTask();

            // The above section simulate the server's job!
            // Simulate transport...
            // Received on the next section!

            stepCounter.startTask("Unwrap private key");
            // The wrapped key comes back only through the file written by the wrap step, standing
            // in for transport between server and client.
            unwrappedKey = Unwrapping.unwrap(wrappedKeyFile, secretKey, initializationVector);
            // The cast assumes the unwrap yields a token private key; any other key type throws
            // ClassCastException, and the finally block still destroys both keys.
            final TokenPrivateKey tokenPrivateKey = (TokenPrivateKey) unwrappedKey;
            stepCounter.endTask();

            stepCounter.startTask("Sign with private key");
            final byte[] signatureValue = SignatureTestUtils.sign(tokenPrivateKey, digestAlgorithmName, provider);
            out.println(BinaryCodecs.BASE64.encode(signatureValue));
            stepCounter.endTask();

            stepCounter.startTask("Delete private key");
            LPSessionUtils.destroyKeys(unwrappedKey);
            unwrappedKey = null;
            stepCounter.endTask();
            stepCounter.startTask("Delete Master secret key");
            LPSessionUtils.destroyKeys(secretKey);
            secretKey = null;
            stepCounter.endTask();
            globalCounter.endTask();
        } finally {
            // On normal completion all three references are null here; after an exception only the
            // keys not yet destroyed remain set.
            LPSessionUtils.destroyKeys(secretKey, unwrappedKey);
            LPSessionUtils.destroyKeyPair(keyPair);
        }
        // Returning false leaves the POC menu once the run is over.
        return false;
    }
}
