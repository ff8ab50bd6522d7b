/*
 * Returning false makes MenuRunner hide and leave the current menu; one shared stateless instance
 * suffices.
 */
package com.tordafen.commons.console;

/**
 * Action leaving the current menu.
 */
public class QuitMenuAction implements Action {

    public static final QuitMenuAction INSTANCE = new QuitMenuAction();

    @Override
    public boolean process(ConsoleIO consoleIO) {
        return false;
    }
}
