package com.tordafen.fileutils.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A file as input source.
 */
public class InputFileSource implements InputSource {

    private final File file;

    public InputFileSource(File file) {
        this.file = file;
    }

    @Override
    public InputStream openStream() throws IOException {
        // Each call opens a new stream that the caller must close. A missing file throws
        // FileNotFoundException.
        return new FileInputStream(file);
    }

    /**
     * @return the path of the source, for messages and names
     */
    @Override
    public String toString() {
        return file.getPath();
    }
}
