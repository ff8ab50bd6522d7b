package com.tordafen.pkcs11.objects.find;

import com.tordafen.fileutils.codecs.BinaryCodecs;

import iaik.pkcs.pkcs11.objects.Attribute;
import iaik.pkcs.pkcs11.objects.BooleanAttribute;
import iaik.pkcs.pkcs11.objects.ByteArrayAttribute;
import iaik.pkcs.pkcs11.objects.CharArrayAttribute;
import iaik.pkcs.pkcs11.objects.GenericTemplate;
import iaik.pkcs.pkcs11.objects.LongAttribute;
import iaik.pkcs.pkcs11.wrapper.PKCS11Constants;

import java.util.Locale;

/**
 * A typed object pattern, compiled into a finder of the objects that have every attribute value
 * given (the token compares them).
 * <p>
 * Syntax: terms {@code name=value} separated by commas; an empty (or null) pattern matches every
 * object. The name is a PKCS#11 attribute name without "CKA_", in any case: {@code class},
 * {@code key_type}, {@code certificate_type}, {@code label}, {@code application}, {@code id},
 * {@code token}, {@code private}, {@code sign}, {@code wrap}, {@code extractable}... The value is:
 * for class, key_type and certificate_type the constant name without CKO_/CKK_/CKC_
 * ({@code certificate, data, public_key, private_key, secret_key}; {@code rsa, ec, aes, des3}...) or
 * a number; for label, application and url the text itself (spaces kept, no commas);
 * {@code true}/{@code false} for boolean attributes; otherwise hex bytes (e.g. {@code id=a1b2}).
 * Example: {@code class=secret_key, key_type=aes, label=master}.
 */
public class ObjectPattern {

    private final String pattern;

    public ObjectPattern(String pattern) {
        this.pattern = pattern;
    }

    /**
     * @throws IllegalArgumentException if a term is not name=value, or names an unknown attribute
     *         or constant
     */
    public ObjectFinder compile() {
        GenericTemplate template = new GenericTemplate();
        // A null or blank pattern leaves the template empty, which matches every object.
        if (pattern != null && !pattern.trim().isEmpty()) {
            // Every comma splits, so no value can contain one. Consecutive commas leave an empty
            // term, which fails below; split drops a trailing comma.
            for (String term : pattern.split(",")) {
                int equals = term.indexOf('=');
                if (equals < 0) {
                    throw new IllegalArgumentException("name=value expected: " + term.trim());
                }
                // Only the name is case-folded. Locale.ROOT avoids locale-specific mapping, e.g.
                // the Turkish dotted capital I.
                String name = term.substring(0, equals).trim().toUpperCase(Locale.ROOT);
                // The value is cut at the first '=', so any later '=' stays in it.
                template.addAttribute(attribute(name, term.substring(equals + 1).trim()));
            }
        }
        return new ObjectFinder(template);
    }

    private static Attribute attribute(String name, String value) {
        long type = constant("CKA_" + name);
        Attribute attribute;
        // Text values are kept as given after trimming, inner spaces included.
        if (name.equals("LABEL") || name.equals("APPLICATION") || name.equals("URL")) {
            attribute = new CharArrayAttribute(type);
            attribute.setValue(value.toCharArray());
        } else if (name.equals("CLASS") || name.equals("KEY_TYPE") || name.equals("CERTIFICATE_TYPE")) {
            attribute = new LongAttribute(type);
            String prefix = name.equals("CLASS") ? "CKO_" : name.equals("KEY_TYPE") ? "CKK_" : "CKC_";
            // All-digit values are taken as numbers, e.g. class=3. Overflow throws
            // NumberFormatException, which is an IllegalArgumentException.
            attribute.setValue(value.matches("\\d+") ? Long.valueOf(value)
                    : constant(prefix + value.toUpperCase(Locale.ROOT)));
        } else if (value.equalsIgnoreCase("true") || value.equalsIgnoreCase("false")) {
            attribute = new BooleanAttribute(type);
            attribute.setValue(Boolean.valueOf(value));
        } else {
            attribute = new ByteArrayAttribute(type);
            // Hex, e.g. a1b2 gives two bytes.
            attribute.setValue(BinaryCodecs.HEX.decode(value));
        }
        return attribute;
    }

    private static long constant(String name) {
        try {
            // Resolved by reflection, so any public numeric field of PKCS11Constants is accepted;
            // an unknown name throws NoSuchFieldException.
            return PKCS11Constants.class.getField(name).getLong(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Unknown name: " + name, e);
        }
    }
}
