/*
 * Asks the user for an object pattern and compiles it into an ObjectFinder. It then runs an
 * ObjectListMenu over the token with that finder on the same console and returns true once the
 * runner comes back.
 */
package com.tordafen.pkcs11.test.console.objects;

import com.tordafen.commons.console.Action;
import com.tordafen.commons.console.ConsoleIO;
import com.tordafen.commons.console.MenuRunner;
import com.tordafen.pkcs11.objects.find.ObjectFinder;
import com.tordafen.pkcs11.objects.find.ObjectPattern;
import com.tordafen.pkcs11.test.console.ConsoleMessages;
import com.tordafen.pkcs11.token.LPToken;

/**
 * ObjectListMenuAction displays the {@link ObjectListMenu}
 */
public class ObjectListMenuAction implements Action {

    /**
     * The token
     */
    private LPToken token;

    /**
     * Constructor
     * @param token The token
     */
    public ObjectListMenuAction(LPToken token) {
        this.token = token;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean process(ConsoleIO consoleIO) throws Exception {
        consoleIO.getOut().print(ConsoleMessages.getMessage("ObjectListMenuAction.Pattern.Prompt"));
        // The line is passed to ObjectPattern as read. Any exception from building or compiling
        // the pattern leaves process before the menu opens.
        String pattern = consoleIO.getIn().readLine();
        ObjectPattern objectPattern = new ObjectPattern(pattern);
        ObjectFinder objectFinder = objectPattern.compile();
        // The finder is fixed for the menu's life, and each title refresh runs this same search
        // again.
        ObjectListMenu menu = new ObjectListMenu(token, objectFinder, consoleIO);
        MenuRunner runner = new MenuRunner(consoleIO);
        runner.run(menu);
        return true;
    }
}
