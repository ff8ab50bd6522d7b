/*
 * Reads or writes a whole file as one byte array, closing the stream even when the transfer fails.
 */
package com.tordafen.fileutils;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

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
        InputStream in = new FileInputStream(file);
        try {
            // The buffer is sized from file.length(), cast to int; readFully throws EOFException
            // if the file is shorter when read.
            byte[] content = new byte[(int) file.length()];
            new DataInputStream(in).readFully(content);
            return content;
        } finally {
            in.close();
        }
    }

    /**
     * Writes the content to the file, replacing what it held.
     */
    public static void writeCompleteFile(File file, byte[] content) throws IOException {
        // FileOutputStream truncates an existing file, or creates it if missing.
        OutputStream out = new FileOutputStream(file);
        try {
            out.write(content);
        } finally {
            out.close();
        }
    }
}
