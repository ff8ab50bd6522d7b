package com.tordafen.pkcs11.provider;

/**
 * The system property naming the LPPkcs11Provider whose token a new "PKCS11" SecureRandom draws
 * from: the JCA builds that SecureRandom by class name, so it cannot be handed its provider.
 */
public final class SecurityProperties {

    /**
     * A JVM-wide system property, so all threads share one SecureRandom provider name.
     */
    public static final String SECURE_RANDOM_PROVIDER = "com.tordafen.pkcs11.provider.SecureRandomProvider";

    private SecurityProperties() {
    }

    public static void setSecureRandomProvider(String providerName) {
        // System.setProperty throws on a null name. Use removeSecureRandomProvider to clear it.
        System.setProperty(SECURE_RANDOM_PROVIDER, providerName);
    }

    public static void removeSecureRandomProvider() {
        System.clearProperty(SECURE_RANDOM_PROVIDER);
    }

    public static String getSecureRandomProvider() {
        return System.getProperty(SECURE_RANDOM_PROVIDER);
    }
}
