/*
 * Runs one token search per template and merges the results into an Objects, which drops repeated
 * handles, so an object matching several templates appears once, where it was first found. The
 * shared constants cover common searches; EXTRACTABLE_KEYS and WRAPPING_KEYS each join two
 * templates that require a boolean attribute to be true.
 */
package com.tordafen.pkcs11.objects.find;

import com.tordafen.pkcs11.objects.Objects;
import com.tordafen.pkcs11.session.LPSession;

import iaik.pkcs.pkcs11.TokenException;
import iaik.pkcs.pkcs11.objects.Attribute;
import iaik.pkcs.pkcs11.objects.Data;
import iaik.pkcs.pkcs11.objects.PKCS11Object;
import iaik.pkcs.pkcs11.objects.PrivateKey;
import iaik.pkcs.pkcs11.objects.PublicKey;
import iaik.pkcs.pkcs11.objects.SecretKey;
import iaik.pkcs.pkcs11.objects.X509PublicKeyCertificate;

/**
 * Finds the token objects matching any of its search templates; objects come back typed, with
 * their attributes read.
 */
public class ObjectFinder {

    public static final ObjectFinder X509_PUBLIC_KEY_CERTIFICATES = new ObjectFinder(new X509PublicKeyCertificate());
    public static final ObjectFinder DATA = new ObjectFinder(new Data());
    public static final ObjectFinder SECRET_KEYS = new ObjectFinder(new SecretKey());
    /** Private and secret keys with CKA_EXTRACTABLE true: keys that can be wrapped. */
    public static final ObjectFinder EXTRACTABLE_KEYS = new ObjectFinder(
            with(new PrivateKey(), Attribute.EXTRACTABLE), with(new SecretKey(), Attribute.EXTRACTABLE));
    /** Public and secret keys with CKA_WRAP true. */
    public static final ObjectFinder WRAPPING_KEYS = new ObjectFinder(
            with(new PublicKey(), Attribute.WRAP), with(new SecretKey(), Attribute.WRAP));

    /**
     * The varargs array is stored as given; the static finders hand the same template objects to
     * every caller.
     */
    private final PKCS11Object[] templates;

    public ObjectFinder(PKCS11Object... templates) {
        this.templates = templates;
    }

    public Objects findAll(LPSession session) throws TokenException {
        Objects objects = new Objects();
        for (PKCS11Object template : templates) {
            // Each template is its own search: attributes within one template must all match, and
            // an object matching any template is kept.
            for (PKCS11Object object : session.findObjects(template)) {
                objects.add(object);
            }
        }
        return objects;
    }

    private static PKCS11Object with(PKCS11Object template, long booleanAttribute) {
        // Setting the value to TRUE makes the attribute part of the search criteria; the template
        // is changed in place and returned so it can be passed straight to the constructor.
        template.getAttribute(booleanAttribute).setValue(Boolean.TRUE);
        return template;
    }
}
