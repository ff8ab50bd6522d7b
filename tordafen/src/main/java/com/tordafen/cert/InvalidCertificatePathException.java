package com.tordafen.cert;

import java.security.cert.Certificate;

/**
 * Indicates that a certificate path is empty or invalid.
 *
 */
public class InvalidCertificatePathException extends Exception
{
    private Certificate[] certificatePath;

    /**
     * Creates a new<code>InvalidCertificatePathException </code> with the specified detail message.
     * @param message the detail message.
     */
    public InvalidCertificatePathException(String message, Certificate[] certificatePath)
    {
        super(message);
        // The array is kept as passed, with no copy and no null check, so later changes by the
        // caller show through here.
        this.certificatePath = certificatePath;
    }

    /**
     * Creates a new<code>InvalidCertificatePathException </code> with the specified detail message and
     * <code>java.lang.Exception</code> instance.
     * @param message the detail message.
     * @param exception the cause (which is saved for later retrieval by the
     *            <code> getCause()</code> method)
     */
    public InvalidCertificatePathException(String message, Certificate[] certificatePath, Exception exception)
    {
        super(message, exception);
        this.certificatePath = certificatePath;
    }

    public Certificate[] getCertificatePath()
    {
        // Returns the stored array itself, which may be null or empty; changes to it alter what
        // this exception reports.
        return certificatePath;
    }
}
