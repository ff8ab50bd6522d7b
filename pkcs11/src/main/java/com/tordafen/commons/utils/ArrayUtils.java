package com.tordafen.commons.utils;

import java.util.Arrays;
import java.util.Collection;

/**
 * Array and collection helpers.
 */
public final class ArrayUtils {

    private ArrayUtils() {
    }

    /**
     * Joins the elements' strings with a separator; "" for an empty array.
     */
    public static String implode(Object[] array, String separator) {
        // Arrays.asList wraps the array without copying. A null array throws NullPointerException.
        return implode(Arrays.asList(array), separator);
    }

    /**
     * Joins the elements' strings in iteration order with a separator; "" for an empty collection.
     */
    public static String implode(Collection<?> collection, String separator) {
        StringBuilder builder = new StringBuilder();
        boolean first = true;
        for (Object element : collection) {
            if (!first) {
                builder.append(separator);
            }
            // Null elements appear as "null" through StringBuilder.append.
            builder.append(element);
            first = false;
        }
        return builder.toString();
    }
}
