/*
 * Exports each certificate of a path to the token's directory twice, first DER then PEM, and
 * reports on the console before and after each write. process walks the array from first to last,
 * and each file is written through LPTokenDirectory.writeCertificate. An IOException from a write
 * ends the run, so the remaining encodings and certificates are skipped.
 */
package com.tordafen.pkcs11.test.console.certificates;

import com.tordafen.commons.console.Action;
import com.tordafen.commons.console.ConsoleIO;
import com.tordafen.fileutils.cert.PKIDataEncoding;
import com.tordafen.pkcs11.test.console.ConsoleMessages;
import com.tordafen.pkcs11.token.LPTokenDirectory;
import com.tordafen.pkcs11.utils.CertificateFormatter;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.security.cert.X509Certificate;

public class ExportCertificatePathAction implements Action
{
    private LPTokenDirectory tokenDirectory;
    private X509Certificate[] certificates;

    public ExportCertificatePathAction(LPTokenDirectory tokenDirectory, X509Certificate... certificates)
    {
        this.tokenDirectory = tokenDirectory;
        this.certificates = certificates;
    }

    public boolean process(ConsoleIO consoleIO) throws Exception
    {
        PrintStream out = consoleIO.getOut();
        for (int i=0; i<certificates.length; i++)
            write(out, tokenDirectory, certificates[i]);

        return true;
    }

    private void write(PrintStream out, LPTokenDirectory tokenDirectory, X509Certificate certificate) throws IOException
    {
        write(out, tokenDirectory, certificate, PKIDataEncoding.DER);
        write(out, tokenDirectory, certificate, PKIDataEncoding.PEM);
    }

    /**
     * Prints the Writing message with the certificate's formatted name, writes the file, then
     * prints the Written message with the returned file's absolute path; the name is recomputed
     * for each encoding.
     */
    private void write(PrintStream out, LPTokenDirectory tokenDirectory, X509Certificate certificate, PKIDataEncoding encoding) throws IOException
    {
        String certificateName = CertificateFormatter.format(certificate);
        out.println(ConsoleMessages.getFormattedMessage("ExportCertificatePathAction.Writing", certificateName));
        File file = tokenDirectory.writeCertificate(certificate, encoding);
        out.println(ConsoleMessages.getFormattedMessage("ExportCertificatePathAction.Written", certificateName, file.getAbsolutePath()));
    }
}
