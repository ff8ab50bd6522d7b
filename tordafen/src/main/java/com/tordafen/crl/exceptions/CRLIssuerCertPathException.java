package com.tordafen.crl.exceptions;

import java.security.cert.CRLException;

/**
 * Indicates that the certificate path of the CRL issuer does not verify.
 */
public class CRLIssuerCertPathException extends CRLException
{
    /**
     * The cause holds the failure from verifying the issuer's path.
     */
    public CRLIssuerCertPathException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
