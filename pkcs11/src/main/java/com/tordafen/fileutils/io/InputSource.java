package com.tordafen.fileutils.io;

import java.io.IOException;
import java.io.InputStream;

/**
 * A source of bytes that can be opened for reading.
 */
public interface InputSource {

    /**
     * Opens a new stream on the source; the caller closes it.
     *
     * @throws IOException when the source cannot be opened
     */
    InputStream openStream() throws IOException;
}
