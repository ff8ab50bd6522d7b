package com.tordafen.crl.exceptions;

import java.security.cert.CRLException;

/**
 * Indicates that the CRL signature does not verify with the issuer's public key.
 */
public class CRLSignatureException extends CRLException
{
    /**
     * The cause holds the failure raised while checking the signature.
     */
    public CRLSignatureException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
