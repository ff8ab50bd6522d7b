package com.tordafen.commons.utils;

import java.util.ResourceBundle;

/**
 * Loads resource bundles named after classes.
 */
public final class BundleHelper {

    private BundleHelper() {
    }

    /**
     * Gets the bundle whose base name is the class's fully qualified name, i.e. the file
     * {@code <package path>/<SimpleName>.properties}, for the default locale.
     */
    public static ResourceBundle getBundle(Class<?> clazz) {
        // The class's own loader finds bundles packaged beside the class. A missing bundle throws
        // MissingResourceException.
        return ResourceBundle.getBundle(clazz.getName(), java.util.Locale.getDefault(), clazz.getClassLoader());
    }
}
