package com.tordafen.pkcs11.test;

/**
 * Parameters for the test programs.
 *
 */
public class TestParameters {
    /**
     * The interface mode to use.
     * @see #getInterfaceMode()
     * @see #setInterfaceMode(InterfaceMode)
     */
    private InterfaceMode interfaceMode;

    /**
     * The digest algorithm name.
     * @see #getDigestAlgorithmName()
     * @see #setDigestAlgorithmName(String)
     */
    private String digestAlgorithmName;

    /**
     * The provider to use.
     * @see #getProvider()
     * @see #setProvider(String)
     */
    private String provider;

    /**
     * Flag for keypad use.
     * @see #isUseKeypad()
     * @see #setUseKeypad(boolean)
     */
    private boolean useKeypad;

    /**
	 * Constructor.
	 */
    public TestParameters() {
        // These defaults apply only when a TestParameters is built directly; TestRunner uses an
        // instance only as a source of fallbacks for options missing from the command line.
        interfaceMode = InterfaceMode.DIALOG;
        digestAlgorithmName = "SHA-256";
        // Null means no provider name was chosen, and it stays null unless -use_bc is given.
        provider = null;
        // Keypad use is never inherited from the defaults; only the presence of -keypad on the
        // command line sets it.
        useKeypad = false;
    }

    /**
     * @return the interface mode
     */
    public InterfaceMode getInterfaceMode() {
        return interfaceMode;
    }

    /**
     * @param interfaceMode interface mode
     */
    public void setInterfaceMode(InterfaceMode interfaceMode) {
        // Nothing here rejects null, but TestRunner switches on this value, so a null mode would
        // fail there.
        this.interfaceMode = interfaceMode;
    }

    /**
     * @return the digest algorithm name
     */
    public String getDigestAlgorithmName() {
        return digestAlgorithmName;
    }

    /**
     * @param digestAlgorithmName digest algorithm name
     */
    public void setDigestAlgorithmName(String digestAlgorithmName) {
        this.digestAlgorithmName = digestAlgorithmName;
    }

    /**
	 * Gets the provider.
	 * @return the provider
	 */
    public String getProvider() {
        return provider;
    }

    /**
	 * Sets the provider.
	 * @param provider the provider to set
	 */
    public void setProvider(String provider) {
        this.provider = provider;
    }

    /**
     * @return the useKeypad
     */
    public boolean isUseKeypad() {
        return useKeypad;
    }

    /**
     * @param useKeypad the useKeypad to set
     */
    public void setUseKeypad(boolean useKeypad) {
        this.useKeypad = useKeypad;
    }
}
