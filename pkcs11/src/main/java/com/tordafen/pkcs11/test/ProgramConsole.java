/*
 * Launches Program.main in console mode with -use_bc, ignoring its own command-line arguments.
 */
package com.tordafen.pkcs11.test;

public final class ProgramConsole {
    private ProgramConsole() {
    }

    public static void main(String[] args) {
        Program.main(new String[] { "-ui_mode", InterfaceMode.CONSOLE.toString(), "-use_bc" });
    }
}
