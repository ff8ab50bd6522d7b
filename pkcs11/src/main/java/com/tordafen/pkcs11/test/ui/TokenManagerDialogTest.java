/*
 * Builds a window with a read-only text area, then creates a token manager whose PIN prompts are
 * parented to that window. It registers itself as the listener and loads one module for each file
 * in the modules directory. Insertion and removal callbacks arrive on the slot watcher thread and
 * only append text through the event dispatch thread. On insertion, a token with an initialised
 * user PIN is logged in as user, and each key entry is signature-checked with the configured
 * digest.
 */
package com.tordafen.pkcs11.test.ui;

import com.tordafen.commons.algorithm.LP7AlgoUtils;
import com.tordafen.commons.utils.LPLogger;
import com.tordafen.fileutils.io.InputFileSource;
import com.tordafen.pkcs11.LPTokenManager;
import com.tordafen.pkcs11.LPTokenManagerAPI;
import com.tordafen.pkcs11.TokenManagerListener;
import com.tordafen.pkcs11.key.LPKeyEntry;
import com.tordafen.pkcs11.module.LPModule;
import com.tordafen.pkcs11.module.loading.properties.ModulesDirectoryUtils;
import com.tordafen.pkcs11.module.loading.properties.PropertiesModuleLoadingOptionsReader;
import com.tordafen.pkcs11.session.SessionUserType;
import com.tordafen.pkcs11.session.login.PINProviderFactory;
import com.tordafen.pkcs11.test.AbstractTokenManagerTest;
import com.tordafen.pkcs11.test.DigitalIdentityTester;
import com.tordafen.pkcs11.test.TestException;
import com.tordafen.pkcs11.test.TestParameters;
import com.tordafen.pkcs11.test.console.ConsoleMessages;
import com.tordafen.pkcs11.token.LPToken;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * Dialog test of the token manager: a window lists the token events; for each token inserted the
 * user logs in through the PIN dialog and every digital identity's signature is checked.
 * Closing the window destroys the token manager.
 */
public class TokenManagerDialogTest extends AbstractTokenManagerTest implements TokenManagerListener {

    private static final LPLogger logger = LPLogger.getLogger(TokenManagerDialogTest.class);

    private JFrame frame;
    private JTextArea results;
    private String digestAlgorithmName;

    public void run(TestParameters parameters) throws TestException {
        // Kept in a field because tokenInserted, called later on the watcher thread, needs it.
        digestAlgorithmName = parameters.getDigestAlgorithmName();
        results = new JTextArea(20, 60);
        results.setEditable(false);
        frame = new JFrame(LPTokenManagerAPI.COMPLETE_NAME);
        // Disposing on close makes windowClosed fire, which the listener below uses to destroy the
        // manager; the default hide-on-close would not fire it.
        frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        frame.getContentPane().add(new JScrollPane(results));
        frame.pack();
        frame.setLocationRelativeTo(null);
        frame.setVisible(true);

        PINProviderFactory pinProviderFactory = new PINProviderFactory();
        pinProviderFactory.setParent(frame);
        // The slot watcher starts here; tokens are reported once their module is added.
        final LPTokenManager tokenManager = new LPTokenManager(
            pinProviderFactory.create(true, parameters.isUseKeypad()), null, true);
        tokenManager.setProvider(parameters.getProvider());
        // Registered before any module is added, since tokens are only reported once their module
        // is, so no insertion is missed.
        tokenManager.addTokenManagerListener(this);
        frame.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent e) {
                tokenManager.destroy();
            }
        });
        try {
            // Each file is read as properties loading options. The first file that fails stops the
            // loop; modules already added stay loaded, and the error is rethrown as TestException.
            for (File file : ModulesDirectoryUtils.listFiles()) {
                tokenManager.addModuleManager(LPModule.getInstance(
                    new PropertiesModuleLoadingOptionsReader().read(new InputFileSource(file))));
            }
        } catch (Exception e) {
            throw new TestException(e.getMessage(), e);
        }
    }

    /**
     * Runs on the slot watcher thread: the PIN dialog is modal and blocks it until answered.
     */
    public void tokenInserted(LPToken token) {
        print("+ " + token.getDescription());
        try {
            // A token without a user PIN (such as a free slot) has no login to try.
            if (!token.getTokenInfo().getTokenInfo().isUserPinInitialized()) {
                return;
            }
            // The user login goes through the token's read-only login session; the key entries
            // below are then looked up on that same session.
            token.getLoginSession(SessionUserType.USER).login();
            for (LPKeyEntry keyEntry : token.refreshKeyEntries()) {
                // The digest name is turned into an OID here and back into a name inside the
                // tester.
                boolean ok = new DigitalIdentityTester().check(keyEntry,
                    LP7AlgoUtils.getAlgorithmOID(digestAlgorithmName));
                print(keyEntry.getAlias() + ": " + ConsoleMessages.getFormattedMessage(
                    "KeyEntrySignAction.Status", ConsoleMessages.getMessage(ok)));
            }
        } catch (Exception e) {
            // Any failure, including a refused login, ends the checks for this token only; it is
            // logged and shown in the window, and the watcher carries on.
            logger.error(e.getMessage(), e);
            print(e.toString());
        }
    }

    public void tokenRemoved(LPToken token) {
        print("- " + token.getDescription());
    }

    private void print(final String line) {
        // Swing components must be touched on the event dispatch thread, and the callbacks come
        // from the watcher thread, so the append is queued rather than done directly.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                results.append(line + "\n");
            }
        });
    }

    public void displayError(Exception e) {
        logger.error(e.getMessage(), e);
        // Logs the error and shows it in a modal error box over the test window.
        JOptionPane.showMessageDialog(frame, e.toString(), LPTokenManagerAPI.COMPLETE_NAME,
            JOptionPane.ERROR_MESSAGE);
    }
}
