/*
 * Prints the details of the one module given at construction to the console output through a
 * PKCS11Printer, then returns true.
 */
package com.tordafen.pkcs11.test.console.module;

import com.tordafen.commons.console.Action;
import com.tordafen.commons.console.ConsoleIO;
import com.tordafen.pkcs11.module.LPModule;
import com.tordafen.pkcs11.test.console.PKCS11Printer;

/**
 * DisplayModuleAction displays information about a specific module
 */
public class DisplayModuleAction implements Action {

    /**
     * The module
     */
    private LPModule module;

    /**
     * Constructor
     * @param module The module
     */
    public DisplayModuleAction(LPModule module) {
        this.module = module;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean process(ConsoleIO consoleIO) throws Exception {
        // A new printer is built on each call over the console's current output stream, so nothing
        // is kept between runs of this action.
        PKCS11Printer printer = new PKCS11Printer(consoleIO.getOut());
        printer.displayInfo(module.getInfo());
        return true;
    }

}
