/*
 * Menu listing certificate files for import: it sets up AbstractFileListMenu with the CERTIFICATE
 * filter type and its own title and prompt message keys, and turns the chosen file into an
 * ImportCertificateAction for the same token.
 */
package com.tordafen.pkcs11.test.console.certificates;

import com.tordafen.commons.console.Action;
import com.tordafen.pkcs11.test.console.objects.AbstractFileListMenu;
import com.tordafen.pkcs11.token.LPToken;
import com.tordafen.pkcs11.token.TokenObjectFilterType;

import java.io.File;

public class ImportableCertificateFileListMenu extends AbstractFileListMenu
{
    public ImportableCertificateFileListMenu(LPToken token)
    {
        super(token, TokenObjectFilterType.CERTIFICATE);
    }

    protected String getTitleKey()
    {
        return "ImportableCertificateFileListMenu.Title";
    }

    protected String getPromptKey()
    {
        return "ImportableCertificateFileListMenu.Prompt";
    }

    protected Action createAction(LPToken token, File file)
    {
        return new ImportCertificateAction(token, file);
    }
}
