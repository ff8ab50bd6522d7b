package com.tordafen.uiutils.listeners;

import com.tordafen.uiutils.resources.UIUtilsResources;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.JPasswordField;

/**
 * Shows the password in clear while the mouse is pressed on the label; the label gets the eye
 * icon so that it has something to click.
 */
public class PasswordRevealerMouseListener extends MouseAdapter {

    private JPasswordField passwordField;
    private char echoChar;

    public PasswordRevealerMouseListener(JPasswordField passwordField, JLabel label) {
        this.passwordField = passwordField;
        // Saved so the look and feel's own echo character comes back, not a fixed one.
        this.echoChar = passwordField.getEchoChar();
        // The icon is null when the image is missing, leaving the label without an icon.
        label.setIcon(UIUtilsResources.getEye16x16Icon());
        label.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }

    @Override
    public void mousePressed(MouseEvent e) {
        // An echo char of 0 makes JPasswordField show the text in clear.
        passwordField.setEchoChar((char) 0);
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        passwordField.setEchoChar(echoChar);
    }

    @Override
    public void mouseExited(MouseEvent e) {
        // Leaving the label hides the text again even while the button is still down.
        passwordField.setEchoChar(echoChar);
    }
}
