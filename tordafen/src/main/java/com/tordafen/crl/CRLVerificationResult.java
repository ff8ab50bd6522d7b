package com.tordafen.crl;

import java.security.cert.X509CRL;

import org.bouncycastle.asn1.x509.ReasonFlags;

/**
 * The outcome of checking one certificate against the CRL of one distribution point.
 * Status codes: 50 not revoked, 100 undetermined (an exception was recorded), 0 to 10 revoked with
 * that CRLReason (0 also when the entry gives no reason).
 */
public class CRLVerificationResult
{
    /**
     * 50 and 100 lie outside the reason codes 0 to 10, so they never collide with a revocation
     * reason.
     */
    public static final int NOT_REVOKED = 50;
    public static final int UNDETERMINED = 100;

    private String urlDistributionPoint;
    /**
     * Null when the distribution point does not limit the reasons it covers.
     */
    private ReasonFlags reasons;
    private X509CRL crl;
    private int certificateStatus;
    private Throwable processCRLException;

    /**
     * Package-private, so only the crl package creates results.
     */
    CRLVerificationResult(String urlDistributionPoint, ReasonFlags reasons, X509CRL crl,
                          int certificateStatus, Throwable processCRLException)
    {
        this.urlDistributionPoint = urlDistributionPoint;
        this.reasons = reasons;
        this.crl = crl;
        this.certificateStatus = certificateStatus;
        this.processCRLException = processCRLException;
    }

    /**
     * NOT_REVOKED, UNDETERMINED, or otherwise the revocation reason code. When it is UNDETERMINED,
     * getProcessCRLException gives the cause.
     */
    public int getCertificateStatus()
    {
        return certificateStatus;
    }

    /** The distribution point URL, never null (empty when the point names no URL). */
    public String getURLDistributionPoint()
    {
        return urlDistributionPoint;
    }

    /** The failure met while getting or checking the CRL, or null when it was checked. */
    public Throwable getProcessCRLException()
    {
        return processCRLException;
    }

    /** The reasons field of the distribution point, or null. */
    public ReasonFlags getReasons()
    {
        return reasons;
    }

    /** The CRL, also set when it was obtained but failed a check; null when none was obtained. */
    public X509CRL getCRL()
    {
        return crl;
    }
}
