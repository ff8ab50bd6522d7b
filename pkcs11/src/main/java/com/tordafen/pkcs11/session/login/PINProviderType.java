package com.tordafen.pkcs11.session.login;

/**
 * Kinds of PIN provider that PINProviderFactory creates.
 */
public enum PINProviderType {
    CONSOLE,
    FIXED,
    DIALOG_PASSWORD_FIELD,
    DIALOG_VIRTUAL_KEYBOARD
}
