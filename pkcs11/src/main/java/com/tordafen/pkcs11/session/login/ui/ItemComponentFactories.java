package com.tordafen.pkcs11.session.login.ui;

import java.awt.Component;
import java.security.cert.X509Certificate;

import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * Builds the component that shows, in the PIN dialog, the item the login is for.
 */
public final class ItemComponentFactories {

    private ItemComponentFactories() {
    }

    /**
     * A certificate shows its subject, any other item its text; no item gives no component.
     */
    public static JComponent create(Component parent, Object item) {
        // A null component means the dialog adds no row for the item.
        if (item == null) {
            return null;
        }
        if (item instanceof X509Certificate) {
            // The subject is shown in the default string form of X500Principal.getName().
            return new JLabel(((X509Certificate) item).getSubjectX500Principal().getName());
        }
        // Any other item shows its toString text.
        return new JLabel(item.toString());
    }
}
