package com.tordafen.uiutils.labels;

import java.awt.Color;

import javax.swing.JLabel;

/**
 * Label for a warning, red unless told otherwise.
 */
public class WarningLabel extends JLabel {

    private static final long serialVersionUID = 1L;

    public WarningLabel(String text) {
        super(text);
        // Set once at construction; setForeground afterwards changes it.
        setForeground(Color.RED);
    }
}
