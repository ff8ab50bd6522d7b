package com.tordafen.uiutils.resources;

import java.awt.Image;
import java.net.URL;

import javax.swing.ImageIcon;

/**
 * Images shared by the dialogs, loaded from this package; a missing image gives null.
 */
public final class UIUtilsResources {

    private UIUtilsResources() {
    }

    public static Image getSecurity16x16Image() {
        ImageIcon icon = load("security16x16.png");
        // Null when the image is missing, so callers must accept no image.
        return icon == null ? null : icon.getImage();
    }

    public static ImageIcon getEye16x16Icon() {
        return load("eye16x16.png");
    }

    private static ImageIcon load(String name) {
        // The name is relative to this package; a missing resource gives a null URL and so a null
        // icon, not an exception.
        URL url = UIUtilsResources.class.getResource(name);
        return url == null ? null : new ImageIcon(url);
    }
}
