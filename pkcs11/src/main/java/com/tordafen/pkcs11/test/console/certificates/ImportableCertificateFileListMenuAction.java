/*
 * Action that opens the certificate file import menu: each process call builds a new
 * ImportableCertificateFileListMenu for the stored token and hands it to a MenuRunner on the same
 * console, returning true once run returns.
 */
package com.tordafen.pkcs11.test.console.certificates;

import com.tordafen.commons.console.Action;
import com.tordafen.commons.console.ConsoleIO;
import com.tordafen.commons.console.MenuRunner;
import com.tordafen.pkcs11.token.LPToken;

public class ImportableCertificateFileListMenuAction implements Action
{
    private LPToken token;

    public ImportableCertificateFileListMenuAction(LPToken token)
    {
        this.token = token;
    }

    public boolean process(ConsoleIO consoleIO) throws Exception
    {
        ImportableCertificateFileListMenu menu = new ImportableCertificateFileListMenu(token);
        MenuRunner runner = new MenuRunner(consoleIO);
        runner.run(menu);

        return true;
    }
}
