package com.tordafen.commons.console;

/**
 * An action chosen from a menu.
 */
public interface Action {

    /**
     * Runs the action.
     *
     * @param consoleIO the console
     * @return true to keep the current menu open, false to leave it
     * @throws Exception on failure; the menu runner prints it and the menu stays
     */
    boolean process(ConsoleIO consoleIO) throws Exception;
}
