/*
 * Implements a MessageDigest that buffers every update in memory and, on digest, passes the whole
 * buffer and the digest name to the provider, which computes the hash. The buffer is cleared after
 * each digest and on reset.
 */
package com.tordafen.pkcs11.provider.spi;

import com.tordafen.pkcs11.provider.LPPkcs11Provider;

import java.io.ByteArrayOutputStream;
import java.security.GeneralSecurityException;
import java.security.MessageDigestSpi;
import java.security.ProviderException;

/**
 * Collects the data, then hashes it where the provider's digest implementation type says.
 */
public class TokenMessageDigestSpi extends MessageDigestSpi {

    private final LPPkcs11Provider provider;
    private final String digest;
    /**
     * Holds all input until digest, so memory grows with the message length.
     */
    private final ByteArrayOutputStream data = new ByteArrayOutputStream();

    public TokenMessageDigestSpi(LPPkcs11Provider provider, String digest) {
        this.provider = provider;
        this.digest = digest;
    }

    @Override
    protected void engineUpdate(byte input) {
        data.write(input);
    }

    @Override
    protected void engineUpdate(byte[] input, int offset, int len) {
        data.write(input, offset, len);
    }

    @Override
    protected byte[] engineDigest() {
        try {
            return provider.digest(digest, data.toByteArray());
        }
        catch (GeneralSecurityException e) {
            // ProviderException is unchecked, which engineDigest needs because it declares no
            // checked exceptions.
            throw new ProviderException(e);
        }
        finally {
            // Resetting in finally means a failed digest also leaves the next one starting empty.
            data.reset();
        }
    }

    @Override
    protected void engineReset() {
        data.reset();
    }
}
