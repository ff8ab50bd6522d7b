/*
 * Action that reads the token's current info and has a PKCS11Printer, writing to the console's
 * output stream, print that info's mechanisms section. It returns true after printing.
 */
package com.tordafen.pkcs11.test.console.token;

import com.tordafen.commons.console.Action;
import com.tordafen.commons.console.ConsoleIO;
import com.tordafen.pkcs11.test.console.PKCS11Printer;
import com.tordafen.pkcs11.token.LPToken;
import com.tordafen.pkcs11.token.LPTokenInfo;

public class DisplayMechanismsAction implements Action {

    private LPToken token;

    public DisplayMechanismsAction(LPToken token) {
        this.token = token;
    }

    @Override
    public boolean process(ConsoleIO consoleIO) throws Exception {
        // The info is fetched on every call, so the listing reflects the token's state at that
        // moment.
        LPTokenInfo tokenInfo = token.getTokenInfo();
        PKCS11Printer printer = new PKCS11Printer(consoleIO.getOut());
        printer.displayMechanismsInSection(tokenInfo);
        return true;
    }

}
