/*
 * Launches Program.main in dialog mode with -keypad, ignoring its own command-line arguments.
 */
package com.tordafen.pkcs11.test;

public final class ProgramUIKeyPad {
    private ProgramUIKeyPad() {
    }

    public static void main(String[] args) {
        Program.main(new String[] { "-ui_mode", InterfaceMode.DIALOG.toString(), "-keypad" });
    }
}
