/*
 * Describes IAIK PKCS#11 objects as text. getStrings starts its list with createObjectDescription,
 * then adds one "name: value" line per present attribute. createObjectDescription sends
 * certificates, data objects and keys to their own createDescription overload, and describes any
 * other object by its class and label. All values are read through PKCS11AttributeFormatter.
 */
package com.tordafen.pkcs11.i18n;

import iaik.pkcs.pkcs11.objects.Attribute;
import iaik.pkcs.pkcs11.objects.Data;
import iaik.pkcs.pkcs11.objects.Key;
import iaik.pkcs.pkcs11.objects.PKCS11Object;
import iaik.pkcs.pkcs11.objects.Storage;
import iaik.pkcs.pkcs11.objects.X509PublicKeyCertificate;

import sun.security.pkcs11.wrapper.Functions;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.security.auth.x500.X500Principal;

/**
 * Formats IAIK PKCS#11 objects: one-line descriptions for menus and one line per attribute for
 * display. Sensitive values are never read (see PKCS11AttributeFormatter).
 */
public final class PKCS11ObjectFormatter {

    private PKCS11ObjectFormatter() {
    }

    /**
     * @return a fresh list: the description, then "name: value" for each present attribute in
     * attribute type order
     */
    public static List<String> getStrings(PKCS11Object object) {
        List<String> strings = new ArrayList<String>();
        strings.add(createObjectDescription(object));
        // Copying into a TreeMap sorts the lines by ascending attribute type code whatever the
        // table's own order, and leaves the object's table as it was.
        for (Map.Entry<Long, Attribute> entry : new TreeMap<Long, Attribute>(object.getAttributeTable()).entrySet()) {
            // Absent attributes get no line; a present but sensitive one still gets a line that
            // shows the sensitive message.
            if (entry.getValue().isPresent()) {
                strings.add(PKCS11Messages.getFormattedMessage("Label.format",
                        Functions.getAttributeName(entry.getKey()), PKCS11AttributeFormatter.getString(entry.getValue())));
            }
        }
        return strings;
    }

    /**
     * Describes any object in one line, through the overload of its type when it has one.
     */
    public static String createObjectDescription(PKCS11Object object) {
        // The checks run in this order and the first match wins.
        if (object instanceof X509PublicKeyCertificate) {
            return createDescription((X509PublicKeyCertificate) object);
        }
        if (object instanceof Data) {
            return createDescription((Data) object);
        }
        if (object instanceof Key) {
            return createDescription((Key) object);
        }
        // Objects that are not Storage have no label attribute, so null is passed to the formatter
        // in its place.
        String label = PKCS11AttributeFormatter.getString(object instanceof Storage ? ((Storage) object).getLabel() : null);
        return PKCS11Messages.getFormattedMessage("Object.Description", getObjectClass(object), label);
    }

    public static String createDescription(X509PublicKeyCertificate certificate) {
        // The subject is read as raw DER. When it cannot be read (null), the attribute formatter's
        // own text is shown; otherwise X500Principal.getName gives the name in RFC 2253 form.
        byte[] subject = PKCS11AttributeExtractor.getByteArray(certificate.getSubject());
        return PKCS11Messages.getFormattedMessage("Certificate.Description", getObjectClass(certificate),
                PKCS11AttributeFormatter.getString(certificate.getLabel()),
                (subject == null) ? PKCS11AttributeFormatter.getString(certificate.getSubject())
                        : new X500Principal(subject).getName());
    }

    public static String createDescription(Key key) {
        return PKCS11Messages.getFormattedMessage("Key.Description", getObjectClass(key),
                PKCS11AttributeFormatter.getString(key.getKeyType()), PKCS11AttributeFormatter.getString(key.getLabel()));
    }

    public static String createDescription(Data data) {
        return PKCS11Messages.getFormattedMessage("Data.Description", getObjectClass(data),
                PKCS11AttributeFormatter.getString(data.getLabel()),
                PKCS11AttributeFormatter.getString(data.getApplication()));
    }

    /**
     * The object class goes through the attribute formatter, whose long branch shows the class by
     * the attribute's toString.
     */
    private static String getObjectClass(PKCS11Object object) {
        return PKCS11AttributeFormatter.getString(object.getObjectClass());
    }
}
