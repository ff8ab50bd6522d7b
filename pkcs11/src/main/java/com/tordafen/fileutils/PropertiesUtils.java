package com.tordafen.fileutils;

import com.tordafen.fileutils.io.InputFileSource;
import com.tordafen.fileutils.io.InputSource;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Loads properties files.
 */
public final class PropertiesUtils {

    private PropertiesUtils() {
    }

    /**
     * @throws IOException when the file cannot be opened or read
     */
    public static Properties load(File file) throws IOException {
        return load(new InputFileSource(file));
    }

    /**
     * @throws IOException when the source cannot be opened or read
     */
    public static Properties load(InputSource source) throws IOException {
        Properties properties = new Properties();
        InputStream stream = source.openStream();
        try {
            properties.load(stream);
        } finally {
            // Closing in finally means a parse error still releases the stream.
            stream.close();
        }
        return properties;
    }
}
