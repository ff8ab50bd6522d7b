/*
 * Action that hashes the fixed text "Hello World !" with SHA-1, SHA-256, SHA-384 and SHA-512
 * through the token's provider. For each algorithm it computes the digest in two ways and prints
 * each result as a hex line. Each computation creates its own MessageDigest through
 * SecurityServiceFactory.
 */
package com.tordafen.pkcs11.test.console.token;

import com.tordafen.commons.algorithm.SecurityServiceFactory;
import com.tordafen.commons.console.Action;
import com.tordafen.commons.console.ConsoleIO;
import com.tordafen.fileutils.codecs.BinaryCodecs;
import com.tordafen.pkcs11.provider.LPPkcs11Provider;
import com.tordafen.pkcs11.token.LPToken;

import java.io.PrintStream;
import java.security.MessageDigest;

public class MessageDigestAction implements Action {

    private static final String[] DIGEST_ALGORITHMS = {"SHA-1", "SHA-256", "SHA-384", "SHA-512"};
    private static final String DATA_STRING = "Hello World !";
    /**
     * getBytes() uses the platform default charset, which encodes this ASCII text the same way
     * under common charsets such as UTF-8.
     */
    private static final byte[] DATA = DATA_STRING.getBytes();
    
    private LPToken token;

    public MessageDigestAction(LPToken token) {
        this.token = token;
    }

    @Override
    public boolean process(ConsoleIO consoleIO) throws Exception {
        PrintStream out = consoleIO.getOut();
        BinaryCodecs codec = BinaryCodecs.HEX;
        LPPkcs11Provider pkcs11Provider = token.getProvider();
        for (int i = 0; i < DIGEST_ALGORITHMS.length; i++) {
            // The try is inside the loop, so if one algorithm fails, its stack trace goes to the
            // error stream and the remaining algorithms still run.
            try {
                String digestAlgorithm = DIGEST_ALGORITHMS[i];

                // Direct digest.
                MessageDigest directMessageDigest = SecurityServiceFactory.createMessageDigest(digestAlgorithm, pkcs11Provider);
                byte[] digest = directMessageDigest.digest(DATA);
                out.println(codec.encode(digest));

                // Update and build digest.
                MessageDigest updateMessageDigest = SecurityServiceFactory.createMessageDigest(digestAlgorithm, pkcs11Provider);
                updateMessageDigest.update(DATA);
                digest = updateMessageDigest.digest();
                out.println(codec.encode(digest));
            }
            catch (Exception e) {
                e.printStackTrace(consoleIO.getErr());
            }
            
        }
        return true;
    }

}
