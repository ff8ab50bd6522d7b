package com.tordafen.uiutils;

/**
 * A window that can be confirmed, e.g. by its OK button.
 */
public interface IConfirmableWindow {

    /**
     * Also reached by Enter when JOKCancelPanel makes OK the default button.
     */
    void okPressed();
}
