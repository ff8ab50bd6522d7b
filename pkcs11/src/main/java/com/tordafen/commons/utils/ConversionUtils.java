package com.tordafen.commons.utils;

/**
 * Conversions from strings.
 */
public final class ConversionUtils {

    private ConversionUtils() {
    }

    /**
     * @return the trimmed value as a decimal int, or the default when it is null or not a number
     */
    public static int getInteger(String value, int defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        try {
            // Trimming allows " 42 ". A leading "+" or "-" is accepted, and values beyond int
            // range fall back to the default.
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
