/*
 * Console menu action that asks for a yes/no confirmation before acting on the object given at
 * construction. process prints the question on the error stream and the answer choices on the
 * output stream. It runs doAction only when the line read equals the localized yes, ignoring case,
 * and then returns false; otherwise it returns true. Subclasses supply doAction and three message
 * bundle keys.
 */
package com.tordafen.pkcs11.test.console;

import com.tordafen.commons.console.Action;
import com.tordafen.commons.console.ConsoleIO;
import com.tordafen.pkcs11.session.login.PKCS11AuthenticationException;

import iaik.pkcs.pkcs11.TokenException;

public abstract class AbstractUserConfirmedAction<T> implements Action
{
    private T object;

    protected AbstractUserConfirmedAction(T object)
    {
        super();
        this.object = object;
    }

    @SuppressWarnings("boxing")
    public boolean process(ConsoleIO consoleIO)
        throws Exception
    {
        consoleIO.getErr().println(ConsoleMessages.getMessage(getAskConfirmationMessage()));
        consoleIO.getOut().print(ConsoleMessages.getMessage("Question.Answers"));
        // readLine returns null at end of input, which counts as a refusal.
        String answer = consoleIO.getIn().readLine();
        boolean keepMenu = true;
        if (ConsoleMessages.getMessage("Question.Answers.Yes").equalsIgnoreCase(answer))
        {
            // If doAction throws, the confirmed message is skipped and the exception leaves
            // process.
            doAction(object);
            consoleIO.getOut().println(ConsoleMessages.getMessage(getActionConfirmedMessage()));
            keepMenu = false;
        }
        else
        {
            consoleIO.getOut().println(ConsoleMessages.getMessage(getActionRefusedMessage()));
        }
        return keepMenu;
    }

    protected abstract String getAskConfirmationMessage();

    protected abstract void doAction(T object)
        throws TokenException, PKCS11AuthenticationException;

    protected abstract String getActionConfirmedMessage();

    protected abstract String getActionRefusedMessage();
}
