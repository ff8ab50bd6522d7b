/*
 * Opens the wrapping-key list for a token with a key already chosen to be wrapped, so each
 * wrapping key picked produces a wrap of that key.
 */
package com.tordafen.pkcs11.test.console.key;

import com.tordafen.commons.console.Action;
import com.tordafen.commons.console.ConsoleIO;
import com.tordafen.commons.console.MenuRunner;
import com.tordafen.pkcs11.token.LPToken;

import iaik.pkcs.pkcs11.objects.Key;

public class WrappingKeyListMenuAction implements Action {

	private LPToken token;
	private Key wrappedKey;
	
	public WrappingKeyListMenuAction(LPToken token, Key wrappedKey) {
		this.token = token;
		this.wrappedKey = wrappedKey;
	}

	@Override
	public boolean process(ConsoleIO consoleIO) throws Exception {
		// A new menu is built on each call, bound to this action's token and key.
		WrappingKeyListMenu menu = new WrappingKeyListMenu(token, wrappedKey, consoleIO);
		MenuRunner runner = new MenuRunner(consoleIO);
		runner.run(menu);
		return true;
	}

}
