/*
 * Action that opens the digest implementation submenu for one provider and runs it through a
 * MenuRunner on the same console. When the submenu returns, process returns true.
 */
package com.tordafen.pkcs11.test.console.token;

import com.tordafen.commons.console.Action;
import com.tordafen.commons.console.ConsoleIO;
import com.tordafen.commons.console.MenuRunner;
import com.tordafen.pkcs11.provider.LPPkcs11Provider;

public class DigestImplementationMenuAction implements Action {

    private LPPkcs11Provider provider;

    public DigestImplementationMenuAction(LPPkcs11Provider provider) {
        this.provider = provider;
    }

    @Override
    public boolean process(ConsoleIO consoleIO) throws Exception {
        // A new menu is built on every call, and it shares only the provider reference with
        // earlier runs.
        DigestImplementationMenu menu = new DigestImplementationMenu(provider);
        MenuRunner runner = new MenuRunner(consoleIO);
        runner.run(menu);
        return true;
    }

}
