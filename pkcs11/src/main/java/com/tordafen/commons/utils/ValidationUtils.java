/*
 * String emptiness checks in which null counts as empty; whitespace-only strings count as
 * non-empty.
 */
package com.tordafen.commons.utils;

/**
 * Value checks.
 */
public final class ValidationUtils {

    private ValidationUtils() {
    }

    public static boolean isStringNullOrEmpty(String value) {
        return value == null || value.length() == 0;
    }

    public static boolean isStringNotNullAndNotEmpty(String value) {
        return !isStringNullOrEmpty(value);
    }
}
