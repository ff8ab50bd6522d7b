/*
 * Checks the command-line helpers. An option's value is the argument after its name. An absent
 * option, a missing value or an unknown enum name gives the default. Flags match only whole
 * arguments.
 */
package com.tordafen.commons.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tordafen.pkcs11.test.InterfaceMode;

import org.junit.Test;

public class ParametersParserTest {

    /**
     * -digest_alg_name is last, so it has no value after it.
     */
    private static final String[] ARGS = {"-ui_mode", "DIALOG", "-use_bc", "-digest_alg_name"};

    @Test
    public void enumValueFollowsItsName() {
        assertEquals(InterfaceMode.DIALOG, ParametersParser.parseEnum(ARGS, "-ui_mode", InterfaceMode.class, InterfaceMode.CONSOLE));
    }

    @Test
    public void absentMissingOrUnknownValuesGiveTheDefault() {
        assertEquals(InterfaceMode.CONSOLE, ParametersParser.parseEnum(new String[0], "-ui_mode", InterfaceMode.class, InterfaceMode.CONSOLE));
        // "dos" names no InterfaceMode constant, so the default comes back instead of an
        // exception.
        assertEquals(InterfaceMode.CONSOLE, ParametersParser.parseEnum(new String[] {"-ui_mode", "dos"}, "-ui_mode", InterfaceMode.class, InterfaceMode.CONSOLE));
        // The option is present but nothing follows it in ARGS, so the default SHA-256 is
        // returned.
        assertEquals("SHA-256", ParametersParser.parseString(ARGS, "-digest_alg_name", "SHA-256"));
        assertEquals("SHA-1", ParametersParser.parseString(new String[] {"-digest_alg_name", "SHA-1"}, "-digest_alg_name", "SHA-256"));
    }

    @Test
    public void flagIsAnExactArgument() {
        assertTrue(ParametersParser.isInCommand(ARGS, "-use_bc"));
        assertFalse(ParametersParser.isInCommand(ARGS, "-keypad"));
        // -keypad2 does not count as -keypad; a flag needs an exact match, not a prefix.
        assertFalse(ParametersParser.isInCommand(new String[] {"-keypad2"}, "-keypad"));
    }
}
