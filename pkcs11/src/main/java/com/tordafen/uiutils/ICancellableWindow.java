package com.tordafen.uiutils;

/**
 * A window that can be cancelled by its Cancel button, the close button or Escape.
 */
public interface ICancellableWindow {

    /**
     * Reached from Cancel, window close and Escape alike, on the event thread.
     */
    void cancelPressed();
}
