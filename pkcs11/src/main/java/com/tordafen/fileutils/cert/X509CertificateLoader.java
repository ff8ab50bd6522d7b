package com.tordafen.fileutils.cert;

import com.tordafen.cert.CertUtil;

import java.io.File;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

/**
 * Loads an X.509 certificate from a DER or PEM file.
 */
public final class X509CertificateLoader {

    private X509CertificateLoader() {
    }

    /**
     * @param file the certificate file
     * @param provider the provider name, or null for the default one
     * @return the first certificate of the file
     * @throws CertificateException when the file holds no certificate
     */
    public static X509Certificate load(File file, String provider) throws IOException, GeneralSecurityException {
        Certificate[] certificates = CertUtil.loadCertificates(file, null, provider);
        // An empty result becomes a checked CertificateException naming the file, instead of an
        // index error.
        if (certificates.length == 0) {
            throw new CertificateException("No certificate in " + file);
        }
        // Only the first certificate is returned. The cast throws ClassCastException if it is not
        // X.509.
        return (X509Certificate) certificates[0];
    }
}
