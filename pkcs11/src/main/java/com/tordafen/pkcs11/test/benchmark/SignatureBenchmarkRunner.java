/*
 * Times a concurrent signature benchmark on a token. run asks on the console for a session count,
 * a signature count and a thread count, each falling back to a constant default. It then widens
 * the token's user read-only session pool to the session count and runs SignatureBenchmark with
 * the provider, private key and digest algorithm name. Afterwards it shrinks the pool back to one
 * and prints the elapsed milliseconds. The first constructor takes the token and key from a
 * TokenAsymetric, whose accessors may throw the declared exceptions.
 */
package com.tordafen.pkcs11.test.benchmark;

import com.tordafen.commons.console.ConsoleIO;
import com.tordafen.commons.utils.ConversionUtils;
import com.tordafen.commons.utils.predicate.TriState;
import com.tordafen.pkcs11.key.TokenAsymetric;
import com.tordafen.pkcs11.objects.template.AttributeValue;
import com.tordafen.pkcs11.provider.LPPkcs11Provider;
import com.tordafen.pkcs11.session.login.PKCS11AuthenticationException;
import com.tordafen.pkcs11.test.console.AttributePrompter;
import com.tordafen.pkcs11.test.console.ConsoleMessages;
import com.tordafen.pkcs11.token.LPToken;

import iaik.pkcs.pkcs11.TokenException;

import java.security.PrivateKey;

public class SignatureBenchmarkRunner
{
    private static final int THREAD_COUNT = 10;
    private static final int SIGNATURE_COUNT = 100;
    private static final int SESSION_COUNT = 5;

    private PrivateKey privateKey;
    private LPToken token;

    private String digestAlgorithmName;

    private ConsoleIO consoleIO;

    public SignatureBenchmarkRunner(ConsoleIO consoleIO, TokenAsymetric tokenAsymetric, String digestAlgorithmName)
            throws TokenException, PKCS11AuthenticationException
    {
        this(consoleIO, tokenAsymetric.getToken(), tokenAsymetric.getPrivateKey(), digestAlgorithmName);
    }

    public SignatureBenchmarkRunner(ConsoleIO consoleIO, LPToken token, PrivateKey privateKey,
            String digestAlgorithmName)
    {
        this.consoleIO = consoleIO;
        this.token = token;
        this.privateKey = privateKey;
        this.digestAlgorithmName = digestAlgorithmName;
    }

    public void run(String statusKey) throws TokenException
    {
        AttributePrompter attributePrompter = new AttributePrompter(consoleIO);
        String sessionCountMessage = ConsoleMessages.getMessage("SignatureBenchmarkSessionCount");
        // With a TRUE state and a non-empty default, AttributePrompter returns the typed text, or
        // the default when the answer is empty or input ends; getInteger also gets the constant as
        // its fallback, e.g. an empty answer gives "5" and so 5 sessions.
        String promptedSessionCount =
                attributePrompter.prompt(sessionCountMessage, new AttributeValue(TriState.TRUE),
                        Integer.toString(SESSION_COUNT));
        int sessionCount = ConversionUtils.getInteger(promptedSessionCount, SESSION_COUNT);

        String signatureCountMessage = ConsoleMessages.getMessage("SignatureBenchmarkTaskCount");
        String promptedSignatureCount =
                attributePrompter.prompt(signatureCountMessage, new AttributeValue(TriState.TRUE),
                        Integer.toString(SIGNATURE_COUNT));
        int signatureCount = ConversionUtils.getInteger(promptedSignatureCount, SIGNATURE_COUNT);

        String threadCountMessage = ConsoleMessages.getMessage("SignatureBenchmarkThreadCount");
        String promptedThreadCount =
                attributePrompter.prompt(threadCountMessage, new AttributeValue(TriState.TRUE),
                        Integer.toString(THREAD_COUNT));
        int threadCount = ConversionUtils.getInteger(promptedThreadCount, THREAD_COUNT);

        LPPkcs11Provider provider = token.getProvider();

        // The clock starts before the pool is widened and stops after it is shrunk, so both
        // reallocations count in the reported time, not just the signing.
        long start = System.currentTimeMillis();

        SignatureBenchmark benchmark = new SignatureBenchmark(provider, privateKey);
        token.getUserROSessionPool().realloc(sessionCount);
        try
        {
            benchmark.execute(digestAlgorithmName, signatureCount, threadCount);
        }
        finally
        {
            // Also when execute throws, so the pool does not keep its enlarged size.
            token.getUserROSessionPool().realloc(1);
        }

        long time = System.currentTimeMillis() - start;
        // The status message gets the signature count and the elapsed milliseconds, in that order,
        // as its two format parameters.
        consoleIO.getOut().println(
                ConsoleMessages.getFormattedMessage(statusKey, Integer.valueOf(signatureCount), Long.valueOf(time)));
    }
}
