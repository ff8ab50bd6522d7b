package com.tordafen.crl.exceptions;

import java.security.cert.CRLException;

/**
 * Indicates that the certificate of the CRL issuer is not among the certificates handed in.
 */
public class CRLIssuerCertificateNotFoundException extends CRLException
{
    /**
     * Message only, because the issuer is simply absent from the certificates given.
     */
    public CRLIssuerCertificateNotFoundException(String message)
    {
        super(message);
    }
}
