/*
 * Wraps another action, reports how long its process call takes through a TimeCounter labelled
 * with the wrapped class's name, and returns that action's result unchanged.
 */
package com.tordafen.pkcs11.test.console;

import com.tordafen.commons.console.Action;
import com.tordafen.commons.console.ConsoleIO;

public class TimeAction implements Action
{
    
    private Action action;

    public TimeAction(Action action)
    {
        this.action = action;
    }

    @Override
    public boolean process(ConsoleIO consoleIO) throws Exception
    {
        boolean keepMenu = false;
        TimeCounter counter = new TimeCounter(consoleIO.getOut());

        try
        {
            counter.startTask(action.getClass().getName());
            keepMenu = action.process(consoleIO);
        }
        finally
        {
            // In finally, so the ending line and elapsed time still print when the wrapped action
            // throws; the exception then propagates.
            counter.endTask();
        }
        
        return keepMenu;
    }

}
