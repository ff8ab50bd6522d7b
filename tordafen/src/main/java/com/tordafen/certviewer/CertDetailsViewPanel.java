/*
 * Builds a two-column table of a certificate's details with a text area below it that shows the
 * selected row's full value. The constructor first fills rows in a fixed order: eight field rows,
 * then the critical and the non-critical extensions, then two thumbprint rows. The table model,
 * the icon renderer and the selection listener all read that same list. The list is filled before
 * the table is built, and the model fires no change events, so rows added later would not be
 * picked up.
 */
package com.tordafen.certviewer;

import static com.tordafen.certviewer.LPCertViewer.bundle;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;
import java.text.SimpleDateFormat;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * This panel lists the certificate's fields, its critical and non-critical extensions and its
 * thumbprint, each with its icon, and shows the full value of the selected row below the list.
 */
class CertDetailsViewPanel extends JPanel {

    /**
     * Index 2 of each row is always a String; getValueAt and the selection listener cast it to
     * one.
     */
    private Vector<Object[]> rows = new Vector<Object[]>(); // { Icon, name, value }
    private JTable fieldsTable;
    /**
     * Seven text rows and twenty columns give the value area its preferred size in the layout.
     */
    private JTextArea valueText = new JTextArea(7, 20);

    public CertDetailsViewPanel(X509Certificate certificate) {
        // Day first, 24-hour clock, to the second; the general panel shows only the date.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        String nl = LPCertViewer.NEW_LINE;
        Icon attribute = CertViewImages.attributeIcon;

        // getVersion returns 1 to 3, so a v3 certificate shows "V3".
        addRow(attribute, "certviewer.details.version", "V" + certificate.getVersion());
        // toByteArray gives the two's-complement form, so a serial whose high bit is set gains a
        // leading zero byte: serial 128 shows as "00 80".
        addRow(attribute, "certviewer.details.serial.number", Utility.bytes2HexSplit(certificate.getSerialNumber().toByteArray(), 2));
        addRow(attribute, "certviewer.details.signature.algorithm", certificate.getSigAlgName());
        addRow(attribute, "certviewer.details.issuer", Utility.displayX500Details(certificate.getIssuerX500Principal()));
        addRow(attribute, "certviewer.details.valid.from", dateFormat.format(certificate.getNotBefore()));
        addRow(attribute, "certviewer.details.valid.to", dateFormat.format(certificate.getNotAfter()));
        addRow(attribute, "certviewer.details.subject", Utility.displayX500Details(certificate.getSubjectX500Principal()));
        PublicKey key = certificate.getPublicKey();
        // Only RSA keys get a size: a 2048-bit modulus gives " (2048 bits)". Any other key type
        // gets an empty suffix.
        String keySize = key instanceof RSAPublicKey ? " (" + ((RSAPublicKey) key).getModulus().bitLength() + " bits)" : "";
        // The line break splits the algorithm from the key bytes in the text area; the table joins
        // them onto one line.
        addRow(attribute, "certviewer.details.public.key", key.getAlgorithm() + keySize + nl + Utility.bytes2HexSplit(key.getEncoded(), 2));

        // Critical extensions are listed before non-critical ones, and each group is sorted on its
        // own.
        addExtensions(certificate, certificate.getCriticalExtensionOIDs(), CertViewImages.criticalExtensionIcon);
        addExtensions(certificate, certificate.getNonCriticalExtensionOIDs(), CertViewImages.extensionIcon);

        String thumbprint;
        try {
            // Any failure, whether a missing SHA-1 provider or an encoding error, leaves an error
            // text in place of the hex, and both thumbprint rows are still added.
            thumbprint = Utility.bytes2HexSplit(MessageDigest.getInstance("SHA-1").digest(certificate.getEncoded()), 2);
        } catch (Exception e) {
            thumbprint = bundle.getString("certviewer.extension.error");
        }
        addRow(CertViewImages.thumbprintIcon, "certviewer.details.thumbprint.algorithm", "SHA-1");
        addRow(CertViewImages.thumbprintIcon, "certviewer.details.thumbprint", thumbprint);

        fieldsTable = new JTable(new AbstractTableModel() {
            // The icon is not a column of its own; the renderer draws it inside column 0.
            public int getColumnCount() { return 2; }
            public int getRowCount() { return rows.size(); }
            public String getColumnName(int col) {
                return bundle.getString(col == 0 ? "certviewer.details.field" : "certviewer.details.value");
            }
            // the value column shows the value on one line; the text area below shows it whole
            public Object getValueAt(int row, int col) {
                // Each run of line breaks, with the blanks around it, becomes a single space: "RSA
                // (2048 bits)\n30 82" shows as "RSA (2048 bits) 30 82".
                return col == 0 ? rows.get(row)[1] : ((String) rows.get(row)[2]).replaceAll("\\s*[\r\n]+\\s*", " ");
            }
        });
        fieldsTable.setShowGrid(false);
        fieldsTable.getTableHeader().setReorderingAllowed(false);
        // With single selection, getSelectedRow names the one row whose value the text area shows.
        fieldsTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        fieldsTable.getColumnModel().getColumn(0).setCellRenderer(new DefaultTableCellRenderer() {
            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                                                           boolean hasFocus, int row, int column) {
                // The superclass sets the text and the selection colours. The icon is then set on
                // every call because the same label is reused for every row.
                super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
                setIcon((Icon) rows.get(row)[0]);
                return this;
            }
        });
        fieldsTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                // getSelectedRow returns -1 when the selection is cleared, and the text area is
                // then emptied.
                int row = fieldsTable.getSelectedRow();
                valueText.setText(row == -1 ? "" : (String) rows.get(row)[2]);
                // Moving the caret back to the start keeps a long value scrolled to its top.
                valueText.setCaretPosition(0);
            }
        });
        valueText.setEditable(false);
        valueText.setLineWrap(true);
        valueText.setWrapStyleWord(true);
        // Selecting row 0 after the listener is added fills the text area with the version. At
        // least ten rows always exist, so row 0 is there to select.
        fieldsTable.setRowSelectionInterval(0, 0);

        JScrollPane tableScrollPane = new JScrollPane(fieldsTable);
        // a small preferred height lets the table take only the room the value area leaves
        tableScrollPane.setPreferredSize(new Dimension(200, 100));
        setLayout(new GridBagLayout());
        add(tableScrollPane, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 10, 5, 10), 0, 0));
        // A weighty of 0 keeps the value area at its preferred seven lines, while the table, with
        // weighty 1.0, takes the extra height.
        add(new JScrollPane(valueText), new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 10, 10, 10), 0, 0));
    }

    private void addRow(Icon icon, String key, String value) {
        // The name is looked up in the bundle by its key; the value is stored as given.
        rows.add(new Object[] { icon, bundle.getString(key), value });
    }

    /** Adds the extensions named by the OIDs in OID order, printed by CertExtensions. */
    private void addExtensions(X509Certificate certificate, Set<String> oids, Icon icon) {
        // X509Certificate returns null rather than an empty set when the certificate has no
        // extensions.
        if (oids == null)
            return;
        for (String oid : new TreeSet<String>(oids))
            rows.add(new Object[] { icon, CertExtensions.getName(oid),
                                    CertExtensions.printExtensionValue(certificate, oid, certificate.getExtensionValue(oid)) });
    }
}
