/*
 * Asks, in a modal Swing dialog titled with the token label, whether to try a login again.
 * Warnings are added when the token reports its PIN count low or its final try. The constructor
 * builds, shows and blocks on the dialog, so the result can be read through getDialogResult once
 * construction returns. Any exit other than OK leaves that result at CANCEL.
 */
package com.tordafen.pkcs11.session.login.ui;

import com.tordafen.pkcs11.i18n.PKCS11Messages;
import com.tordafen.pkcs11.session.login.LoginContext;
import com.tordafen.pkcs11.session.login.LoginMessages;
import com.tordafen.uiutils.DialogResult;
import com.tordafen.uiutils.ICancellableWindow;
import com.tordafen.uiutils.IConfirmableWindow;
import com.tordafen.uiutils.UIUtilities;
import com.tordafen.uiutils.labels.WarningLabel;
import com.tordafen.uiutils.listeners.CancelWindowListener;
import com.tordafen.uiutils.resources.UIUtilsResources;
import com.tordafen.uiutils.swing.JOKCancelPanel;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * Modal question shown after a failed login, built and shown from its own constructor like
 * PINDialog: OK asks for the PIN again, any other exit gives up.
 */
public class AskToRetryDialog extends JDialog implements IConfirmableWindow, ICancellableWindow {

    private static final long serialVersionUID = 1L;

    /**
     * Defaults to CANCEL; only okPressed sets OK.
     */
    private DialogResult dialogResult = DialogResult.CANCEL;

    public AskToRetryDialog(Window owner, LoginContext loginContext) {
        super(owner);
        setTitle(loginContext.getTokenInfo().getLabel().trim());
        setIconImage(UIUtilsResources.getSecurity16x16Image());
        // The window's own close action is turned off so that closing is left to the listener
        // added next.
        setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        addWindowListener(new CancelWindowListener(this));
        UIUtilities.makeCancellableByEscape(this);
        setModal(true);
        setResizable(false);

        // A single column with as many rows as needed puts the message and each warning on its own
        // line, 5 pixels apart.
        JPanel panel = new JPanel(new GridLayout(0, 1, 5, 5));
        panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));
        panel.add(new JLabel(LoginMessages.getMessage("AskToRetryDialog.Message")));
        // The token state is read again after the failure, so the warnings tell the tries left.
        if (loginContext.isPinCountLow()) {
            panel.add(new WarningLabel(PKCS11Messages.getMessage("TokenInfo.PINCountLow")));
        }
        if (loginContext.isPinFinalTry()) {
            panel.add(new WarningLabel(PKCS11Messages.getMessage("TokenInfo.PINFinalTry")));
        }
        Container contentPane = getContentPane();
        contentPane.setLayout(new BorderLayout(5, 5));
        JLabel icon = new JLabel(UIManager.getIcon("OptionPane.questionIcon"));
        icon.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 0));
        contentPane.add(icon, BorderLayout.WEST);
        contentPane.add(panel, BorderLayout.CENTER);
        contentPane.add(new JOKCancelPanel(this, this), BorderLayout.SOUTH);

        // The dialog is packed before it is placed, because centering over the owner uses the
        // packed size.
        pack();
        setLocationRelativeTo(owner);
        // Modal: blocks until okPressed or cancelPressed disposes the dialog.
        setVisible(true);
    }

    public void okPressed() {
        dialogResult = DialogResult.OK;
        dispose();
    }

    public void cancelPressed() {
        dialogResult = DialogResult.CANCEL;
        dispose();
    }

    /**
     * The result is meaningful once the constructor has returned; it reflects the button that
     * closed the dialog.
     */
    public DialogResult getDialogResult() {
        return dialogResult;
    }
}
