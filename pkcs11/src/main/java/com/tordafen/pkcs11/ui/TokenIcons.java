package com.tordafen.pkcs11.ui;

import javax.swing.ImageIcon;

/**
 * Token icons, loaded with the class from the images folder beside it.
 */
public final class TokenIcons {

    /**
     * Loaded once, when the class initialises; the path is relative to this class's package.
     */
    public static final ImageIcon loginManagerKey =
        new ImageIcon(TokenIcons.class.getResource("images/loginManagerKey.png"));

    private TokenIcons() {
    }
}
