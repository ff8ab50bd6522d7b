/*
 * Prints the usage of the command-line options on the console's output stream; run ignores its
 * parameters, and displayError writes the stack trace to the console's error stream.
 */
package com.tordafen.pkcs11.test;

import com.tordafen.commons.console.ConsoleIO;
import com.tordafen.commons.utils.ArrayUtils;

/**
 *
 * Display the help of the program.
 *
 */
public class HelpDisplayer
        extends AbstractTokenManagerTest
{
    /**
     * The console display.
     */
    private ConsoleIO consoleIO;

    /**
     * Constructor.
     */
    public HelpDisplayer() {
        consoleIO = new ConsoleIO();
    }

    /**
     * {@inheritDoc}
     */
    public void run(TestParameters parameters)
            throws TestException
    {
        // The ui_mode choices are read from InterfaceMode, so a new constant appears here without
        // editing this text.
        consoleIO.getOut().println("Choix du type d'interface : -ui_mode " + ArrayUtils.implode(InterfaceMode.values(), "|"));
        consoleIO.getOut().println("Nom de l'algorithme de calcul d'empreinte: -digest_alg_name \"Nom\"");
    }

    /**
     * {@inheritDoc}
     */
    public void displayError(Exception e)
    {
        e.printStackTrace(consoleIO.getErr());
    }
}
