package com.tordafen.commons.console;

import java.io.BufferedReader;
import java.io.Console;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Line reader over an input stream; one instance per stream, so that readers over the same
 * stream share its buffered input.
 */
public final class ConsoleInput {

    /**
     * Access goes only through the synchronized getInstance.
     */
    private static final Map<InputStream, ConsoleInput> INSTANCES = new WeakHashMap<InputStream, ConsoleInput>();

    private final InputStream stream;
    private final BufferedReader reader;

    private ConsoleInput(InputStream stream) {
        this.stream = stream;
        // The reader buffers ahead and uses the platform default charset, which is why each stream
        // must have just one reader.
        this.reader = new BufferedReader(new InputStreamReader(stream));
    }

    /**
     * Gets the reader of a stream, created on first use.
     */
    public static synchronized ConsoleInput getInstance(InputStream stream) {
        ConsoleInput input = INSTANCES.get(stream);
        if (input == null) {
            input = new ConsoleInput(stream);
            INSTANCES.put(stream, input);
        }
        return input;
    }

    /**
     * Reads a line.
     *
     * @return the line without its terminator, or null at the end of input
     */
    public String readLine() {
        try {
            return reader.readLine();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Reads a password, without echo when the input is the system console.
     *
     * @return the password, or null at the end of input
     */
    public char[] readPassword() {
        Console console = System.console();
        // The system console is used only when reading System.in itself. Other streams give a
        // visible line read.
        if (console != null && stream == System.in) {
            return console.readPassword();
        }
        String line = readLine();
        // A blank line gives an empty array, not null.
        return line == null ? null : line.toCharArray();
    }
}
