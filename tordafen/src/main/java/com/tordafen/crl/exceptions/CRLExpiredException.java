package com.tordafen.crl.exceptions;

import java.security.cert.CRLException;

/**
 * Indicates that the CRL's next update lies before the date it is checked at.
 */
public class CRLExpiredException extends CRLException
{
    /**
     * Message only, because no underlying exception is wrapped here.
     */
    public CRLExpiredException(String message)
    {
        super(message);
    }
}
