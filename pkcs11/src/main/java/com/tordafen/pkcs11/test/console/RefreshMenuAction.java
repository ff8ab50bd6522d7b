/*
 * Menu action that does no work and only returns true, shared as INSTANCE under the key "r".
 */
package com.tordafen.pkcs11.test.console;

import com.tordafen.commons.console.Action;
import com.tordafen.commons.console.ConsoleIO;

public class RefreshMenuAction implements Action
{

    public final static String KEY = "r";
    public final static Action INSTANCE = new RefreshMenuAction();

    @Override
    public boolean process(ConsoleIO consoleIO) throws Exception
    {
        return true;
    }

}
