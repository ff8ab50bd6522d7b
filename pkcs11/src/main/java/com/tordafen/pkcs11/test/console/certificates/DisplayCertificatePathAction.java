/*
 * Prints a certificate chain as an indented tree of short subject names, starting from the array's
 * last element with no indent and adding one tab for each earlier element.
 */
package com.tordafen.pkcs11.test.console.certificates;

import com.tordafen.commons.cert.DNTools;
import com.tordafen.commons.console.Action;
import com.tordafen.commons.console.ConsoleIO;

import java.io.PrintStream;
import java.security.cert.X509Certificate;

public class DisplayCertificatePathAction implements Action
{
    private X509Certificate[] certificates;

    public DisplayCertificatePathAction(X509Certificate[] certificates)
    {
        this.certificates = certificates;
    }

    public boolean process(ConsoleIO consoleIO) throws Exception
    {
        StringBuilder indent = new StringBuilder();
        PrintStream out = consoleIO.getOut();
        int lastIndex = certificates.length - 1;

        // Walks backwards: with three certificates, element 2 prints flush, element 1 after one
        // tab and element 0 after two; an empty array gives lastIndex -1 and prints nothing.
        for (int i=lastIndex; i>=0; i--)
        {
            X509Certificate certificate = certificates[i];
            String part = format(certificate);
            out.println(indent + part);
            indent.append('\t');
        }

        return true;
    }

    /**
     * Takes the subject DN's CN, falling back to OU and then O; if all three lookups give null,
     * the caller's string concatenation prints the text null after the indent.
     */
    private String format(X509Certificate certificate)
    {
        String name = certificate.getSubjectX500Principal().getName();
        String part = DNTools.getPartFromDN(name, "CN");
        if (part == null)
        {
            part = DNTools.getPartFromDN(name, "OU");
            if (part == null)
                part = DNTools.getPartFromDN(name, "O");
        }

        return part;
    }
}
