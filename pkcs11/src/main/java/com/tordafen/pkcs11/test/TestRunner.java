package com.tordafen.pkcs11.test;

import com.tordafen.commons.cert.SecurityUtils;
import com.tordafen.commons.utils.ParametersParser;
import com.tordafen.pkcs11.test.console.TokenManagerConsoleTest;
import com.tordafen.pkcs11.test.ui.TokenManagerDialogTest;

import java.awt.GraphicsEnvironment;

/**
 * Runner for the test programs of the token manager.
 *
 */
public class TestRunner {
    /**
     * The default parameters.
     * @see #run(String[]).
     */
    private TestParameters defaultParameters;

    /**
     * Constructor.
     */
    public TestRunner() {
        // Uses the DIALOG and SHA-256 defaults from TestParameters.
        this(new TestParameters());
    }

    /**
     * Constructor.
     *
     * @param defaultParameters the default parameters
     */
    public TestRunner(final TestParameters defaultParameters) {
        this.defaultParameters = defaultParameters;
    }

    /**
     * Runs the token manager test.
     *
     * @param args the arguments of the program.
     */
    public void run(final String[] args) {
        // Starts from a new TestParameters object, so the default instance is only read and never
        // modified.
        TestParameters runtimeParameters = parseRuntimeParameters(args);
        AbstractTokenManagerTest tokenManagerTest = createTest(runtimeParameters.getInterfaceMode());
        try {
            tokenManagerTest.run(runtimeParameters);
        } catch (Exception e) {
            // Exceptions are sent to the chosen test's own error display rather than propagated,
            // so main returns normally even after a failure.
            tokenManagerTest.displayError(e);
        }
    }

    /**
     * Parses the runtime parameters.
     *
     * @param args arguments of the program
     * @return the resolved runtime parameters
     */
    private TestParameters parseRuntimeParameters(final String[] args) {
        TestParameters runtimeParameters = new TestParameters();

        // InterfaceMode
        InterfaceMode uiMode = ParametersParser.parseEnum(args, "-ui_mode", InterfaceMode.class,
                defaultParameters.getInterfaceMode());
        // Dialog mode cannot work without a display, so on a headless machine the runner quietly
        // switches to console mode.
        if (uiMode == InterfaceMode.DIALOG && GraphicsEnvironment.isHeadless()) {
            uiMode = InterfaceMode.CONSOLE;
        }
        runtimeParameters.setInterfaceMode(uiMode);

        // Digest algo name
        String digestAlgName = ParametersParser.parseString(args, "-digest_alg_name",
                defaultParameters.getDigestAlgorithmName());
        runtimeParameters.setDigestAlgorithmName(digestAlgName);

        // Use keypad
        runtimeParameters.setUseKeypad(ParametersParser.isInCommand(args, "-keypad"));

        // Provider
        if (ParametersParser.isInCommand(args, "-use_bc")) {
            // The provider must be installed before its name is read and stored.
            SecurityUtils.installBCProvider();
            runtimeParameters.setProvider(SecurityUtils.getProviderName());
        }
        return runtimeParameters;
    }

    /**
     * Creates the test with the chosen interface mode.
     *
     * @param uiMode the interface mode
     * @return the test
     */
    private AbstractTokenManagerTest createTest(InterfaceMode uiMode) {
        AbstractTokenManagerTest tokenManagerTest = null;
        switch (uiMode) {
        case CONSOLE:
            tokenManagerTest = new TokenManagerConsoleTest();
            break;
        case DIALOG:
            tokenManagerTest = new TokenManagerDialogTest();
            break;
        // Unreachable with the two current modes; a new InterfaceMode constant would fall through
        // to the help display until a case is added for it.
        default:
            tokenManagerTest = new HelpDisplayer();
        }
        return tokenManagerTest;
    }
}
