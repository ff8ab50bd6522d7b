package com.tordafen.pkcs11.objects.template;

import com.tordafen.fileutils.codecs.BinaryCodecs;

import iaik.pkcs.pkcs11.objects.Attribute;
import iaik.pkcs.pkcs11.objects.BooleanAttribute;
import iaik.pkcs.pkcs11.objects.ByteArrayAttribute;
import iaik.pkcs.pkcs11.objects.CharArrayAttribute;
import iaik.pkcs.pkcs11.objects.LongAttribute;
import iaik.pkcs.pkcs11.objects.PKCS11Object;

import java.util.HashMap;
import java.util.Map;

/**
 * Attribute values by attribute name. A name is "&lt;declaring IAIK class&gt;.&lt;Attribute&gt;", e.g.
 * "SecretKey.Wrap": the part after the dot names the IAIK getter ("getWrap") of the attribute. Values
 * are text: "true"/"false", decimal numbers, lowercase hex for byte arrays, plain text for labels.
 */
public class TemplateAttributeMap extends HashMap<String, String> {

    private static final long serialVersionUID = 1L;

    /**
     * Sets every value of this map on the template.
     */
    public void applyTo(PKCS11Object template) throws TemplateException {
        // HashMap order, so no value may rely on another being set first.
        for (Map.Entry<String, String> entry : entrySet()) {
            set(template, entry.getKey(), entry.getValue());
        }
    }

    /**
     * Reads the named attributes that have a readable value from the object.
     */
    public static TemplateAttributeMap read(PKCS11Object object, String... names) throws TemplateException {
        TemplateAttributeMap map = new TemplateAttributeMap();
        for (String name : names) {
            // Unreadable values, sensitive ones included, are left out rather than stored as null.
            String value = get(object, name);
            if (value != null) {
                map.put(name, value);
            }
        }
        return map;
    }

    /**
     * Sets the named attribute from its text form; a null or empty value leaves it unset.
     */
    public static void set(PKCS11Object template, String name, String value) throws TemplateException {
        if (value == null || value.isEmpty()) {
            return;
        }
        Attribute attribute = attribute(template, name);
        try {
            // Longs go through Long.decode: "32" and "0x20" both give 32, but a leading zero means
            // octal, so "010" gives 8. Byte arrays are trimmed hex; text is kept untrimmed.
            if (attribute instanceof BooleanAttribute) {
                // Checked first because Boolean.valueOf turns any other text into false.
                if (!value.equalsIgnoreCase("true") && !value.equalsIgnoreCase("false")) {
                    throw new IllegalArgumentException("true or false expected");
                }
                ((BooleanAttribute) attribute).setBooleanValue(Boolean.valueOf(value));
            } else if (attribute instanceof LongAttribute) {
                ((LongAttribute) attribute).setLongValue(Long.decode(value.trim()));
            } else if (attribute instanceof CharArrayAttribute) {
                ((CharArrayAttribute) attribute).setCharArrayValue(value.toCharArray());
            } else if (attribute instanceof ByteArrayAttribute) {
                ((ByteArrayAttribute) attribute).setByteArrayValue(BinaryCodecs.HEX.decode(value.trim()));
            } else {
                // Also reached when the getter returns null, so a missing attribute becomes a
                // TemplateException.
                throw new IllegalArgumentException("unsupported attribute type");
            }
        } catch (RuntimeException e) {
            // Parse errors such as NumberFormatException or bad hex are rethrown checked, with the
            // name and value.
            throw new TemplateException(name + ": invalid value \"" + value + "\" (" + e.getMessage() + ")", e);
        }
    }

    /**
     * @return the text form of the named attribute, null when it has no readable value
     */
    public static String get(PKCS11Object object, String name) throws TemplateException {
        Attribute attribute = attribute(object, name);
        // A null getter result, an absent value or a sensitive attribute all give null.
        if (attribute == null || !attribute.isPresent() || attribute.isSensitive()) {
            return null;
        }
        if (attribute instanceof BooleanAttribute) {
            Boolean value = ((BooleanAttribute) attribute).getBooleanValue();
            return value == null ? null : value.toString();
        } else if (attribute instanceof LongAttribute) {
            Long value = ((LongAttribute) attribute).getLongValue();
            // Decimal, so set parses the returned text back to the same value.
            return value == null ? null : value.toString();
        } else if (attribute instanceof CharArrayAttribute) {
            char[] value = ((CharArrayAttribute) attribute).getCharArrayValue();
            return value == null ? null : new String(value);
        } else if (attribute instanceof ByteArrayAttribute) {
            byte[] value = ((ByteArrayAttribute) attribute).getByteArrayValue();
            // Hex, which set decodes again.
            return value == null ? null : BinaryCodecs.HEX.encode(value);
        }
        return null;
    }

    private static Attribute attribute(PKCS11Object object, String name) throws TemplateException {
        try {
            // Only the part after the last dot picks the getter: "SecretKey.Wrap" calls getWrap on
            // whatever class the object has. A name without a dot is used whole.
            return (Attribute) object.getClass().getMethod("get" + name.substring(name.lastIndexOf('.') + 1))
                    .invoke(object);
        } catch (ReflectiveOperationException e) {
            throw new TemplateException("No attribute " + name + " in " + object.getClass().getSimpleName(), e);
        } catch (ClassCastException e) {
            throw new TemplateException("No attribute " + name + " in " + object.getClass().getSimpleName(), e);
        }
    }
}
