package com.tordafen.pkcs11.test.console;

import com.tordafen.pkcs11.SoftHSMToken;
import com.tordafen.pkcs11.test.Program;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.regex.Pattern;

/**
 * Test helper: runs a program on the SoftHSM2 token with scripted input lines and returns what it
 * printed, output and errors. The program ends when the script does.
 */
final class ConsoleScript {

    /** The first modules file, the SoftHSM2 module loaded and used, its first token chosen. */
    static final String[] TOKEN = { "0", "1", "2", "1", "0" };

    private ConsoleScript() {
    }

    /** Runs Program.main in console mode. */
    static String run(String... lines) throws Exception {
        return run(new Runnable() {
            public void run() {
                Program.main(new String[] { "-ui_mode", "CONSOLE" });
            }
        }, lines);
    }

    /**
     * Sets up the token, feeds the lines as standard input, one per line, and captures output and
     * errors together. The streams are restored even when the program throws.
     */
    static String run(Runnable program, String... lines) throws Exception {
        SoftHSMToken.setUp();
        InputStream in = System.in;
        PrintStream out = System.out;
        PrintStream err = System.err;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        try {
            StringBuilder script = new StringBuilder();
            for (String line : lines) {
                script.append(line).append('\n');
            }
            System.setIn(new ByteArrayInputStream(script.toString().getBytes()));
            System.setOut(new PrintStream(printed, true));
            // Errors go into the same buffer in print order, so checks for "Exception" also see
            // stack traces.
            System.setErr(System.out);
            program.run();
        } finally {
            System.setIn(in);
            System.setOut(out);
            System.setErr(err);
        }
        // The capture is echoed to the real output, so the test log shows the session; this only
        // happens when the program returns normally.
        out.print(printed);
        return printed.toString();
    }

    static String[] join(String[] first, String... then) {
        String[] lines = new String[first.length + then.length];
        System.arraycopy(first, 0, lines, 0, first.length);
        System.arraycopy(then, 0, lines, first.length, then.length);
        return lines;
    }

    static int count(String text, String part) {
        // Counts literal, non-overlapping occurrences. The -1 limit keeps trailing empty strings,
        // so a match at the very end counts. Example: "a,b," with "," splits into 3 parts, giving
        // 2; "aaa" with "aa" gives 1.
        return text.split(Pattern.quote(part), -1).length - 1;
    }
}
