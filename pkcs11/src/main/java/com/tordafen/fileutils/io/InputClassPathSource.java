package com.tordafen.fileutils.io;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * A class-path resource as input source, looked up through a class (a leading "/" makes the path
 * absolute).
 */
public class InputClassPathSource implements InputSource {

    private final Class<?> clazz;
    private final String path;

    public InputClassPathSource(Class<?> clazz, String path) {
        this.clazz = clazz;
        this.path = path;
    }

    @Override
    public InputStream openStream() throws IOException {
        // getResourceAsStream returns null for a missing resource. Raising FileNotFoundException
        // lets callers treat it like a missing file.
        InputStream stream = clazz.getResourceAsStream(path);
        if (stream == null) {
            throw new FileNotFoundException(path);
        }
        return stream;
    }
}
