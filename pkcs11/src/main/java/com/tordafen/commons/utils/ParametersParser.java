package com.tordafen.commons.utils;

/**
 * Reads options from command-line arguments: a name followed by its value, or a bare flag.
 */
public final class ParametersParser {

    private ParametersParser() {
    }

    /**
     * @return true when the exact name is one of the arguments
     */
    public static boolean isInCommand(String[] args, String name) {
        return indexOf(args, name) >= 0;
    }

    /**
     * @return the argument after the name, or the default when the name or its value is missing
     */
    public static String parseString(String[] args, String name, String defaultValue) {
        int index = indexOf(args, name);
        // A name given as the last argument has no value and yields the default. The next argument
        // is taken even when it is another option name.
        return index >= 0 && index + 1 < args.length ? args[index + 1] : defaultValue;
    }

    /**
     * @return the constant named by the argument after the name, or the default when it is
     *         missing or names no constant
     */
    public static <E extends Enum<E>> E parseEnum(String[] args, String name, Class<E> type, E defaultValue) {
        String value = parseString(args, name, null);
        if (value == null) {
            return defaultValue;
        }
        try {
            // valueOf matches the constant name exactly, including case.
            return Enum.valueOf(type, value);
        } catch (IllegalArgumentException e) {
            return defaultValue;
        }
    }

    private static int indexOf(String[] args, String name) {
        // Null args act like no arguments. Only the first occurrence of a name counts.
        for (int i = 0; args != null && i < args.length; i++) {
            if (name.equals(args[i])) {
                return i;
            }
        }
        return -1;
    }
}
