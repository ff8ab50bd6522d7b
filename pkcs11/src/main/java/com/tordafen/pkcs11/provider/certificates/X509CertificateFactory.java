package com.tordafen.pkcs11.provider.certificates;

import com.tordafen.pkcs11.i18n.PKCS11AttributeExtractor;

import iaik.pkcs.pkcs11.objects.X509PublicKeyCertificate;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

/**
 * Turns token certificate objects into JCA certificates.
 */
public final class X509CertificateFactory {

    private X509CertificateFactory() {
    }

    /**
     * Parses the object's CKA_VALUE with the X.509 certificate factory of the named provider (the
     * default one when null).
     *
     * @throws IOException if the value is missing or is no certificate
     */
    public static X509Certificate convert(X509PublicKeyCertificate nativeCertificate, String provider)
            throws IOException {
        byte[] value = PKCS11AttributeExtractor.requireByteArray(nativeCertificate.getValue());
        try {
            CertificateFactory factory = (provider == null) ? CertificateFactory.getInstance("X.509")
                    : CertificateFactory.getInstance("X.509", provider);
            return (X509Certificate) factory.generateCertificate(new ByteArrayInputStream(value));
        } catch (GeneralSecurityException e) {
            // The cause is kept so the original provider or parse error stays visible.
            throw new IOException(e.getMessage(), e);
        }
    }
}
