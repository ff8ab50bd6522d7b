package com.tordafen.certviewer;

import java.awt.Frame;
import java.awt.Window;
import java.util.Vector;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.x509.X509Name;
import org.bouncycastle.util.encoders.Hex;

/**
 * Formatting and placement helpers shared by the viewer's panels.
 */
class Utility {

    /**
     * Returns the bytes as upper case hexadecimal text, with a space after every split digits, so
     * split 2 gives one byte per group ("3A 0F C1").
     */
    public static String bytes2HexSplit(byte[] bytes, int split) {
        // Hex.encode gives lower case digits, which are upper cased here. For 3 bytes the result
        // is "3A0FC1", which split 2 turns into "3A 0F C1". split must be positive, because 0
        // would never advance i.
        String hex = new String(Hex.encode(bytes)).toUpperCase();
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < hex.length(); i += split) {
            if (i > 0)
                text.append(' ');
            // The last group can be shorter. The same 3 bytes with split 4 give "3A0F C1".
            text.append(hex, i, Math.min(i + split, hex.length()));
        }
        return text.toString();
    }

    /**
     * Centers the window on its owner, or on the screen when the owner is null or not showing.
     */
    public static void center(Window window, Frame owner) {
        // setLocationRelativeTo(null) centers on the screen, so a hidden owner does not pull the
        // dialog to its position.
        window.setLocationRelativeTo(owner != null && owner.isShowing() ? owner : null);
    }

    /**
     * Returns the name with one attribute per line (for example "CN=Test CA"), in encoded order.
     */
    public static String displayX500Details(X500Principal principal) {
        X509Name name = new X509Name(ASN1Sequence.getInstance(principal.getEncoded()));
        Vector oids = name.getOIDs();
        Vector values = name.getValues();
        StringBuilder text = new StringBuilder();
        // The OID and value lists are parallel, so index i of one matches index i of the other.
        for (int i = 0; i < oids.size(); i++) {
            DERObjectIdentifier oid = (DERObjectIdentifier) oids.elementAt(i);
            // OIDs with no short name in DefaultSymbols are shown in dotted form.
            Object symbol = X509Name.DefaultSymbols.get(oid);
            if (i > 0)
                text.append(LPCertViewer.NEW_LINE);
            text.append(symbol != null ? symbol : oid.getId()).append('=').append(values.elementAt(i));
        }
        return text.toString();
    }
}
