package com.tordafen.commons.console;

/**
 * Action doing nothing; the menu stays open.
 */
public class NoAction implements Action {

    public static final NoAction INSTANCE = new NoAction();

    @Override
    public boolean process(ConsoleIO consoleIO) {
        // True keeps the current menu shown. One shared instance suffices because it holds no
        // state.
        return true;
    }
}
