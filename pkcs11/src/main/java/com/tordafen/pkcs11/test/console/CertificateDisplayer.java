/*
 * Writes a readable dump of X.509 certificates to the PrintStream given at construction, with
 * labels taken from PKCS11Messages. For each certificate, display prints the implementation class,
 * the subject and issuer names, the signature algorithm name and OID, the basic constraints, the
 * validity dates and the hex serial. It then hands off to helpers for the public key, the key
 * usage bits, the extended key usages and the non-critical and critical extensions, and ends with
 * a separator line. Every extension value is printed three times, with the Base64, hex and NONE
 * codecs.
 */
package com.tordafen.pkcs11.test.console;

import com.tordafen.fileutils.codecs.BinaryCodecs;
import com.tordafen.pkcs11.i18n.PKCS11Messages;

import java.io.PrintStream;
import java.security.PublicKey;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.security.interfaces.DSAPublicKey;
import java.security.interfaces.RSAPublicKey;
import java.util.List;
import java.util.Set;

/**
 * Displays certificates to the console.
 *
 */
public final class CertificateDisplayer
{
    private PrintStream out;

    public CertificateDisplayer(PrintStream out)
    {
        super();
        this.out = out;
    }

    public void display(X509Certificate... certificates)
        throws CertificateParsingException
    {
        // Certificates print in array order; a CertificateParsingException stops the loop, leaving
        // earlier ones already printed.
        for (int i = 0; i < certificates.length; i++)
        {
            display(certificates[i]);
        }
    }

    public void display(X509Certificate certificate)
        throws CertificateParsingException
    {
        out.println(PKCS11Messages.getLabelMessage("X509Certificate",
            certificate.getClass().getName()));
        out.println(PKCS11Messages.getLabelMessage("X509Certificate.SubjectDN",
            certificate.getSubjectX500Principal().getName()));
        out.println(PKCS11Messages.getLabelMessage("X509Certificate.IssuerDN",
            certificate.getIssuerX500Principal().getName()));
        out.println(PKCS11Messages.getLabelFormattedMessage("X509Certificate.SignatureAlgorithm",
            certificate.getSigAlgName(), certificate.getSigAlgOID()));
        // getBasicConstraints gives -1 for a non-CA certificate, otherwise the path length limit,
        // with Integer.MAX_VALUE meaning no limit.
        out.println(PKCS11Messages.getLabelMessage("X509Certificate.BasicConstraints",
            Integer.valueOf(certificate.getBasicConstraints())));
        out.println(PKCS11Messages.getLabelMessage("X509Certificate.NotBefore", certificate.getNotBefore()));
        out.println(PKCS11Messages.getLabelMessage("X509Certificate.NotAfter", certificate.getNotAfter()));
        // toByteArray is two's-complement, so a serial with its top bit set gains a leading zero
        // byte, e.g. 128 becomes bytes 00 80.
        out.println(PKCS11Messages.getLabelMessage("X509Certificate.SerialNumber",
            BinaryCodecs.HEX.encode(certificate.getSerialNumber().toByteArray())));
        displayPublicKeyInfo(certificate.getPublicKey());
        displayKeyUsages(certificate.getKeyUsage());
        displayExtendedKeyUsages(certificate);
        displayNonCriticalExtensions(certificate);
        displayCriticalExtensions(certificate);
        out.println("##############################\n");
    }

    private void displayPublicKeyInfo(PublicKey publicKey)
    {
        out.println(PKCS11Messages.getLabelMessage("X509Certificate.PublicKey",
            publicKey.getClass().getName()));
        out.println(PKCS11Messages.getLabelMessage("X509Certificate.PublicKeyAlgorithm",
            publicKey.getAlgorithm()));
        // Stays 0 for key types other than RSA and DSA, such as EC keys.
        int publicKeySize = 0;
        if (publicKey instanceof RSAPublicKey)
        {
            publicKeySize = ((RSAPublicKey) publicKey).getModulus().bitLength();
        }
        else if (publicKey instanceof DSAPublicKey)
        {
            // For DSA this is the bit length of the public value y, which may be a few bits below
            // the length of the prime p.
            publicKeySize = ((DSAPublicKey) publicKey).getY().bitLength();
        }
        out.println(PKCS11Messages.getLabelMessage("X509Certificate.PublicKeySize", Integer.valueOf(publicKeySize)));
    }

    private void displayKeyUsages(boolean[] keyUsages)
    {
        // getKeyUsage returns null when the certificate has no key usage extension, and then
        // nothing is printed.
        if (keyUsages != null)
        {
            StringBuilder ku = new StringBuilder();
            for (int i = 0; i < keyUsages.length; i++)
            {
                // One digit per bit in array order, e.g. {true, false, true} prints 101.
                ku.append(keyUsages[i] ? "1" : "0");
            }
            out.println(PKCS11Messages.getLabelMessage("X509Certificate.KeyUsage", ku.toString()));
        }
    }

    private void displayExtendedKeyUsages(X509Certificate certificate)
        throws CertificateParsingException
    {
        List<String> extendedKeyUsages =
            certificate.getExtendedKeyUsage();
        if (extendedKeyUsages != null)
        {
            out.println(PKCS11Messages.getLabelMessage("X509Certificate.ExtendedKeyUsage",
                ""));
            for (int i = 0; i < extendedKeyUsages.size(); i++)
            {
                String eku = extendedKeyUsages.get(i);
                // The key purpose OID is looked up as an extension OID, so values print only when
                // the certificate also holds an extension with that OID.
                displayExtensionValue(eku, certificate.getExtensionValue(eku));
            }
        }
    }

    private void displayNonCriticalExtensions(X509Certificate certificate)
    {
        // This set is null only when the certificate has no extensions at all, so an empty set
        // still prints the header.
        Set<String> extensions = certificate.getNonCriticalExtensionOIDs();
        displayExtensions(certificate, extensions, PKCS11Messages.getLabelMessage("X509Certificate.NonCriticalExtensions",
            ""));
    }

    private void displayCriticalExtensions(X509Certificate certificate)
    {
        Set<String> extensions = certificate.getCriticalExtensionOIDs();
        displayExtensions(certificate, extensions, PKCS11Messages.getLabelMessage("X509Certificate.CriticalExtensions",
            ""));
    }

    private void displayExtensions(X509Certificate certificate, Set<String> extensions, String header)
    {
        if (extensions != null)
        {
            out.println(header);
            for (String oid : extensions)
            {
                // getExtensionValue returns the DER-encoded OCTET STRING wrapping the extension
                // value, not the inner value alone.
                byte[] asn1Value = certificate.getExtensionValue(oid);
                displayExtensionValue(oid, asn1Value);
            }
        }
    }

    private void displayExtensionValue(String oid, byte[] asn1Value)
    {
        if (asn1Value != null)
        {
            out.println(PKCS11Messages.getFormattedMessage("X509Certificate.Extensions.Base64.format",
                oid, BinaryCodecs.BASE64.encode(asn1Value)));
            out.println(PKCS11Messages.getFormattedMessage("X509Certificate.Extensions.Hex.format",
                oid, BinaryCodecs.HEX.encode(asn1Value)));
            out.println(PKCS11Messages.getFormattedMessage("X509Certificate.Extensions.Binary.format",
                oid, BinaryCodecs.NONE.encode(asn1Value)));
        }
    }
}
