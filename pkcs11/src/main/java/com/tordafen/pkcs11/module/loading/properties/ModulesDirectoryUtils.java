package com.tordafen.pkcs11.module.loading.properties;

import com.tordafen.fileutils.directory.ListingUtilities;

import java.io.File;
import java.io.FileFilter;
import java.util.Arrays;

/**
 * The modules folder, ${user.home}/.tordafen/pkcs11/modules, holds one properties file per module.
 */
public final class ModulesDirectoryUtils {

    private ModulesDirectoryUtils() {
    }

    /**
     * @return the properties files of the modules folder, sorted by name; empty when there are none
     */
    public static File[] listFiles() {
        // Resolved on each call, so a changed user.home is picked up.
        File directory = new File(System.getProperty("user.home"), ".tordafen/pkcs11/modules");
        File[] files = directory.listFiles(new FileFilter() {
            public boolean accept(File f) {
                return f.isFile() && f.getName().endsWith(".properties");
            }
        });
        // listFiles gives null when the folder is missing, is not a directory or cannot be read.
        if (files == null) {
            return ListingUtilities.EMPTY_FILE_ARRAY;
        }
        // Files sort by path, case-insensitively on Windows, so the module order is stable between
        // runs.
        Arrays.sort(files);
        return files;
    }
}
