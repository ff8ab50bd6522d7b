package com.tordafen.certviewer;

import static com.tordafen.certviewer.LPCertViewer.bundle;
import static com.tordafen.certviewer.LPCertViewer.getCommonOrOrganizationName;
import static com.tordafen.certviewer.LPCertViewer.jceProvider;

import com.tordafen.crl.CRLManager;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.security.cert.Certificate;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.util.Enumeration;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.border.Border;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.plaf.basic.BasicTreeUI;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * This class displays a tree representing certificate path.
 */
class CertPathViewPanel extends JPanel {
    /**
     * Ordered leaf first: index 0 is the end-entity certificate and the last element is the root,
     * so the tree is built by walking the array backwards.
     */
    private Certificate[] certificatePath;

    private JPanel certPathPanel = new JPanel();
    private JTree certPathTree = new JTree();
    private JButton btnViewCert = new JButton(bundle.getString("certviewer.certpath.view.certificate"));
    private JLabel certStatusLabel = new JLabel(bundle.getString("certviewer.certpath.certificate.status"));
    private JTextArea certStatusText = new JTextArea(10, 20);

    private Icon largeIcon;
    /**
     * Stays null when every certificate verifies and is in its validity period; otherwise holds
     * the message of the last problem found while walking from root to leaf.
     */
    private String errorMessage;
    private Component owner;
    private CRLManager crlManager;

    /**
     * Construct the panel, validate the certificate path and populate the tree.
     *
     * @param owner
     * @param certificatePath
     * @param crlManager
     */
    public CertPathViewPanel(Component owner, Certificate[] certificatePath, CRLManager crlManager) {
        this.owner = owner;
        this.certificatePath = certificatePath;
        this.crlManager = crlManager;

        certPathTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);

        // remove the expand/collapse handles from the tree control, it always stays fully expanded
        BasicTreeUI ui = (BasicTreeUI) certPathTree.getUI();
        ui.setExpandedIcon(null);
        ui.setCollapsedIcon(null);

        Border etchedBorder = BorderFactory.createEtchedBorder();
        Border certPathBorder = BorderFactory.createTitledBorder(etchedBorder, bundle.getString("certviewer.certpath.certification.path"));
        certPathPanel.setBorder(certPathBorder);

        btnViewCert.setSize(110, 23);
        // Starts as the plain icon and is overwritten by each warning or error, so the last
        // problem seen decides the icon returned by getLargeIcon.
        largeIcon = CertViewImages.certLargeIcon;

        errorMessage = null;

        // validate the certificate path, and populate the tree
        DefaultMutableTreeNode node = null;
        // Kept outside the loop so that after it ends it holds the leaf's message, which becomes
        // the initial status text.
        String message = null;
        ImageIcon imageIcon;
        boolean verifyError;
        X509Certificate parentCertificate = null;

        // the last certificate in the array is the root certificate
        for (int index = certificatePath.length - 1; index >= 0; index--) {
            imageIcon = CertViewImages.certPathIcon;
            // Throws ClassCastException if any element is not an X509Certificate.
            X509Certificate currentCert = (X509Certificate) certificatePath[index];

            // verify the certificate
            verifyError = false;

            // if this is the first node, we should have a root certificate
            if (parentCertificate == null) {
                // the subject DN and the issuer DN should match
                if (!currentCert.getSubjectX500Principal().equals(currentCert.getIssuerX500Principal())) {
                    imageIcon = CertViewImages.certPathWarningIcon;
                    largeIcon = CertViewImages.certWarningLargeIcon;
                    errorMessage = bundle.getString("certviewer.certpath.incomplete");
                    message = bundle.getString("certviewer.certpath.parent.cert.not.found");
                    verifyError = true;
                } else {
                    // verify self-signed certificate
                    try {
                        // verify also throws when the named provider is unknown or lacks the
                        // algorithm, so that case is reported as an invalid root too.
                        currentCert.verify(currentCert.getPublicKey(), jceProvider.getName());
                    } catch (Exception exception) {
                        imageIcon = CertViewImages.certPathErrorIcon;
                        largeIcon = CertViewImages.certErrorLargeIcon;
                        errorMessage = bundle.getString("certviewer.certpath.certificate.invalid");
                        message = bundle.getString("certviewer.certpath.invalid.root.certificate");
                        verifyError = true;
                    }
                }
            } else { // not the first node
                // the subject DN of the parent certificate should match the issuer DN of the child certificate
                if (!parentCertificate.getSubjectX500Principal().equals(currentCert.getIssuerX500Principal())) {
                    imageIcon = CertViewImages.certPathWarningIcon;
                    largeIcon = CertViewImages.certWarningLargeIcon;
                    errorMessage = bundle.getString("certviewer.certpath.incomplete");
                    message = bundle.getString("certviewer.certpath.parent.cert.not.found");
                    verifyError = true;
                } else {
                    // verify the signature of the child certificate
                    try {
                        currentCert.verify(parentCertificate.getPublicKey(), jceProvider.getName());
                    } catch (Exception exception) {
                        imageIcon = CertViewImages.certPathErrorIcon;
                        largeIcon = CertViewImages.certErrorLargeIcon;
                        errorMessage = bundle.getString("certviewer.certpath.certificate.invalid");
                        message = bundle.getString("certviewer.certpath.invalid.certificate");
                        verifyError = true;
                    }
                }
            }

            // check validity
            if (!verifyError) {
                try {
                    currentCert.checkValidity();
                    message = bundle.getString("certviewer.certpath.certificate.ok");
                } catch (CertificateExpiredException exception) {
                    imageIcon = CertViewImages.certPathWarningIcon;
                    largeIcon = CertViewImages.certWarningLargeIcon;
                    message = bundle.getString("certviewer.certpath.certificate.expired");

                    // Index 0 is the leaf, which gets its own wording for the summary message.
                    if (index == 0) { // final certificate
                        errorMessage = bundle.getString("certviewer.certpath.final.certificate.expired");
                    } else {
                        errorMessage = bundle.getString("certviewer.certpath.certificate.expired");
                    }
                } catch (CertificateNotYetValidException exception) {
                    imageIcon = CertViewImages.certPathWarningIcon;
                    largeIcon = CertViewImages.certWarningLargeIcon;
                    message = bundle.getString("certviewer.certpath.certificate.not.yet.valid");

                    if (index == 0) { // final certificate
                        errorMessage = bundle.getString("certviewer.certpath.final.certificate.not.yet.valid");
                    } else {
                        errorMessage = bundle.getString("certviewer.certpath.certificate.not.yet.valid");
                    }
                }
            }

            // create the node
            String subject = getCommonOrOrganizationName(currentCert.getSubjectX500Principal());
            // CertPathTreeNode.toString supplies the row text and CertPathRenderer supplies the
            // icon.
            DefaultMutableTreeNode newNode = new DefaultMutableTreeNode(new CertPathTreeNode(imageIcon, subject, message));

            if (node == null) {
                // The first node created is the root certificate and becomes the model root; each
                // later certificate is added as the only child of the one before.
                certPathTree.setModel(new DefaultTreeModel(newNode));
            } else {
                node.add(newNode);
            }

            node = newNode;
            // The next, lower certificate is checked against this one, whether or not this one
            // passed.
            parentCertificate = currentCert;
        }

        certPathTree.setCellRenderer(new CertPathRenderer());
        // Must run after the model is fully built; the will-expand listener that vetoes expansion
        // is added later, so this call still succeeds.
        expandAll(certPathTree, true);
        // The last visible row is the leaf, because the fully expanded tree shows one row per
        // certificate from root to leaf.
        certPathTree.setSelectionRow(certPathTree.getRowCount() - 1);
        certStatusText.setText(message);
        // The leaf is selected first, and viewing is disabled for leaves because that certificate
        // is already the one being shown.
        btnViewCert.setEnabled(false);

        // create certPathPanel
        certPathPanel.setLayout(new GridBagLayout());
        certPathPanel.add(new JScrollPane(certPathTree), new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 6, 6, 6), 0, 0));
        certPathPanel.add(btnViewCert, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(2, 6, 7, 6), 0, 0));

        // layout of this panel
        setLayout(new GridBagLayout());
        add(certPathPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 10, 10, 10), 0, 0));
        add(certStatusLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 13, 2, 11), 0, 0));
        add(new JScrollPane(certStatusText), new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 12, 10, 11), 0, 0));

        // add listeners
        btnViewCert.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                viewCertButton_actionPerformed(event);
            }
        });

        certPathTree.addTreeSelectionListener(new TreeSelectionListener() {
            // track selection
            public void valueChanged(TreeSelectionEvent event) {
                TreePath[] paths = event.getPaths();

                for (int index = 0; index < paths.length; index++) {
                    if (event.isAddedPath(index)) {
                        DefaultMutableTreeNode node = (DefaultMutableTreeNode) paths[index].getLastPathComponent();
                        CertPathTreeNode certPathTreeNode = (CertPathTreeNode) node.getUserObject();
                        certStatusText.setText(certPathTreeNode.getMessage());

                        // Only non-leaf nodes can be opened; the leaf is the certificate this
                        // panel describes.
                        if (node.isLeaf()) {
                            btnViewCert.setEnabled(false);
                        } else {
                            btnViewCert.setEnabled(true);
                        }
                    }
                }
            }
        });

        certPathTree.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent event) {
                int selRow = certPathTree.getRowForLocation(event.getX(), event.getY());
                TreePath selPath = certPathTree.getPathForLocation(event.getX(), event.getY());

                // Row -1 means the click fell on no row, and selPath is null then too, so it must
                // not be used.
                if (selRow != -1) {
                    // double click with the left button
                    if ((event.getClickCount() == 2) && (event.getButton() == MouseEvent.BUTTON1)) {
                        // get the certificate message
                        DefaultMutableTreeNode node = (DefaultMutableTreeNode) selPath.getLastPathComponent();
                        CertPathTreeNode certPathTreeNode = (CertPathTreeNode) node.getUserObject();
                        certStatusText.setText(certPathTreeNode.getMessage());
                        if (!node.isLeaf()) {
                            // Selection has already moved on the first press, so the button
                            // handler opens the certificate under the cursor.
                            viewCertButton_actionPerformed(null);
                        }
                    }
                }
            }
        });

        // prevent the tree from expanding/collapsing
        certPathTree.addTreeWillExpandListener(new TreeWillExpandListener() {
            // Vetoing every change keeps the chain always expanded, so row numbers match depth in
            // the chain.
            public void treeWillExpand(TreeExpansionEvent evt) throws ExpandVetoException {
                throw new ExpandVetoException(evt);
            }

            public void treeWillCollapse(TreeExpansionEvent evt) throws ExpandVetoException {
                throw new ExpandVetoException(evt);
            }
        });
    }

    /**
     * Return the error message of the certificate path.
     *
     * @return the error message of the certificate path.
     */
    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * Return the icon for the certificate path.
     *
     * @return the icon for the certificate path.
     */
    public Icon getLargeIcon() {
        return largeIcon;
    }

    /**
     * Shows the certificate information in a new view.
     *
     * @param event
     */
    private void viewCertButton_actionPerformed(ActionEvent event) {
        // Single selection mode makes this guard catch only the case where nothing is selected.
        if (certPathTree.getSelectionCount() != 1) {
            return;
        }

        // Rows equal depth because the tree is a chain with every node expanded: row 0 is the
        // root, row n the nth certificate below it.
        int indexSelectedNode = certPathTree.getMinSelectionRow();
        Certificate[] viewCertificatePath = new Certificate[indexSelectedNode + 1];
        // Example: 4 certificates with row 1 selected copies elements 2 and 3, the selected
        // intermediate first and then the root, keeping leaf-first order.
        int indexStartNode = certificatePath.length - indexSelectedNode - 1;

        for (int index = 0; index < indexSelectedNode + 1; index++) {
            viewCertificatePath[index] = certificatePath[indexStartNode + index];
        }

        // launch the dialog and move it slightly away from the owner
        LPCertViewer certViewer = new LPCertViewer(null, viewCertificatePath, null, crlManager);
        certViewer.setLocation(owner.getX() + 20, owner.getY() + 40);
    }

    /**
     * Expand/collapse the given tree.
     *
     * @param tree the tree to expand/collapse
     * @param expand true to expand the tree, false otherwise.
     */
    private void expandAll(JTree tree, boolean expand) {
        TreeNode root = (TreeNode) tree.getModel().getRoot();
        expandAll(tree, new TreePath(root), expand);
    }

    /**
     * Recursively expand/collapse the tree.
     *
     * @param tree the tree to expand/collapse
     * @param parent the parent tree path
     * @param expand true to expand the tree, false otherwise.
     */
    private void expandAll(JTree tree, TreePath parent, boolean expand) {
        // Traverse children
        TreeNode node = (TreeNode) parent.getLastPathComponent();
        // Always true, since a child count is never negative, so every node is walked.
        if (node.getChildCount() >= 0) {
            for (Enumeration e = node.children(); e.hasMoreElements(); ) {
                TreeNode n = (TreeNode) e.nextElement();
                TreePath path = parent.pathByAddingChild(n);
                expandAll(tree, path, expand);
            }
        }

        // expand/collapse
        if (expand) {
            // Children are expanded before their parent, so the whole subtree is open when the
            // parent becomes visible.
            tree.expandPath(parent);
        } else {
            tree.collapsePath(parent);
        }
    }

    /**
     * To store non-trivial data in a tree node.
     */
    class CertPathTreeNode {
        Icon icon;
        String label;
        String message;

        public CertPathTreeNode(Icon icon, String label, String message) {
            this.icon = icon;
            this.label = label;
            this.message = message;
        }

        public Icon getIcon() {
            return icon;
        }

        public String getLabel() {
            return label;
        }

        public String getMessage() {
            return message;
        }

        /**
         * Returns the label. This is used only for displaying the nodes in the tree.
         *
         * @return the display label, which is the label of the node.
         */
        public String toString() {
            return label;
        }
    }

    /**
     * The tree renderer for certificate path.
     */
    class CertPathRenderer extends DefaultTreeCellRenderer {
        /**
         * Return a component that has been configured to display the specified
         * value, using the icon stored in the node.
         *
         * @param tree the <code>JTree</code> that is asking the renderer to draw;
         *        can be <code>null</code>
         * @param value the value assigned to the cell
         * @param sel true if the cell is selected
         * @param expanded true if the node is expanded
         * @param leaf true if the node is a leaf node
         * @param row an integer specifying the display row, where 0 is the first
         *         row in the display
         * @param hasFocus true if the node has the focus
         * @return a <code>Component</code> that displays the node's value
         */
        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel,
                                                      boolean expanded, boolean leaf, int row, boolean hasFocus) {
            // let super do the initialization
            super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);

            DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;

            // Nodes holding other user objects keep the default icon set by super.
            if (node.getUserObject() instanceof CertPathTreeNode) {
                CertPathTreeNode certPathTreeNode = (CertPathTreeNode) node.getUserObject();
                setIcon(certPathTreeNode.getIcon());
            }

            return this;
        }
    }
}
