package com.tordafen.pkcs11.test.console;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.tordafen.commons.cert.SecurityUtils;
import com.tordafen.pkcs11.SoftHSMToken;
import com.tordafen.pkcs11.test.ProgramUI;

import java.security.Security;

import org.junit.Test;

/**
 * Parameters: ProgramUI asks for "-ui_mode DIALOG -use_bc"; without a display the runner falls back
 * to the console, with the Bouncy Castle provider installed.
 */
public class ProgramTest {

    @Test
    public void dialogModeWithoutDisplayRunsConsoleWithBC() throws Exception {
        // Set before main so DIALOG mode finds no display and falls back to the console. The
        // property stays set for later tests in this JVM.
        System.setProperty("java.awt.headless", "true");
        String output = ConsoleScript.run(new Runnable() {
            public void run() {
                ProgramUI.main(new String[0]);
            }
        }, "0", "0");
        assertTrue(output, output.contains("library = " + SoftHSMToken.LIBRARY));
        // Installed because ProgramUI passes -use_bc.
        assertNotNull(Security.getProvider(SecurityUtils.getProviderName()));
    }
}
