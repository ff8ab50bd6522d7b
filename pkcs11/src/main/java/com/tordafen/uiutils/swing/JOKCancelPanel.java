/*
 * Builds a right-aligned row of OK and Cancel buttons. OK calls okPressed on the confirmable
 * object and Cancel calls cancelPressed on the cancellable one. The two arguments may be separate
 * objects.
 */
package com.tordafen.uiutils.swing;

import com.tordafen.uiutils.ICancellableWindow;
import com.tordafen.uiutils.IConfirmableWindow;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.RootPaneContainer;
import javax.swing.UIManager;

/**
 * OK and Cancel buttons: OK calls okPressed and is the window's default button (Enter), Cancel
 * calls cancelPressed.
 */
public class JOKCancelPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    public JOKCancelPanel(final IConfirmableWindow confirmable, final ICancellableWindow cancellable) {
        super(new FlowLayout(FlowLayout.RIGHT));
        // The OptionPane keys of the current look and feel supply the button texts, so they match
        // JOptionPane's own buttons and language.
        JButton ok = new JButton(UIManager.getString("OptionPane.okButtonText"));
        JButton cancel = new JButton(UIManager.getString("OptionPane.cancelButtonText"));
        ok.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                confirmable.okPressed();
            }
        });
        cancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                cancellable.cancelPressed();
            }
        });
        add(ok);
        add(cancel);
        // OK becomes the default button only when the confirmable object is itself a root-pane
        // container. Otherwise pressing Enter does not trigger it.
        if (confirmable instanceof RootPaneContainer) {
            ((RootPaneContainer) confirmable).getRootPane().setDefaultButton(ok);
        }
    }
}
