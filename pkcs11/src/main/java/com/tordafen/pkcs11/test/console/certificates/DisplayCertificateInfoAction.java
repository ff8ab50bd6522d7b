/*
 * Console action that prints the certificates it was built with, passing the whole array in one
 * call to a CertificateDisplayer bound to the console's output stream.
 */
package com.tordafen.pkcs11.test.console.certificates;

import com.tordafen.commons.console.Action;
import com.tordafen.commons.console.ConsoleIO;
import com.tordafen.pkcs11.test.console.CertificateDisplayer;

import java.io.PrintStream;
import java.security.cert.X509Certificate;

public class DisplayCertificateInfoAction implements Action
{
    private X509Certificate[] certificates;

    public DisplayCertificateInfoAction(X509Certificate... certificates)
    {
        this.certificates = certificates;
    }

    public boolean process(ConsoleIO consoleIO) throws Exception
    {
        PrintStream out = consoleIO.getOut();
        CertificateDisplayer displayer = new CertificateDisplayer(out);
        // The array goes over as given, so its order and an empty array reach the displayer
        // unchanged.
        displayer.display(certificates);

        return true;
    }
}
