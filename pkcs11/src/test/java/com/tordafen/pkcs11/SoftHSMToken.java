package com.tordafen.pkcs11;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Test helper: a fresh SoftHSM2 token in the folder of SOFTHSM2_CONF, and a temporary user.home
 * whose modules folder holds a properties file for the SoftHSM2 module. Each test class runs in its
 * own JVM (surefire reuseForks=false), whose SOFTHSM2_CONF surefire points at
 * target/softhsm2/softhsm2.conf.
 */
public final class SoftHSMToken {
    public static final String LIBRARY = "/usr/lib/softhsm/libsofthsm2.so";
    public static final String MODULE_NAME = "softhsm";
    public static final String LABEL = "test";
    public static final String USER_PIN = "1234";
    public static final String SO_PIN = "12345678";

    /**
     * Set on the first call only; later calls return it, so a token in use is never wiped.
     */
    private static File home;

    private SoftHSMToken() {
    }

    /**
     * Makes the token (once per JVM, before any module is loaded) and the user.home with the
     * module file {@code softhsm.properties}.
     *
     * @return the temporary user.home
     */
    public static synchronized File setUp() throws IOException, InterruptedException {
        // Since each test class has its own JVM, this still gives every class a fresh token.
        if (home != null) {
            return home;
        }
        File conf = new File(System.getenv("SOFTHSM2_CONF"));
        File tokens = new File(conf.getParentFile(), "tokens");
        // Tokens from earlier runs are removed so the token is the only one in the folder.
        deleteRecursively(tokens);
        tokens.mkdirs();
        // SoftHSM2 reads this conf when its library loads, hence before any module is loaded.
        write(conf, "directories.tokendir = " + tokens.getAbsolutePath() + "\nobjectstore.backend = file\n");
        // PINs are passed on the command line so no prompt can block the test.
        Process process = new ProcessBuilder("softhsm2-util", "--init-token", "--free", "--label", LABEL,
                "--so-pin", SO_PIN, "--pin", USER_PIN).redirectErrorStream(true).start();
        // Stderr is merged in, read to the end and put into the exception message when the tool
        // fails.
        StringBuilder output = new StringBuilder();
        BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
        try {
            for (String line; (line = reader.readLine()) != null; ) {
                output.append(line).append('\n');
            }
        } finally {
            reader.close();
        }
        if (process.waitFor() != 0) {
            throw new IOException("softhsm2-util failed: " + output);
        }
        // createTempFile gives a unique name; the file is then replaced by a directory of that
        // name.
        home = File.createTempFile("tordafen-home", "");
        home.delete();
        home.mkdirs();
        // Code reading the module folder under user.home must run after this.
        System.setProperty("user.home", home.getAbsolutePath());
        File modules = new File(home, ".tordafen/pkcs11/modules");
        modules.mkdirs();
        // Example content: "name=softhsm" and "library=/usr/lib/softhsm/libsofthsm2.so".
        write(new File(modules, MODULE_NAME + ".properties"), "name=" + MODULE_NAME + "\nlibrary=" + LIBRARY + "\n");
        return home;
    }

    private static void write(File file, String text) throws IOException {
        FileWriter writer = new FileWriter(file);
        try {
            writer.write(text);
        } finally {
            writer.close();
        }
    }

    private static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        // listFiles gives null for a plain file or a missing folder, ending the recursion; failed
        // deletes are ignored.
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }
}
