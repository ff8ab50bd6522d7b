package com.tordafen.uiutils;

/**
 * How a dialog was closed: only OK confirms, every other exit counts as CANCEL.
 */
public enum DialogResult {
    /**
     * The only result that should commit what the dialog collected.
     */
    OK,
    CANCEL
}
