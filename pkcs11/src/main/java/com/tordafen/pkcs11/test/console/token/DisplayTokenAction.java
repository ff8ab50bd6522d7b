/*
 * Action that prints two sections from one fetch of the token's info: the token section and then
 * the detailed token-info section. Both go through the same PKCS11Printer on the console's output
 * stream.
 */
package com.tordafen.pkcs11.test.console.token;

import com.tordafen.commons.console.Action;
import com.tordafen.commons.console.ConsoleIO;
import com.tordafen.pkcs11.test.console.PKCS11Printer;
import com.tordafen.pkcs11.token.LPToken;
import com.tordafen.pkcs11.token.LPTokenInfo;

public class DisplayTokenAction implements Action {

    private LPToken token;

    public DisplayTokenAction(LPToken token) {
        this.token = token;
    }

    @Override
    public boolean process(ConsoleIO consoleIO) throws Exception {
        LPTokenInfo tokenInfo = token.getTokenInfo();
        PKCS11Printer printer = new PKCS11Printer(consoleIO.getOut());
        printer.displayTokenInSection(tokenInfo);
        printer.displayTokenInfoInSection(tokenInfo);
        return true;
    }
}
