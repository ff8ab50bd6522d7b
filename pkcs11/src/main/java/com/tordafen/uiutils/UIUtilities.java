package com.tordafen.uiutils;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;
import javax.swing.RootPaneContainer;

/**
 * Swing helpers shared by the dialogs.
 */
public final class UIUtilities {

    /**
     * One fixed action key: a second call on the same root pane replaces the earlier action.
     */
    private static final String CANCEL_ACTION = "cancelByEscape";

    private UIUtilities() {
    }

    /**
     * Binds Escape, anywhere in the window, to cancelPressed, so it takes the same path as the
     * Cancel button.
     */
    public static <T extends RootPaneContainer & ICancellableWindow> void makeCancellableByEscape(final T window) {
        JRootPane rootPane = window.getRootPane();
        // WHEN_IN_FOCUSED_WINDOW fires Escape whichever component has focus, not only the root
        // pane.
        rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
            .put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), CANCEL_ACTION);
        rootPane.getActionMap().put(CANCEL_ACTION, new AbstractAction() {
            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent e) {
                // The action keeps a reference to the window for as long as the root pane keeps
                // the action.
                window.cancelPressed();
            }
        });
    }
}
