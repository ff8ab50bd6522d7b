package com.tordafen.crl;

import com.tordafen.cert.CertUtil;
import com.tordafen.cert.InvalidCertificatePathException;
import com.tordafen.crl.exceptions.CRLDownloadException;
import com.tordafen.crl.exceptions.CRLExpiredException;
import com.tordafen.crl.exceptions.CRLIssuerCertPathException;
import com.tordafen.crl.exceptions.CRLIssuerCertificateNotFoundException;
import com.tordafen.crl.exceptions.CRLNotFoundException;
import com.tordafen.crl.exceptions.CRLSignatureException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.cert.CRLException;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509CRL;
import java.security.cert.X509CRLEntry;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;

import javax.naming.SizeLimitExceededException;

import org.bouncycastle.asn1.DERIA5String;
import org.bouncycastle.asn1.x509.CRLDistPoint;
import org.bouncycastle.asn1.x509.DistributionPoint;
import org.bouncycastle.asn1.x509.DistributionPointName;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.asn1.x509.X509Extension;
import org.bouncycastle.util.encoders.Hex;
import org.bouncycastle.x509.extension.X509ExtensionUtil;

/**
 * Gets the CRLs of a certificate's distribution points, keeps them in a cache directory capped at
 * sizeLimit bytes in all (the oldest cached CRLs are dropped to make room; a CRL larger than the
 * whole cap is refused), and checks the certificate against them. One manager may be shared by
 * several viewers and threads.
 */
public class CRLManager
{
    /**
     * Milliseconds. 15 seconds each for connecting and for reading.
     */
    private static final int TIMEOUT = 15000;

    private File directory;
    private long sizeLimit;

    public CRLManager(File directory, long sizeLimit)
    {
        this.directory = directory;
        this.sizeLimit = sizeLimit;
    }

    /**
     * Returns one result per distribution point of the certificate, in the extension's order, and
     * an empty array when it has none. Failures are recorded per point, not thrown.
     *
     * @param trustCertificates the certificates among which the CRL issuer and its path are found.
     * @param date the date the CRL must still be valid at.
     * @param useDelta delta CRLs are not fetched; the callers always pass false.
     * @param autoRefresh true downloads every CRL again; false uses the cached CRL while it has not
     *          passed its next update, and downloads only a missing or out of date one.
     * @throws IOException if the distribution points extension cannot be read.
     */
    public synchronized CRLVerificationResult[] loadCRLs(X509Certificate certificate,
            Certificate[] trustCertificates, Date date, boolean useDelta, boolean autoRefresh)
            throws IOException
    {
        // The method is synchronized so viewers or threads sharing one manager never read and
        // rewrite the cache directory at the same time.
        byte[] extension = certificate.getExtensionValue(X509Extension.cRLDistributionPoints.getId());
        if (extension == null)
            return new CRLVerificationResult[0];
        DistributionPoint[] points;
        try
        {
            // Malformed extension content surfaces as runtime exceptions, which are wrapped so
            // callers only handle IOException.
            points = CRLDistPoint.getInstance(X509ExtensionUtil.fromExtensionValue(extension)).getDistributionPoints();
        }
        catch (RuntimeException e)
        {
            throw new IOException("Invalid CRL distribution points extension", e);
        }

        CRLVerificationResult[] results = new CRLVerificationResult[points.length];
        for (int i = 0; i < points.length; i++)
        {
            String url = getURL(points[i]);
            X509CRL crl = null;
            // Stays UNDETERMINED when getCRL or checkCRL throws. crl is already set when the
            // download worked but the check failed.
            int status = CRLVerificationResult.UNDETERMINED;
            Throwable exception = null;
            try
            {
                crl = getCRL(url, date, autoRefresh);
                status = checkCRL(crl, certificate, trustCertificates, date);
            }
            catch (Exception e)
            {
                exception = e;
            }
            catch (OutOfMemoryError e)
            {
                exception = e;
            }
            results[i] = new CRLVerificationResult(url, points[i].getReasons(), crl, status, exception);
        }
        return results;
    }

    /** The first URI of the point's full name, an http one preferred; "" when it names none. */
    private static String getURL(DistributionPoint point)
    {
        String url = "";
        DistributionPointName name = point.getDistributionPoint();
        if (name != null && name.getType() == DistributionPointName.FULL_NAME)
        {
            for (GeneralName generalName : GeneralNames.getInstance(name.getName()).getNames())
            {
                if (generalName.getTagNo() != GeneralName.uniformResourceIdentifier)
                    continue;
                String uri = DERIA5String.getInstance(generalName.getName()).getString();
                // "http" also matches https. Such a URI is returned at once, while the first URI
                // of any other scheme is kept only as a fallback.
                if (uri.startsWith("http"))
                    return uri;
                if (url.length() == 0)
                    url = uri;
            }
        }
        return url;
    }

    private X509CRL getCRL(String url, Date date, boolean autoRefresh) throws Exception
    {
        if (url.length() == 0)
            throw new CRLNotFoundException("The distribution point names no URL");
        // Naming the cache file after the SHA-1 hex of the URL gives each URL exactly one file,
        // and always a valid name: 40 hex digits plus ".crl".
        byte[] digest = MessageDigest.getInstance("SHA-1").digest(url.getBytes("UTF-8"));
        File file = new File(directory, new String(Hex.encode(digest)) + ".crl");
        if (!autoRefresh && file.isFile())
        {
            X509CRL crl;
            InputStream in = new FileInputStream(file);
            try
            {
                crl = parseCRL(in);
            }
            finally
            {
                in.close();
            }
            // A cached CRL with no next update is used for any date.
            if (crl.getNextUpdate() == null || !date.after(crl.getNextUpdate()))
                return crl;
        }
        byte[] data = download(url);
        // Parsing before storing means a download that is not a CRL never replaces the cached
        // file.
        X509CRL crl = parseCRL(new ByteArrayInputStream(data));
        store(file, data);
        return crl;
    }

    private byte[] download(String url) throws IOException, CRLException, SizeLimitExceededException
    {
        try
        {
            URLConnection connection = new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            InputStream in = connection.getInputStream();
            try
            {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; )
                {
                    out.write(buffer, 0, n);
                    // Checked after every write, so at most one buffer (8192 bytes) past the cap
                    // is held before the download is refused.
                    if (out.size() > sizeLimit)
                        throw new SizeLimitExceededException("The CRL at " + url + " is larger than the cache limit of " + sizeLimit + " bytes");
                }
                return out.toByteArray();
            }
            finally
            {
                in.close();
            }
        }
        catch (FileNotFoundException e)
        {
            // HttpURLConnection reports a 404 as FileNotFoundException.
            throw new CRLNotFoundException("No CRL at " + url);
        }
        catch (UnknownHostException e)
        {
            // UnknownHostException is an IOException, so it must be caught before the general
            // clause to escape unwrapped.
            throw e;
        }
        catch (IOException e)
        {
            throw new CRLDownloadException("Cannot download the CRL from " + url, e);
        }
    }

    private static X509CRL parseCRL(InputStream in) throws GeneralSecurityException
    {
        return (X509CRL) CertificateFactory.getInstance("X.509").generateCRL(in);
    }

    /** Writes the CRL to the cache, first deleting the oldest other cached CRLs that do not fit. */
    private void store(File file, byte[] data) throws IOException
    {
        File[] files = directory.listFiles(new FilenameFilter()
        {
            public boolean accept(File dir, String name)
            {
                return name.endsWith(".crl");
            }
        });
        // listFiles returns null when the directory is missing or cannot be read.
        if (files == null)
            files = new File[0];
        // Oldest last-modified first, so the oldest CRLs are deleted first.
        Arrays.sort(files, new Comparator<File>()
        {
            public int compare(File a, File b)
            {
                return a.lastModified() < b.lastModified() ? -1 : a.lastModified() > b.lastModified() ? 1 : 0;
            }
        });
        // The file being replaced is left out because it will be overwritten. Example: cap 100,
        // new data 40, other files 30 and 50 (oldest first). The total is 120, deleting the 30
        // leaves 90, and that fits.
        long total = data.length;
        for (File cached : files)
            if (!cached.equals(file))
                total += cached.length();
        for (int i = 0; total > sizeLimit && i < files.length; i++)
        {
            if (files[i].equals(file))
                continue;
            total -= files[i].length();
            files[i].delete();
        }
        FileOutputStream out = new FileOutputStream(file);
        try
        {
            out.write(data);
        }
        finally
        {
            out.close();
        }
    }

    /** Returns 50 when the certificate is not on the CRL, else the CRLReason of its entry. */
    private static int checkCRL(X509CRL crl, X509Certificate certificate, Certificate[] pool, Date date)
            throws CRLException
    {
        X509Certificate issuer = null;
        // The first pool certificate whose subject equals the CRL issuer is taken. A null pool
        // finds none.
        for (int i = 0; pool != null && i < pool.length && issuer == null; i++)
            if (((X509Certificate) pool[i]).getSubjectX500Principal().equals(crl.getIssuerX500Principal()))
                issuer = (X509Certificate) pool[i];
        if (issuer == null)
            throw new CRLIssuerCertificateNotFoundException("The certificate of the CRL issuer " + crl.getIssuerX500Principal() + " is not found");
        try
        {
            // The issuer's own path must verify before its key is used for the CRL signature.
            CertUtil.verifyCertificatePath(CertUtil.buildCertificatePath(new Certificate[] { issuer }, pool));
        }
        catch (InvalidCertificatePathException e)
        {
            throw new CRLIssuerCertPathException(e.getMessage(), e);
        }
        try
        {
            crl.verify(issuer.getPublicKey());
        }
        catch (GeneralSecurityException e)
        {
            throw new CRLSignatureException("The CRL signature does not verify with the issuer's key", e);
        }
        if (crl.getNextUpdate() != null && date.after(crl.getNextUpdate()))
            throw new CRLExpiredException("The CRL expired on " + crl.getNextUpdate());

        X509CRLEntry entry = crl.getRevokedCertificate(certificate.getSerialNumber());
        if (entry == null)
            return CRLVerificationResult.NOT_REVOKED;
        // CRLReason ordinals equal the reason codes 0 to 10, and an entry without a reason counts
        // as 0.
        return entry.getRevocationReason() == null ? 0 : entry.getRevocationReason().ordinal();
    }
}
