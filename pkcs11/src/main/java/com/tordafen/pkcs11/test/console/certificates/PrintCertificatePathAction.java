/*
 * Action that prints certificates by passing the stored array, in its given order, to a
 * CertificatePrinter on the console's output stream; the operation menu builds it with the one
 * certificate converted from a token object.
 */
package com.tordafen.pkcs11.test.console.certificates;

import com.tordafen.commons.console.Action;
import com.tordafen.commons.console.ConsoleIO;
import com.tordafen.pkcs11.test.console.CertificatePrinter;

import java.io.PrintStream;
import java.security.cert.X509Certificate;

public class PrintCertificatePathAction implements Action
{
    private X509Certificate[] certificates;

    public PrintCertificatePathAction(X509Certificate... certificates)
    {
        this.certificates = certificates;
    }

    public boolean process(ConsoleIO consoleIO) throws Exception
    {
        PrintStream out = consoleIO.getOut();
        CertificatePrinter printer = new CertificatePrinter(out);
        printer.print(certificates);

        return true;
    }
}
