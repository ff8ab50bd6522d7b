package com.tordafen.crl.exceptions;

import java.security.cert.CRLException;

/**
 * Indicates that no CRL could be obtained for a distribution point (none cached, nothing at its URL).
 */
public class CRLNotFoundException extends CRLException
{
    /**
     * In the tests, a URL that answers 404 ends here.
     */
    public CRLNotFoundException(String message)
    {
        super(message);
    }
}
