/*
 * Opens the key pair algorithm menu for a token, running it through a MenuRunner on the same
 * console, then returns true.
 */
package com.tordafen.pkcs11.test.console.key.pair;

import com.tordafen.commons.console.Action;
import com.tordafen.commons.console.ConsoleIO;
import com.tordafen.commons.console.MenuRunner;
import com.tordafen.pkcs11.token.LPToken;

public class KeyPairGenAlgsMenuAction implements Action {

	private LPToken token;

	public KeyPairGenAlgsMenuAction(LPToken token) {
		this.token = token;
	}

	@Override
	public boolean process(ConsoleIO consoleIO) throws Exception {
		// A fresh menu is built on each call.
		KeyPairGenAlgsMenu menu = new KeyPairGenAlgsMenu(token);
		MenuRunner runner = new MenuRunner(consoleIO);
		runner.run(menu);

		return true;
	}
}
