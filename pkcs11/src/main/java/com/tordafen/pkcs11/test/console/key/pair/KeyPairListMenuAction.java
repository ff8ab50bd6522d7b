/*
 * Opens the key pair list menu for a token, running it through a MenuRunner on the same console;
 * the menu gets that console for printing search errors.
 */
package com.tordafen.pkcs11.test.console.key.pair;

import com.tordafen.commons.console.Action;
import com.tordafen.commons.console.ConsoleIO;
import com.tordafen.commons.console.MenuRunner;
import com.tordafen.pkcs11.token.LPToken;

public class KeyPairListMenuAction implements Action {

	private LPToken token;

	public KeyPairListMenuAction(LPToken token) {
		this.token = token;
	}

	@Override
	public boolean process(ConsoleIO consoleIO) throws Exception {
		KeyPairListMenu menu = new KeyPairListMenu(token, consoleIO);
		MenuRunner runner = new MenuRunner(consoleIO);
		runner.run(menu);

		return true;
	}
}
