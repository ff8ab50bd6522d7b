/*
 * Drives the console program on the token with scripted lines and checks what it prints. Each
 * script starts with TOKEN's selection, joined with further menu lines. One run lists services,
 * hashes with both digest implementations and draws random bytes. Another generates an RSA pair,
 * signs, benchmarks and writes a CSR, which is read back from the printed path and verified with
 * its own public key. The last runs the proof-of-concept tasks. Each test also requires that no
 * "Exception" text was printed.
 */
package com.tordafen.pkcs11.test.console;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tordafen.fileutils.FileUtilities;

import java.io.File;
import java.security.KeyFactory;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bouncycastle.operator.jcajce.JcaContentVerifierProviderBuilder;
import org.bouncycastle.pkcs.PKCS10CertificationRequest;
import org.junit.Test;

/**
 * The token's JCA provider from the console: its services, digests on both sides, random
 * bytes, signatures and a CSR with a token key pair, and the proof of concept.
 */
public class ProviderConsoleTest {

    /** SHA-256 of "Hello World !". */
    private static final String SHA_256 = "07f2bdef34ed16e3a1ba0dbb7e47b8fd981ce0ccb3e1bfe564d82c423cba7e47";

    @Test
    public void showsServicesHashesOnBothSidesAndDrawsRandomBytes() throws Exception {
        String output = ConsoleScript.run(ConsoleScript.join(ConsoleScript.TOKEN, "3", // provider
            "7", "1", "4", "16", "q", // internal digests
            "7", "0", "4", "16", // external digests
            "15", "0", "8", "1")); // 8 random bytes
        assertTrue(output, output.contains("Signature.SHA256withECDSA ("));
        assertTrue(output, output.contains("SecureRandom.PKCS11 ("));
        assertTrue(output, output.contains("current: Internal"));
        // Both digest implementations must print the same reference hash, four times in all, so a
        // wrong result from either side lowers the count.
        assertEquals(output, 4, ConsoleScript.count(output, SHA_256));
        // The 8 bytes must be printed as exactly 16 lowercase hex digits followed by a newline.
        assertTrue(output, Pattern.compile("Random \\(hex\\): [0-9a-f]{16}\n").matcher(output).find());
        assertFalse(output, output.contains("Exception"));
    }

    @Test
    public void signsBenchmarksAndWritesAVerifiableCSRWithATokenKeyPair() throws Exception {
        String output = ConsoleScript.run(ConsoleScript.join(ConsoleScript.TOKEN, "4", "0", "1234",
            "3", "0", "", "", "", "", "", "", "", "", "", "", "", "", "q", // RSA pair, template defaults
            "4", "0", "3", // sign
            "4", "4", "20", "4", // benchmark: 4 sessions, 20 signatures, 4 threads
            "5", "Alice", "FR", "Paris", "Example", "IdF", "", "VATFR-123", "alice@example.com"));
        assertTrue(output, output.contains("Signature check succeeded: yes"));
        assertTrue(output, output.contains("20 signatures in"));
        // The path is taken from a line of its own that starts with "/" and ends in ".pem", so it
        // must be printed as an absolute path in that form.
        Matcher file = Pattern.compile("\n(/.*\\.pem)\n").matcher(output);
        assertTrue(output, file.find());
        String pem = new String(FileUtilities.readCompleteFile(new File(file.group(1))));
        PKCS10CertificationRequest csr = new PKCS10CertificationRequest(
            Base64.getMimeDecoder().decode(pem.replaceAll("-----[A-Z ]+-----", "")));
        // The public key is rebuilt from the request's own SubjectPublicKeyInfo, so a valid
        // signature shows the token signed with the matching private key.
        assertTrue(csr.isSignatureValid(new JcaContentVerifierProviderBuilder().build(KeyFactory.getInstance("RSA")
            .generatePublic(new X509EncodedKeySpec(csr.getSubjectPublicKeyInfo().getEncoded())))));
        // The value typed into the script must appear in the subject under OID 2.5.4.97.
        assertTrue(csr.getSubject().toString(), csr.getSubject().toString().contains("2.5.4.97=VATFR-123"));
        assertFalse(output, output.contains("Exception"));
    }

    @Test
    public void runsTheOnTheFlyServerSigningOnTheToken() throws Exception {
        String output = ConsoleScript.run(ConsoleScript.join(ConsoleScript.TOKEN, "4", "0", "1234", "17", "0"));
        // Exactly 11 tasks must end, and one of them must be OnTheFlyServerSigningAction.
        assertEquals(output, 11, ConsoleScript.count(output, "Ending task: "));
        assertTrue(output, output.contains("Ending task: OnTheFlyServerSigningAction"));
        assertFalse(output, output.contains("Exception"));
    }
}
