/*
 * Action that opens the certificate object list: each process call builds a new
 * X509PublicKeyCertificateListMenu for the stored token and the caller's console, and runs it with
 * a MenuRunner before returning true.
 */
package com.tordafen.pkcs11.test.console.certificates;

import com.tordafen.commons.console.Action;
import com.tordafen.commons.console.ConsoleIO;
import com.tordafen.commons.console.MenuRunner;
import com.tordafen.pkcs11.token.LPToken;

public class X509PublicKeyCertificateListMenuAction implements Action
{
    private LPToken token;

    public X509PublicKeyCertificateListMenuAction(LPToken token)
    {
        this.token = token;
    }

    public boolean process(ConsoleIO consoleIO) throws Exception
    {
        X509PublicKeyCertificateListMenu menu = new X509PublicKeyCertificateListMenu(token, consoleIO);
        MenuRunner runner = new MenuRunner(consoleIO);
        runner.run(menu);

        return true;
    }
}
