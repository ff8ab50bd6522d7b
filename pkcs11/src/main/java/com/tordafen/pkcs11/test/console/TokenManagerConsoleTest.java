/*
 * Console streams are wrapped once in the constructor, optionally re-encoded, and then shared by
 * the PIN provider and the menu runner in run. The token manager is built from the PIN provider
 * and the test parameters' provider, and it is destroyed once runner.run returns.
 */
package com.tordafen.pkcs11.test.console;

import com.tordafen.commons.console.ConsoleIO;
import com.tordafen.commons.console.MenuRunner;
import com.tordafen.commons.utils.LPLogger;
import com.tordafen.pkcs11.LPTokenManager;
import com.tordafen.pkcs11.session.login.ConsolePINProvider;
import com.tordafen.pkcs11.test.AbstractTokenManagerTest;
import com.tordafen.pkcs11.test.TestException;
import com.tordafen.pkcs11.test.TestParameters;
import com.tordafen.pkcs11.test.console.properties.PropertiesFileListMenu;

import java.io.PrintStream;
import java.security.cert.X509Certificate;

/**
 * Console test harness for the token manager. It sets up a console PIN
 * provider and a token manager, then runs a menu listing properties files.
 */
public class TokenManagerConsoleTest extends AbstractTokenManagerTest
{
    /**
     * Zero-length array handed to LPTokenManager, so it starts with no certificates.
     */
    private final static X509Certificate [] EMPTY_CERTIFICATES_ARRAY =
        new X509Certificate[0];
    
    private final static LPLogger logger =
        LPLogger.getLogger(TokenManagerConsoleTest.class);

    private ConsoleIO consoleIO;
    
    public TokenManagerConsoleTest()
    {
        ConsoleIO defaultIO = new ConsoleIO();
        // Both output and error streams pass through the same wrapping, so they use one encoding.
        consoleIO = new ConsoleIO(
            wrapPrintStream(defaultIO.getOut()),
            wrapPrintStream(defaultIO.getErr()));
    }
    
    /**
     * Only the system property value "ms-dos" changes anything. It gives a new autoflushing
     * PrintStream that encodes text as CP850, the DOS console code page. An absent property or any
     * other value returns the stream as is.
     */
    private PrintStream wrapPrintStream(PrintStream stream)
    {
        PrintStream out = null;
        
        String consoleMode = System.getProperty("lp.console.mode");
        
        if (consoleMode == null)
        {
            out = stream;
        }
        else if (consoleMode.equals("ms-dos"))
        {
            try
            {
                out = new PrintStream(stream, true, "CP850");
            }
            catch (Exception e)
            {
                // Fallback if the charset is refused: the original stream is kept and the error is
                // logged, so the console still works.
                out = stream;
                logger.error(e.getMessage(), e);
            }
        }
        else
        {
            out = stream;
        }
        
        return out;
    }

    public void run(TestParameters parameters) throws TestException
    {
        // Create the PIN provider component.
        ConsolePINProvider pinProvider = new ConsolePINProvider(consoleIO);
        pinProvider.setAskToRetryEnabled(true);
        
        // Create the TokenManager component and set its provider.
        LPTokenManager tokenManager = new LPTokenManager(
            pinProvider, EMPTY_CERTIFICATES_ARRAY, false);
        // Set before the menu is built, so every menu action sees this provider.
        tokenManager.setProvider(parameters.getProvider());

        // Create the menu for our test harness.
        
        PropertiesFileListMenu menu = new PropertiesFileListMenu(tokenManager);
        MenuRunner runner = new MenuRunner(consoleIO);
        
        runner.run(menu);
        
        tokenManager.destroy();
    }
    
    public void displayError(Exception e)
    {
        // Goes to the wrapped error stream, so the trace uses the same encoding as the rest of the
        // console. It is also logged.
        e.printStackTrace(consoleIO.getErr());
        logger.error(e.getMessage(), e);
    }
    
}
