package com.tordafen.pkcs11.test.console;

import com.tordafen.pkcs11.utils.CertificateFormatter;

import java.io.PrintStream;
import java.security.GeneralSecurityException;
import java.security.cert.X509Certificate;

/**
 * Prints certificates to the console.
 *
 */
public class CertificatePrinter
{
    private PrintStream out;

    /**
     * Constructor.
     *
     * @param out PrintStream of output
     */
    public CertificatePrinter(PrintStream out)
    {
        super();
        this.out = out;
    }

    /**
     * Prints certificates.
     *
     * @param certificates certificates to print
     * @throws GeneralSecurityException if the certificates cannot be encoded
     */
    public void print(X509Certificate... certificates)
        throws GeneralSecurityException
    {
        for (int i = 0; i < certificates.length; i++)
        {
            X509Certificate certificate = certificates[i];
            // Prints the readable form followed by the PEM form; an encoding failure stops the
            // loop partway through the list.
            out.println(CertificateFormatter.format(certificate));
            out.println(CertificateFormatter.convertToBase64PEM(certificate));
        }
    }
}
