package com.tordafen.pkcs11.objects.template;

/**
 * Thrown when a template cannot be built, e.g. an attribute value that cannot be parsed.
 */
public class TemplateException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * Always built with a cause, the error that stopped the template.
     */
    public TemplateException(String message, Throwable cause) {
        super(message, cause);
    }
}
