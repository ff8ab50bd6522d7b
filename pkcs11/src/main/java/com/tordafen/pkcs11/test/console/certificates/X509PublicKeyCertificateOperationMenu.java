/*
 * Menu of operations on one certificate object held by the token: show its attributes, print it,
 * export it as files or destroy it, next to a previous-menu entry. createOptions builds the option
 * list and createAction maps the chosen key to an action. Printing and exporting first convert the
 * PKCS#11 object into a java.security X509Certificate with the token's JCE provider. Every path
 * through createAction returns a non-null action, with NoAction used for unknown keys and failed
 * conversions.
 */
package com.tordafen.pkcs11.test.console.certificates;

import com.tordafen.commons.console.AbstractMenu;
import com.tordafen.commons.console.Action;
import com.tordafen.commons.console.ConsoleIO;
import com.tordafen.commons.console.NoAction;
import com.tordafen.commons.console.Option;
import com.tordafen.commons.console.Options;
import com.tordafen.commons.console.QuitMenuAction;
import com.tordafen.pkcs11.i18n.PKCS11ObjectFormatter;
import com.tordafen.pkcs11.provider.certificates.X509CertificateFactory;
import com.tordafen.pkcs11.test.console.ConsoleMessages;
import com.tordafen.pkcs11.test.console.objects.DestroyObjectAction;
import com.tordafen.pkcs11.test.console.objects.DisplayObjectAction;
import com.tordafen.pkcs11.token.LPToken;

import iaik.pkcs.pkcs11.objects.X509PublicKeyCertificate;

public class X509PublicKeyCertificateOperationMenu extends AbstractMenu
{
    /**
     * Keys of the four operations; createAction compares the chosen option's key against these
     * strings.
     */
    private static final String DISPLAY_CERTIFICATE_INFO = "0";
    private static final String PRINT_CERTIFICATE = "1";
    private static final String EXPORT_CERTIFICATE = "2";
    private static final String DESTROY_CERTIFICATE = "3";

    private LPToken token;
    private X509PublicKeyCertificate x509PublicKeyCertificate;
    /**
     * Used only to reach the error stream when a conversion fails in createAction.
     */
    private ConsoleIO consoleIO;

    public X509PublicKeyCertificateOperationMenu(LPToken token, X509PublicKeyCertificate x509PublicKeyCertificate, ConsoleIO consoleIO)
    {
        this.token = token;
        this.x509PublicKeyCertificate = x509PublicKeyCertificate;
        this.consoleIO = consoleIO;
    }

    public String getTitle()
    {
        return ConsoleMessages.getFormattedMessage("X509PublicKeyCertificateOperationMenu.Title", PKCS11ObjectFormatter.createDescription(x509PublicKeyCertificate));
    }

    public Options createOptions()
    {
        Options options = new Options();
        options.put(ConsoleMessages.PREVIOUS_MENU);
        options.put(new Option(DISPLAY_CERTIFICATE_INFO, ConsoleMessages.getMessage("X509PublicKeyCertificateOperationMenu.DisplayCertificateInfo")));
        options.put(new Option(PRINT_CERTIFICATE, ConsoleMessages.getMessage("X509PublicKeyCertificateOperationMenu.PrintCertificate")));
        options.put(new Option(EXPORT_CERTIFICATE, ConsoleMessages.getMessage("X509PublicKeyCertificateOperationMenu.ExportCertificate")));
        options.put(new Option(DESTROY_CERTIFICATE, ConsoleMessages.getMessage("X509PublicKeyCertificateOperationMenu.DestroyCertificate")));

        return options;
    }

    public String getPrompt()
    {
        return ConsoleMessages.getMessage("X509PublicKeyCertificateOperationMenu.Prompt");
    }

    public Action createAction(Option option)
    {
        Action action = null;

        String key = option.getKey();

        // The key q, which is none of the constants above, leaves the menu through QuitMenuAction.
        if (key.equals("q"))
            action = QuitMenuAction.INSTANCE;
        else if (key.equals(DISPLAY_CERTIFICATE_INFO))
            action = new DisplayObjectAction(x509PublicKeyCertificate);
        else if (key.equals(PRINT_CERTIFICATE))
        {
            // The conversion runs each time this option is chosen; if it throws, the stack trace
            // goes to the console's error stream and action stays null.
            try
            {
                action = new PrintCertificatePathAction(X509CertificateFactory.convert(x509PublicKeyCertificate, token.getJCEProvider()));
            }
            catch (Exception e)
            {
                e.printStackTrace(consoleIO.getErr());
            }
        }
        else if (key.equals(EXPORT_CERTIFICATE))
        {
            // Exports the converted certificate to the token's directory; a failed conversion is
            // handled as for printing.
            try
            {
                action = new ExportCertificatePathAction(token.getTokenDirectory(), X509CertificateFactory.convert(x509PublicKeyCertificate, token.getJCEProvider()));
            }
            catch (Exception e)
            {
                e.printStackTrace(consoleIO.getErr());
            }
        }
        else if (key.equals(DESTROY_CERTIFICATE))
            action = new DestroyObjectAction(token, x509PublicKeyCertificate);
        else
            action = NoAction.INSTANCE;

        // Replaces the null left by a failed conversion, so the caller gets an action in every
        // case.
        if (action == null)
            action = NoAction.INSTANCE;

        return action;
    }
}
