/*
 * Action that prints the section describing the token's JCA provider. It gets the provider from
 * the token and writes through a PKCS11Printer on the console's output stream, then returns true.
 */
package com.tordafen.pkcs11.test.console.token;

import com.tordafen.commons.console.Action;
import com.tordafen.commons.console.ConsoleIO;
import com.tordafen.pkcs11.test.console.PKCS11Printer;
import com.tordafen.pkcs11.token.LPToken;

import java.security.Provider;

public class DisplayProviderAction implements Action {

    private LPToken token;

    public DisplayProviderAction(LPToken token) {
        this.token = token;
    }

    @Override
    public boolean process(ConsoleIO consoleIO) throws Exception {
        Provider provider = token.getProvider();
        PKCS11Printer printer = new PKCS11Printer(consoleIO.getOut());
        printer.displayProviderInSection(provider);
        return true;
    }

}
