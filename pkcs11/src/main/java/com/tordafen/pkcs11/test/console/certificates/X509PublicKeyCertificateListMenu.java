/*
 * Menu of the X.509 public key certificate objects on a token, found by AbstractObjectListMenu
 * through ObjectFinder.X509_PUBLIC_KEY_CERTIFICATES. This class supplies the title and prompt
 * message keys and maps the picked object to an action that opens the operation menu for that
 * certificate.
 */
package com.tordafen.pkcs11.test.console.certificates;

import com.tordafen.commons.console.Action;
import com.tordafen.commons.console.ConsoleIO;
import com.tordafen.commons.console.NoAction;
import com.tordafen.pkcs11.objects.find.ObjectFinder;
import com.tordafen.pkcs11.test.console.objects.AbstractObjectListMenu;
import com.tordafen.pkcs11.token.LPToken;

import iaik.pkcs.pkcs11.objects.PKCS11Object;
import iaik.pkcs.pkcs11.objects.X509PublicKeyCertificate;

public class X509PublicKeyCertificateListMenu extends AbstractObjectListMenu
{
    public X509PublicKeyCertificateListMenu(LPToken token, ConsoleIO consoleIO)
    {
        super(token, ObjectFinder.X509_PUBLIC_KEY_CERTIFICATES, consoleIO);
    }

    protected String getTitleKey()
    {
        return "X509PublicKeyCertificateListMenu.Title";
    }

    protected String getPromptKey()
    {
        return "X509PublicKeyCertificateListMenu.Prompt";
    }

    /**
     * The instanceof check guards the cast: a certificate object gets an
     * X509PublicKeyCertificateOperationMenuAction, and any other object type gets
     * NoAction.INSTANCE rather than a ClassCastException.
     */
    protected Action createAction(LPToken token, PKCS11Object nativeObject)
    {
        Action action = null;
        if (nativeObject instanceof X509PublicKeyCertificate)
        {
            X509PublicKeyCertificate nativeX509PublicKeyCertificate = (X509PublicKeyCertificate) nativeObject;
            action = new X509PublicKeyCertificateOperationMenuAction(token, nativeX509PublicKeyCertificate);
        }
        else
            action = NoAction.INSTANCE;

        return action;
    }
}
