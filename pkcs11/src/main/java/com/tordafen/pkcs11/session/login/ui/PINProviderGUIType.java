package com.tordafen.pkcs11.session.login.ui;

/**
 * How the PIN dialog takes the PIN: typed in a password field or clicked on a virtual keyboard.
 */
public enum PINProviderGUIType {
    PASSWORD_FIELD,
    VIRTUAL_KEYBOARD;

    public static PINProviderGUIType fromValue(boolean useKeyPadIfAvailable) {
        return useKeyPadIfAvailable ? VIRTUAL_KEYBOARD : PASSWORD_FIELD;
    }
}
