/*
 * Supplies SecureRandom bytes from a token. The constructor reads the provider name from
 * SecurityProperties, so the property must be set before the SecureRandom is created, and later
 * changes leave an existing instance on its token. Output bytes come from the token's hardware
 * generator, while seeds are sent to the token through a pooled read-only session.
 */
package com.tordafen.pkcs11.provider.spi;

import com.tordafen.pkcs11.provider.LPPkcs11Provider;
import com.tordafen.pkcs11.provider.SecurityProperties;
import com.tordafen.pkcs11.rng.RandomGenerator;
import com.tordafen.pkcs11.rng.RandomGeneratorFactory;
import com.tordafen.pkcs11.session.LPSession;
import com.tordafen.pkcs11.token.LPToken;

import iaik.pkcs.pkcs11.TokenException;

import java.security.ProviderException;
import java.security.SecureRandomSpi;

/**
 * Random bytes from the token of the provider that SecurityProperties names when it is built.
 */
public class TokenSecureRandomSpi extends SecureRandomSpi {

    private final LPToken token;
    private final RandomGenerator randomGenerator;

    public TokenSecureRandomSpi() {
        LPPkcs11Provider provider = LPPkcs11Provider.getInstance(SecurityProperties.getSecureRandomProvider());
        if (provider == null) {
            // The message includes the property value so that a wrong or missing name can be seen.
            throw new ProviderException("No PKCS#11 provider named " + SecurityProperties.getSecureRandomProvider());
        }
        this.token = provider.getToken();
        this.randomGenerator = RandomGeneratorFactory.getHardwareInstance(token);
    }

    @Override
    protected void engineSetSeed(byte[] seed) {
        try {
            // Seeding calls no login on the session, unlike engineSign.
            LPSession session = token.getUserROSessionPool().select();
            synchronized (session) {
                session.getSession().seedRandom(seed);
            }
        }
        catch (TokenException e) {
            throw new ProviderException(e);
        }
    }

    @Override
    protected void engineNextBytes(byte[] bytes) {
        // Fills the caller's array by copying a fresh token buffer of the same length, so a
        // zero-length array still makes one generate(0) call.
        System.arraycopy(engineGenerateSeed(bytes.length), 0, bytes, 0, bytes.length);
    }

    @Override
    protected byte[] engineGenerateSeed(int numBytes) {
        try {
            return randomGenerator.generate(numBytes);
        }
        catch (TokenException e) {
            // TokenException becomes the unchecked ProviderException because these SPI methods
            // declare no checked exceptions.
            throw new ProviderException(e);
        }
    }
}
