/*
 * Opens a modal information dialog when the label is clicked. The dialog lists the token's short
 * info strings, is titled with the trimmed token label, and shows the key icon. The constructor
 * also gives the label a hand cursor so that it looks clickable.
 */
package com.tordafen.pkcs11.ui;

import com.tordafen.pkcs11.i18n.PKCS11Formatter;
import com.tordafen.pkcs11.token.LPTokenInfo;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

/**
 * A click on the label opens a window with the token's short info (label, manufacturer, model,
 * serial number...).
 */
public class ShowTokenShortInfoDialogListener extends MouseAdapter {

    /**
     * The label is also the dialog's parent component, so the dialog is placed relative to it.
     */
    private JLabel label;
    private LPTokenInfo tokenInfo;

    public ShowTokenShortInfoDialogListener(JLabel label, LPTokenInfo tokenInfo) {
        this.label = label;
        this.tokenInfo = tokenInfo;
        label.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        // Passing an array makes JOptionPane stack each string on its own line, and trim drops any
        // padding around the label.
        JOptionPane.showMessageDialog(label, PKCS11Formatter.getStringsToken(tokenInfo).toArray(),
            tokenInfo.getLabel().trim(), JOptionPane.INFORMATION_MESSAGE, TokenIcons.loginManagerKey);
    }
}
