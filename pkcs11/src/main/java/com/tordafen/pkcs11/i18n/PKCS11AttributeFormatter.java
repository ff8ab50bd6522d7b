package com.tordafen.pkcs11.i18n;

import iaik.pkcs.pkcs11.objects.Attribute;
import iaik.pkcs.pkcs11.objects.BooleanAttribute;
import iaik.pkcs.pkcs11.objects.ByteArrayAttribute;
import iaik.pkcs.pkcs11.objects.CharArrayAttribute;
import iaik.pkcs.pkcs11.objects.DateAttribute;
import iaik.pkcs.pkcs11.objects.LongAttribute;

/**
 * Formats IAIK PKCS#11 attributes. Values are read through PKCS11AttributeExtractor, so a sensitive
 * or absent value is never read: it is shown as a message saying so.
 */
public final class PKCS11AttributeFormatter {

    private PKCS11AttributeFormatter() {
    }

    public static String getString(Attribute attribute) {
        if (!PKCS11AttributeExtractor.seemsToHaveValue(attribute)) {
            // Works out why seemsToHaveValue failed: a null or absent attribute shows as absent,
            // and a present sensitive one shows as sensitive.
            boolean sensitive = attribute != null && attribute.isPresent() && attribute.isSensitive();
            return PKCS11Messages.getMessage(sensitive ? "Attribute.Sensitive" : "Attribute.Absent");
        }
        try {
            Object value;
            if (attribute instanceof BooleanAttribute) {
                // The text "true" or "false" is used as a message key, so the bundle must define
                // both keys.
                value = PKCS11Messages.getMessage(Boolean.toString(PKCS11AttributeExtractor.getBoolean((BooleanAttribute) attribute)));
            } else if (attribute instanceof ByteArrayAttribute) {
                value = PKCS11AttributeExtractor.getByteArrayHexString((ByteArrayAttribute) attribute);
            } else if (attribute instanceof CharArrayAttribute) {
                value = PKCS11AttributeExtractor.getCharArrayString((CharArrayAttribute) attribute);
            } else if (attribute instanceof DateAttribute) {
                // The date is shown through Date.toString at the end, which uses the JVM's default
                // time zone and a fixed English format.
                value = PKCS11AttributeExtractor.getDate((DateAttribute) attribute);
            } else {
                if (attribute instanceof LongAttribute) {
                    // Reads the value first, so that bytes given for a long value count as unreadable.
                    PKCS11AttributeExtractor.getLongObject((LongAttribute) attribute);
                }
                // Long attributes name their value (object class, key type, mechanism...) in their toString.
                value = attribute.toString();
            }
            // A present attribute may hold an empty (null) value, e.g. an empty CKA_ID.
            return (value == null) ? "" : value.toString();
        } catch (ClassCastException e) {
            // The JDK gives the value of an attribute type it does not know (e.g. CKA_WRAP_WITH_TRUSTED) as bytes.
            return PKCS11Messages.getMessage("Attribute.Unreadable");
        }
    }
}
