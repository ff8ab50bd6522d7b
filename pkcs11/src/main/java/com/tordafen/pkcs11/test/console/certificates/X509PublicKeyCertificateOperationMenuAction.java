/*
 * Action that opens the operation menu for one certificate object: each process call builds an
 * X509PublicKeyCertificateOperationMenu from the stored token and certificate plus the console
 * passed in, then runs it with a MenuRunner and returns true. As the menu is rebuilt on each call,
 * it uses the console of that call.
 */
package com.tordafen.pkcs11.test.console.certificates;

import com.tordafen.commons.console.Action;
import com.tordafen.commons.console.ConsoleIO;
import com.tordafen.commons.console.MenuRunner;
import com.tordafen.pkcs11.token.LPToken;

import iaik.pkcs.pkcs11.objects.X509PublicKeyCertificate;

public class X509PublicKeyCertificateOperationMenuAction implements Action
{
    private LPToken token;
    private X509PublicKeyCertificate certificate;

    public X509PublicKeyCertificateOperationMenuAction(LPToken token, X509PublicKeyCertificate certificate)
    {
        this.token = token;
        this.certificate = certificate;
    }

    public boolean process(ConsoleIO consoleIO) throws Exception
    {
        X509PublicKeyCertificateOperationMenu menu = new X509PublicKeyCertificateOperationMenu(token, certificate, consoleIO);
        MenuRunner runner = new MenuRunner(consoleIO);
        runner.run(menu);

        return true;
    }
}
