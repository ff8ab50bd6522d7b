/*
 * Builds the general tab: a white, etched inner panel laid out on a grid. Rows 0 to 2 hold the
 * bold title with the path-state icon, the red problem message and a separator, each spanning both
 * columns. From row 3 come three pairs of bold label and value, for subject, issuer and validity.
 * An empty filler takes all the remaining height. The inner panel sits inside this panel with a
 * 10-pixel margin on every side.
 */
package com.tordafen.certviewer;

import static com.tordafen.certviewer.LPCertViewer.bundle;
import static com.tordafen.certviewer.LPCertViewer.getCommonOrOrganizationName;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextArea;

/**
 * This panel shows who the certificate is issued to and by, its validity, and the icon and
 * problem message of its certificate path.
 */
class CertGeneralViewPanel extends JPanel {

    /**
     * @param largeIcon the icon of the path's state
     * @param errorMessage the path's problem, or null when the path has none
     */
    public CertGeneralViewPanel(X509Certificate certificate, Icon largeIcon, String errorMessage) {
        // The pattern shows only the date, without the time used on the details tab.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");

        JPanel infoPanel = new JPanel(new GridBagLayout());
        infoPanel.setBackground(Color.WHITE);
        infoPanel.setBorder(BorderFactory.createEtchedBorder());

        JLabel titleLabel = new JLabel(bundle.getString("certviewer.general.information"), largeIcon, JLabel.LEFT);
        titleLabel.setFont(titleLabel.getFont().deriveFont(Font.BOLD));
        // A null message gives an empty area, so the separator and rows keep the same grid
        // positions whether or not there is a problem.
        JTextArea messageText = new JTextArea(errorMessage == null ? "" : errorMessage);
        messageText.setEditable(false);
        messageText.setLineWrap(true);
        messageText.setWrapStyleWord(true);
        // A non-opaque area lets the inner panel's white background show behind the red text.
        messageText.setOpaque(false);
        messageText.setForeground(Color.RED);

        // A gridwidth of 2 lets the title span both the label and the value columns.
        infoPanel.add(titleLabel, new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 5, 10), 0, 0));
        infoPanel.add(messageText, new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 5, 10), 0, 0));
        infoPanel.add(new JSeparator(), new GridBagConstraints(0, 2, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 10, 10), 0, 0));

        // Each entry pairs a label with its value. The validity entry joins both dates with the
        // bundle's "to" word into one value, for example "from-date to to-date".
        String[][] rows = {
            { bundle.getString("certviewer.general.issued.to"), getCommonOrOrganizationName(certificate.getSubjectX500Principal()) },
            { bundle.getString("certviewer.general.issued.by"), getCommonOrOrganizationName(certificate.getIssuerX500Principal()) },
            { bundle.getString("certviewer.general.valid.from"), dateFormat.format(certificate.getNotBefore()) + " "
                + bundle.getString("certviewer.general.valid.to") + " " + dateFormat.format(certificate.getNotAfter()) } };
        for (int i = 0; i < rows.length; i++) {
            JLabel label = new JLabel(rows[i][0]);
            label.setFont(label.getFont().deriveFont(Font.BOLD));
            // Rows start at gridy 3, below the title, message and separator, so the third pair
            // lands at gridy 5 and the filler at gridy 6. The label column has weightx 0, so the
            // value column takes any extra width.
            infoPanel.add(label, new GridBagConstraints(0, 3 + i, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 10, 10, 5), 0, 0));
            infoPanel.add(new JLabel(rows[i][1]), new GridBagConstraints(1, 3 + i, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 10, 10), 0, 0));
        }
        // fills the rest of the panel so the rows stay at the top
        infoPanel.add(new JLabel(), new GridBagConstraints(0, 3 + rows.length, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        setLayout(new GridBagLayout());
        add(infoPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 10, 10, 10), 0, 0));
    }
}
