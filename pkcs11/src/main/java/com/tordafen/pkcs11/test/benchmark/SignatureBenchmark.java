/*
 * Submits signatureCount SignatureCallable tasks, all with the same provider, key and digest, to a
 * fixed pool of threadCount threads. It then blocks on each Future in submission order. The pool
 * is shut down whether the run succeeds or fails.
 */
package com.tordafen.pkcs11.test.benchmark;

import com.tordafen.pkcs11.provider.LPPkcs11Provider;

import iaik.pkcs.pkcs11.TokenException;

import java.security.PrivateKey;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Runs a number of signatures on a pool of threads and waits for all of them.
 */
public class SignatureBenchmark {

    private LPPkcs11Provider provider;
    private PrivateKey privateKey;

    public SignatureBenchmark(LPPkcs11Provider provider, PrivateKey privateKey) {
        this.provider = provider;
        this.privateKey = privateKey;
    }

    /**
     * @throws TokenException wrapping the first failed signature or an interruption
     */
    public void execute(String digestAlgorithmName, int signatureCount, int threadCount) throws TokenException {
        // threadCount must be positive; otherwise newFixedThreadPool throws
        // IllegalArgumentException, which is outside the try and so is not wrapped.
        ExecutorService executor = Executors.newFixedThreadPool(threadCount);
        try {
            List<Future<byte[]>> signatures = new ArrayList<Future<byte[]>>();
            for (int i = 0; i < signatureCount; i++) {
                signatures.add(executor.submit(new SignatureCallable(provider, privateKey, digestAlgorithmName)));
            }
            for (Future<byte[]> signature : signatures) {
                // A failed task surfaces here as ExecutionException; waiting stops at the first
                // failed future in list order.
                signature.get();
            }
        }
        catch (Exception e) {
            throw new TokenException(e);
        }
        finally {
            // shutdownNow also interrupts tasks still running after an earlier failure.
            executor.shutdownNow();
        }
    }
}
