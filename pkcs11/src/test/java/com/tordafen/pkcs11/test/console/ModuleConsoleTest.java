package com.tordafen.pkcs11.test.console;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tordafen.pkcs11.SoftHSMToken;

import org.junit.Test;

/**
 * A module file shown, its module loaded, unloaded, loaded again (the library is not
 * finalised, so it still works) and shown.
 */
public class ModuleConsoleTest {

    @Test
    public void showsFileThenLoadsUnloadsLoadsAndShowsModule() throws Exception {
        // file 0: display, load, unload, load, use, module information
        String output = ConsoleScript.run("0", "0", "1", "1", "1", "2", "0");
        assertTrue(output, output.contains("softhsm.properties"));
        assertTrue(output, output.contains("library = " + SoftHSMToken.LIBRARY));
        // Two loads and one unload: the second load must work on the library that the unload did
        // not finalise.
        assertEquals(output, 2, ConsoleScript.count(output, "Module softhsm loaded."));
        assertEquals(output, 1, ConsoleScript.count(output, "Module softhsm unloaded."));
        assertTrue(output, output.contains("Manufacturer: SoftHSM"));
        // Errors are captured with the output, so any printed stack trace fails the test.
        assertFalse(output, output.contains("Exception"));
    }
}
