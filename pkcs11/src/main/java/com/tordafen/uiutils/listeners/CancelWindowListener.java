/*
 * Routes the close button to cancelPressed, so closing a window takes the same path as its Cancel
 * button and Escape.
 */
package com.tordafen.uiutils.listeners;

import com.tordafen.uiutils.ICancellableWindow;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Turns the window's close button into a cancellation.
 */
public class CancelWindowListener extends WindowAdapter {

    private ICancellableWindow window;

    public CancelWindowListener(ICancellableWindow window) {
        this.window = window;
    }

    /**
     * windowClosing fires when the close is requested, before the window goes away.
     */
    @Override
    public void windowClosing(WindowEvent e) {
        window.cancelPressed();
    }
}
