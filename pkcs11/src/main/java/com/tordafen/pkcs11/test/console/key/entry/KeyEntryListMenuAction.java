/*
 * Console action that opens the key entry list of one token: each call builds a fresh
 * KeyEntryListMenu and runs it with a MenuRunner on the given console.
 */
package com.tordafen.pkcs11.test.console.key.entry;

import com.tordafen.commons.console.Action;
import com.tordafen.commons.console.ConsoleIO;
import com.tordafen.commons.console.MenuRunner;
import com.tordafen.pkcs11.token.LPToken;

public class KeyEntryListMenuAction
implements Action
{

	private LPToken token;
	
	public KeyEntryListMenuAction(
		LPToken token
		) {
		this.token = token;
	}
	
	@Override
    public boolean process(
    	ConsoleIO consoleIO
    	) throws Exception {

		KeyEntryListMenu menu = new KeyEntryListMenu(token, consoleIO);
		MenuRunner runner = new MenuRunner(consoleIO);
		
		runner.run(menu);

		return true;
    }

}
