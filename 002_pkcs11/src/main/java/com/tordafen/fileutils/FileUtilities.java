package com.tordafen.fileutils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * File helpers.
 */
public final class FileUtilities {

    private FileUtilities() {
    }

    /**
     * @return the whole content of the file
     */
    public static byte[] readCompleteFile(File file) throws IOException {
        return Files.readAllBytes(file.toPath());
    }
}
