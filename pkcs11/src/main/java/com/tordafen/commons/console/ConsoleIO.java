package com.tordafen.commons.console;

import java.io.InputStream;
import java.io.PrintStream;

/**
 * The streams of a console: input, output and error.
 */
public class ConsoleIO {

    private final ConsoleInput in;
    private final PrintStream out;
    private final PrintStream err;

    /**
     * Console on the current System.in, System.out and System.err.
     */
    public ConsoleIO() {
        // System.in, System.out and System.err are read when the constructor runs, so later
        // System.setIn or setOut calls do not affect this console.
        this(System.out, System.err);
    }

    /**
     * Console on the current System.in and the given output streams.
     */
    public ConsoleIO(PrintStream out, PrintStream err) {
        this(System.in, out, err);
    }

    public ConsoleIO(InputStream in, PrintStream out, PrintStream err) {
        // The stream's shared ConsoleInput is used, so several consoles on one stream read one
        // buffer and lose no typed-ahead lines.
        this.in = ConsoleInput.getInstance(in);
        this.out = out;
        this.err = err;
    }

    public ConsoleInput getIn() {
        return in;
    }

    public PrintStream getOut() {
        return out;
    }

    public PrintStream getErr() {
        return err;
    }
}
