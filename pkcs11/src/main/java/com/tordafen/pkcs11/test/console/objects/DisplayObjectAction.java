package com.tordafen.pkcs11.test.console.objects;

import com.tordafen.commons.console.Action;
import com.tordafen.commons.console.ConsoleIO;
import com.tordafen.pkcs11.test.console.PKCS11Printer;

import iaik.pkcs.pkcs11.objects.PKCS11Object;

/**
 * DisplayObjectAction displays information about the PKCS#11 Object
 */
public class DisplayObjectAction implements Action {

    /**
     * The object
     */
    private PKCS11Object object;

    /**
     * Constructor
     * @param object The object to display
     */
    public DisplayObjectAction(PKCS11Object object) {
        this.object = object;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean process(ConsoleIO consoleIO) throws Exception {
        PKCS11Printer printer = new PKCS11Printer(consoleIO.getOut());
        // The object as it was when selected is displayed; nothing is read again from the token.
        printer.display(object);
        return true;
    }

}
