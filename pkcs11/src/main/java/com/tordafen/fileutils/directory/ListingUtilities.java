/*
 * Holds one shared empty File array constant for directory listing code.
 */
package com.tordafen.fileutils.directory;

import java.io.File;

/**
 * Directory listing helpers.
 */
public final class ListingUtilities {

    public static final File[] EMPTY_FILE_ARRAY = new File[0];

    private ListingUtilities() {
    }
}
