package com.tordafen.crl.exceptions;

import java.security.cert.CRLException;

/**
 * Indicates that the CRL could not be downloaded from its distribution point.
 */
public class CRLDownloadException extends CRLException
{
    /**
     * The cause keeps the underlying failure of the download reachable.
     */
    public CRLDownloadException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
