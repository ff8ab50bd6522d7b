/*
 * Launches Program.main in dialog mode with -use_bc, ignoring its own arguments.
 */
package com.tordafen.pkcs11.test;

public final class ProgramUI {
    private ProgramUI() {
    }

    public static void main(String[] args) {
        Program.main(new String[] { "-ui_mode", InterfaceMode.DIALOG.toString(), "-use_bc" });
    }
}
