package com.tordafen.cert;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.security.NoSuchProviderException;
import java.security.Provider;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.bouncycastle.openssl.PEMReader;

/**
 *
 *         Certificate utility functionality.
 */
public class CertUtil
{
    /**
     * PKCS7 encoding.
     */
    public static final String PKCS7_ENCODING = "PKCS7";

    /**
     * PkiPath encoding.
     */
    public static final String PKIPATH_ENCODING = "PkiPath";

    /**
     * OpenSSL PEM encoding.
     */
    public static final String OPENSSL_PEM_ENCODING = "OpenSSL_PEM";

    /**
     * X.509 certificate type.
     */
    private static final String X509_CERT_TYPE = "X.509";

    /**
     * Establish a path to trusted certificate by given trustCertificate list.
     *
     * @param certificate the certificate;
     * @param certificates the unorderer certificates list from where path will be
     *          established;
     * @param trustCertificates the trust certificates that are used in path establish.
     * @return the list, containing path from certificate to trusted certificates;
     */
    private static List establishTrustCertificatePath(X509Certificate certificate,
            Certificate[] certificates, Certificate[] trustCertificates)
    {
        // Follows issuer names upward and returns the given certificate first, then each parent
        // found. It stops at a self-signed certificate or when no parent is found. Supplied
        // certificates are searched before trusted ones, so a supplied parent wins.
        // trustCertificates may be null.
        List certPath = new ArrayList();

        do
        {
            certPath.add(certificate);

            // Check if certificate is self-signed.
            if (certificate.getIssuerX500Principal().equals(certificate.getSubjectX500Principal()))
                break;

            // Search for certificate parent in array of all certificates.
            X509Certificate parentCertificate = searchParentCertificate(certificates, certificate);

            // If parent certificate is not found and array of trusted certificates is not empty.
            if (parentCertificate == null && trustCertificates != null)
            {
                // Search for certificate parent in array of trusted certificates.
                parentCertificate = searchParentCertificate(trustCertificates, certificate);
            }

            if (parentCertificate == null)
                break;
            else
            {
                certificate = parentCertificate;
            }
        }
        while(true);

        return certPath;
    }

    /**
     * Returns the first certificate, in array order, whose subject equals the given certificate's
     * issuer, or null. Only names are compared, not keys or signatures. The same instance is
     * skipped, but an equal copy is not. Every element must be an X509Certificate, or the cast
     * throws ClassCastException.
     */
    private static X509Certificate searchParentCertificate(Certificate[] certificatePath,
            X509Certificate certificate)
    {
        X509Certificate parentCertificate = null;
        for (int index = 0; index < certificatePath.length; index++)
        {
            X509Certificate currentCertificate = (X509Certificate)certificatePath[index];

            if (currentCertificate.getSubjectX500Principal().equals(
                    certificate.getIssuerX500Principal()) && currentCertificate != certificate)
            {
                parentCertificate = currentCertificate;
                break;
            }
        }
        return parentCertificate;
    }

    /**
     * Loads certificate(s) from file.
     *
     * @param certificateFile the file from where certificate(s) will be loaded;
     * @param encoding the encoding of the loaded certificate(s);
     * @return array of certificates loaded from file;
     */
    public static Certificate[] loadCertificates(File certificateFile, String encoding)
            throws CertificateException, NoSuchProviderException, IOException
    {
        return loadCertificates(certificateFile, encoding, null);
    }

    /**
     * Loads certificate(s) from file.
     *
     * @param certificateFile the file from where certificate(s) will be loaded;
     * @param encoding the encoding of the loaded certificate(s);
     * @param provider the name of the provider used for loading certificates. If it set to
     *          <code>null</code>, default provider will be used.
     * @return array of certificates loaded from file;
     */
    public static Certificate[] loadCertificates(File certificateFile, String encoding,
            String provider) throws CertificateException, NoSuchProviderException, IOException
    {
        List certificates = new ArrayList();
        FileInputStream fileInputStream = null;
        try
        {
            fileInputStream = new FileInputStream(certificateFile);
            CertificateFactory certFactory = null;

            // A null provider takes the first installed X.509 factory. A named provider that is
            // not installed throws NoSuchProviderException.
            if (provider == null)
            {
                certFactory = CertificateFactory.getInstance(CertUtil.X509_CERT_TYPE);
            }
            else
            {
                certFactory = CertificateFactory.getInstance(CertUtil.X509_CERT_TYPE, provider);
            }

            Collection collection = null;
            // PEM objects other than certificates, such as keys, are skipped. The collection stays
            // null, so the copy loop below adds nothing for this encoding.
            if (OPENSSL_PEM_ENCODING.equals(encoding))
            {
                // The PEM reader uses the certificate factory's provider.
                PEMReader pr = new PEMReader(new InputStreamReader(fileInputStream), null,
                        certFactory.getProvider().getName());
                Object cert;
                while ((cert = pr.readObject()) != null)
                {
                    if (cert instanceof X509Certificate)
                        certificates.add(cert);
                }
            }
            else
            {
                // Any other non-null encoding, such as PKCS7 or PkiPath, is read as a certificate
                // path, and a name the factory does not support throws CertificateException.
                // Without an encoding, every certificate in the stream is read.
                if (encoding != null)
                {
                    collection = certFactory.generateCertPath(fileInputStream, encoding)
                            .getCertificates();

                }
                else
                {
                    collection = certFactory.generateCertificates(fileInputStream);
                }
            }
            if (collection != null)
            {
                Iterator iter = collection.iterator();
                while (iter.hasNext())
                {
                    X509Certificate cert = (X509Certificate)iter.next();
                    if (cert != null)
                    {
                        certificates.add(cert);
                    }
                }
            }
        }
        finally
        {
            // A failure to close is ignored, so it cannot replace an exception thrown while
            // loading.
            if (fileInputStream != null)
            {
                try
                {
                    fileInputStream.close();
                }
                catch (IOException e)
                {
                }
            }
        }
        return (Certificate[])certificates.toArray(new Certificate[certificates.size()]);
    }

    /**
     * Builds certificate path(s) from certificates array by following each certificate
     * up to a self-signed certificate or to the last parent that can be found.
     *
     * @param certificates the certificates the path is built from.
     * @param trustCertificates could be set optionally. Used when user supplied
     *            chain is broken.
     * @return the certificates in path order.
     */
    public static X509Certificate[] buildCertificatePath(Certificate[] certificates,
                                                         Certificate[] trustCertificates)
    {
        // Builds one path for each supplied certificate that is not the parent of another supplied
        // one, and appends the paths in the order of their starting certificates. Example: [root,
        // inter, leaf] gives leaf, inter, root, the order verifyCertificatePath expects. Two
        // leaves under one intermediate give two full paths, so the shared parents appear twice.
        // An empty array gives an empty array.
        List certPath = new ArrayList();

        for (int index = 0; index < certificates.length; index++)
        {
            X509Certificate currentCertificate = (X509Certificate)certificates[index];
            // Compared by identity, so an equal but distinct instance is not found.
            boolean isPresent = false;

            Iterator iterator = certPath.iterator();
            while (iterator.hasNext())
            {
                if (iterator.next() == currentCertificate)
                {
                    isPresent = true;
                    break;
                }
            }

            // The parent of another supplied certificate is added with that certificate's path,
            // so a parent listed before its child is not added twice.
            for (int childIndex = 0; childIndex < certificates.length && !isPresent; childIndex++)
            {
                X509Certificate childCertificate = (X509Certificate)certificates[childIndex];
                // A self-signed certificate is never taken as a child, so it cannot cause another
                // certificate bearing its subject to be skipped.
                isPresent = !childCertificate.getIssuerX500Principal().equals(childCertificate.getSubjectX500Principal())
                        && searchParentCertificate(certificates, childCertificate) == currentCertificate;
            }

            if (isPresent)
                continue;

            List trustCertificateList = establishTrustCertificatePath(currentCertificate,
                    certificates, trustCertificates);

            certPath.addAll(trustCertificateList);
        }

        return (X509Certificate[])certPath.toArray(new X509Certificate[certPath.size()]);
    }

    /**
     * Verifies certificate path.
     *
     * @param certificatePath the path to be verified.
     * @throws com.tordafen.cert.InvalidCertificatePathException thrown if certificate path is invalid or
     *          empty.
     */
    public static void verifyCertificatePath(Certificate[] certificatePath) throws InvalidCertificatePathException
    {
        verifyCertificatePath(certificatePath, null);
    }

    /**
     * Verifies certificate path.
     *
     * @param certificatePath the path to be verified.
     * @param provider the provider used for signature verification. If it set to
     *          <code>null</code>, default provider will be used.
     * @throws InvalidCertificatePathException thrown if certificate path is invalid or
     *          empty.
     */
    public static void verifyCertificatePath(Certificate[] certificatePath,
                                             Provider provider) throws InvalidCertificatePathException
    {
        // Expects the path leaf first and root last, as buildCertificatePath returns it, and
        // checks from the root down. Example: for [leaf, inter, root], the root is checked with
        // its own key, inter with the root's key, and leaf with inter's key. A one-element path
        // must be self-signed.
        if (certificatePath == null || certificatePath.length == 0)
        {
            throw new InvalidCertificatePathException(
                    "Certificate path is empty.", certificatePath);
        }

        X509Certificate parentCertificate = null;

        for (int index = certificatePath.length - 1; index >= 0; index--)
        {
            X509Certificate currentCertificate = (X509Certificate)certificatePath[index];

            if (parentCertificate == null)
            {
                // The last certificate must be a self-signed root certificate,
                // so its signature is verified with its own public key.
                if (!currentCertificate.getSubjectX500Principal().equals(
                        currentCertificate.getIssuerX500Principal()))
                {
                    throw new InvalidCertificatePathException(
                            "No root certificate.", certificatePath);
                }

                try
                {
                    if (provider == null)
                    {
                        currentCertificate.verify(currentCertificate.getPublicKey());
                    }
                    else
                    {
                        // The provider is passed by name, so it must be registered with Security,
                        // or the verification fails and is reported as invalid.
                        currentCertificate.verify(currentCertificate.getPublicKey(),
                                provider.getName());
                    }
                }
                catch (Exception e)
                {
                    // Any failure, from a bad signature to an unknown algorithm, becomes this
                    // exception, and the cause is not kept.
                    throw new InvalidCertificatePathException(
                            "Invalid root certificate verification.", certificatePath);
                }
            }
            else
            {
                if (!currentCertificate.getIssuerX500Principal().equals(
                        parentCertificate.getSubjectX500Principal()))
                {
                    throw new InvalidCertificatePathException(
                            "Invalid certificate path.", certificatePath);
                }

                try
                {
                    if (provider == null)
                    {
                        currentCertificate.verify(parentCertificate.getPublicKey());
                    }
                    else
                    {
                        currentCertificate.verify(parentCertificate.getPublicKey(),
                                provider.getName());
                    }
                }
                catch (Exception e)
                {
                    throw new InvalidCertificatePathException("Invalid certificate verification.",
                            certificatePath);
                }
            }

            // Set the currentCertificate as parentCertificate for next iteration.
            parentCertificate = currentCertificate;
        }
    }
}
