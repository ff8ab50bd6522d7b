package com.tordafen.commons.cert;

import java.security.Security;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * Installs Bouncy Castle as a JCE provider.
 */
public final class SecurityUtils {

    private SecurityUtils() {
    }

    /**
     * Adds the Bouncy Castle provider unless it is installed already.
     */
    public static void installBCProvider() {
        // The check by provider name keeps repeated calls from adding a second entry. An added
        // provider goes last in preference order.
        if (Security.getProvider(BouncyCastleProvider.PROVIDER_NAME) == null) {
            Security.addProvider(new BouncyCastleProvider());
        }
    }

    /**
     * @return the name of the Bouncy Castle provider, "BC"
     */
    public static String getProviderName() {
        return BouncyCastleProvider.PROVIDER_NAME;
    }
}
