/*
 * Wraps one signing operation as a java.util.concurrent Callable: each call runs
 * SignatureTestUtils.sign with the key, digest algorithm name and provider fixed at construction,
 * returns its bytes and lets any exception pass out of call.
 */
package com.tordafen.pkcs11.test.benchmark;

import com.tordafen.pkcs11.provider.LPPkcs11Provider;
import com.tordafen.pkcs11.test.SignatureTestUtils;

import java.security.PrivateKey;
import java.util.concurrent.Callable;

public class SignatureCallable
        implements Callable<byte[]>
{
    private LPPkcs11Provider pkcs11Provider;
    private PrivateKey privateKey;
    private String digestAlgorithmName;

    public SignatureCallable(LPPkcs11Provider pkcs11Provider, PrivateKey privateKey, String digestAlgorithmName)
    {
        super();
        this.pkcs11Provider = pkcs11Provider;
        this.privateKey = privateKey;
        this.digestAlgorithmName = digestAlgorithmName;
    }

    public byte[] call() throws Exception
    {
        return SignatureTestUtils.sign(privateKey, digestAlgorithmName, pkcs11Provider);
    }
}
