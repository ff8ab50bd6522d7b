package com.tordafen.pkcs11.session.login.ui;

import java.util.EventObject;

/**
 * Receives the keys selected on a VirtualKeyboard.
 */
public interface VirtualKeyboardEventListener {

    /**
     * Called once for each key selected, with that key's character.
     */
    void selectKey(EventObject eventObject, char key);
}
