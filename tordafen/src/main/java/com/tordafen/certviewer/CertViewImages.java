/*
 * Holds the package's shared icons in static fields that loadImages fills from image resources
 * stored beside this class. Every field stays null until loadImages runs, so it must be called
 * before any panel reads them, for instance before CertPathViewPanel copies certLargeIcon or picks
 * node icons while checking a path.
 */
package com.tordafen.certviewer;

import javax.swing.ImageIcon;

class CertViewImages {
    // images used by all classes in this package
    public static ImageIcon certLargeIcon;
    /**
     * The warning and error large icons replace certLargeIcon as the overall status icon of a
     * certificate path, while the three path icons below mark each tree row.
     */
    public static ImageIcon certWarningLargeIcon;
    public static ImageIcon certErrorLargeIcon;
    public static ImageIcon certPathIcon;
    public static ImageIcon certPathWarningIcon;
    public static ImageIcon certPathErrorIcon;
    public static ImageIcon attributeIcon;
    public static ImageIcon extensionIcon;
    public static ImageIcon criticalExtensionIcon;
    public static ImageIcon thumbprintIcon;
    public static ImageIcon okIcon;
    public static ImageIcon warningIcon;
    public static ImageIcon errorIcon;

    /**
     * Loads the images used by this package.
     */
    public static void loadImages() {
        // load the images used in this class
        certLargeIcon = new ImageIcon(CertViewImages.class.getResource("images/cert.gif"));
        // Each name has no leading slash, so Class.getResource resolves it inside this class's
        // package, and returns null if the file is absent.
        certWarningLargeIcon = new ImageIcon(CertViewImages.class.getResource("images/certWarning.gif"));
        certErrorLargeIcon = new ImageIcon(CertViewImages.class.getResource("images/certError.gif"));
        certPathIcon = new ImageIcon(CertViewImages.class.getResource("images/certPathNode.gif"));
        certPathWarningIcon = new ImageIcon(CertViewImages.class.getResource("images/certPathWarningNode.gif"));
        certPathErrorIcon = new ImageIcon(CertViewImages.class.getResource("images/certPathErrorNode.gif"));
        attributeIcon = new ImageIcon(CertViewImages.class.getResource("images/attribute.gif"));
        extensionIcon = new ImageIcon(CertViewImages.class.getResource("images/nonCriticalExtension.gif"));
        criticalExtensionIcon = new ImageIcon(CertViewImages.class.getResource("images/criticalExtension.gif"));
        thumbprintIcon = new ImageIcon(CertViewImages.class.getResource("images/thumbprint.gif"));
        okIcon = new ImageIcon(CertViewImages.class.getResource("images/ok.png"));
        warningIcon = new ImageIcon(CertViewImages.class.getResource("images/warning.png"));
        errorIcon = new ImageIcon(CertViewImages.class.getResource("images/error.png"));
    }
}
