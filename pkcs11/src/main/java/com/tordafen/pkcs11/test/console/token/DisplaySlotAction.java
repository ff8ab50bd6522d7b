/*
 * Action that prints the slot section of the token's info. It fetches the LPTokenInfo on every
 * call and writes it through a PKCS11Printer on the console's output stream, then returns true.
 */
package com.tordafen.pkcs11.test.console.token;

import com.tordafen.commons.console.Action;
import com.tordafen.commons.console.ConsoleIO;
import com.tordafen.pkcs11.test.console.PKCS11Printer;
import com.tordafen.pkcs11.token.LPToken;
import com.tordafen.pkcs11.token.LPTokenInfo;

public class DisplaySlotAction implements Action {

    private LPToken token;

    public DisplaySlotAction(LPToken token) {
        this.token = token;
    }

    @Override
    public boolean process(ConsoleIO consoleIO) throws Exception {
        LPTokenInfo tokenInfo = token.getTokenInfo();
        PKCS11Printer printer = new PKCS11Printer(consoleIO.getOut());
        printer.displaySlotInSection(tokenInfo);
        return true;
    }

}
