/*
 * Console action that opens the operation menu for one key entry. Each call builds a new
 * KeyEntryOperationMenu, which brings its own new digest algorithm choice, and runs it with a
 * MenuRunner.
 */
package com.tordafen.pkcs11.test.console.key.entry;

import com.tordafen.commons.console.Action;
import com.tordafen.commons.console.ConsoleIO;
import com.tordafen.commons.console.MenuRunner;
import com.tordafen.pkcs11.key.LPKeyEntry;

public class KeyEntryOperationMenuAction implements Action {

	private LPKeyEntry keyEntry;
	
	public KeyEntryOperationMenuAction(
		LPKeyEntry keyEntry
		) {
		this.keyEntry = keyEntry;
	}
	
	@Override
    public boolean process(
    	ConsoleIO consoleIO
    	) throws Exception {

		KeyEntryOperationMenu menu = new KeyEntryOperationMenu(keyEntry, consoleIO);
		MenuRunner runner = new MenuRunner(consoleIO);
		
		runner.run(menu);

		return true;
    }

}
