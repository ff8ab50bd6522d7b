package com.tordafen.commons.console;

import java.io.PrintStream;

/**
 * Shows a menu, reads the chosen key and runs its action until the menu is left.
 */
public class MenuRunner {

    private final ConsoleIO consoleIO;

    public MenuRunner(ConsoleIO consoleIO) {
        this.consoleIO = consoleIO;
    }

    /**
     * Runs the menu until an action returns false or the input ends. The title is read before the
     * options on every pass. A key not listed is still handed to the menu. An exception thrown by
     * an action is printed to the error stream and the menu stays.
     */
    public void run(AbstractMenu menu) {
        PrintStream out = consoleIO.getOut();
        while (menu.isDisplayable()) {
            // Title and options are rebuilt on every pass, so an action can change what the next
            // pass shows.
            String title = menu.getTitle();
            Options options = menu.createOptions();
            out.println();
            out.println(title);
            for (Option option : options.values()) {
                out.println("  " + option.getKey() + " - " + option.getLabel());
            }
            out.print(menu.getPrompt() + " ");
            out.flush();
            String line = consoleIO.getIn().readLine();
            // End of input leaves the menu just like quitting, so a closed input cannot loop
            // forever.
            if (line == null) {
                menu.setDisplayable(false);
                break;
            }
            String key = line.trim();
            Option option = options.get(key);
            // An unlisted key arrives as a new Option with the key as its label, so createAction
            // never gets null.
            Action action = menu.createAction(option != null ? option : new Option(key, key));
            // This stays true when the action throws, so a failing action keeps the menu open.
            boolean keep = true;
            try {
                keep = action.process(consoleIO);
            } catch (Exception e) {
                e.printStackTrace(consoleIO.getErr());
            }
            if (!keep) {
                menu.setDisplayable(false);
            }
        }
    }
}
