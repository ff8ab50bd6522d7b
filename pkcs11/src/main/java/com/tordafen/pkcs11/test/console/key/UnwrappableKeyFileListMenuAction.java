/*
 * Opens the wrapped-key file list for a token and passes the chosen unwrapping key on, so each
 * selected file is unwrapped with it.
 */
package com.tordafen.pkcs11.test.console.key;

import com.tordafen.commons.console.Action;
import com.tordafen.commons.console.ConsoleIO;
import com.tordafen.commons.console.MenuRunner;
import com.tordafen.pkcs11.token.LPToken;

import iaik.pkcs.pkcs11.objects.Key;

public class UnwrappableKeyFileListMenuAction implements Action {

	private LPToken token;
	private Key unwrappingKey;
	
	public UnwrappableKeyFileListMenuAction(LPToken token, Key unwrappingKey) {
		this.token = token;
		this.unwrappingKey = unwrappingKey;
	}
	
	@Override
	public boolean process(ConsoleIO consoleIO) throws Exception {
		// A new menu and runner are built on every call.
		UnwrappableKeyFileListMenu menu = new UnwrappableKeyFileListMenu(token, unwrappingKey);
		MenuRunner runner = new MenuRunner(consoleIO);
		runner.run(menu);
		return true;
	}

}
