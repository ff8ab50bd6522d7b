package com.tordafen.pkcs11.utils;

import com.tordafen.fileutils.cert.PEMFormatter;

import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;

/**
 * Text forms of a certificate.
 */
public final class CertificateFormatter {

    private CertificateFormatter() {
    }

    /**
     * @return one line naming the certificate: subject, issuer and serial number (hex)
     */
    public static String format(X509Certificate certificate) {
        // Subject and issuer in X500Principal's default form; the serial is lowercase hex, e.g.
        // 255 gives "ff".
        return certificate.getSubjectX500Principal().getName() + " [" + certificate.getIssuerX500Principal().getName()
                + ", " + certificate.getSerialNumber().toString(16) + "]";
    }

    public static String convertToBase64PEM(X509Certificate certificate) throws CertificateEncodingException {
        // The DER encoding, wrapped by PEMFormatter with the "CERTIFICATE" label.
        return PEMFormatter.convertToBase64PEM(certificate.getEncoded(), "CERTIFICATE");
    }
}
