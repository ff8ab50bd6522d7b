/*
 * Opens the extractable-key list for a token and carries the wrapping key through to
 * ExtractableKeyListMenu, so each chosen key is wrapped with it.
 */
package com.tordafen.pkcs11.test.console.key;

import com.tordafen.commons.console.Action;
import com.tordafen.commons.console.ConsoleIO;
import com.tordafen.commons.console.MenuRunner;
import com.tordafen.pkcs11.token.LPToken;

import iaik.pkcs.pkcs11.objects.Key;

public class ExtractableKeyListMenuAction implements Action {

	private LPToken token;
	private Key wrappingKey;
	
	public ExtractableKeyListMenuAction(LPToken token, Key wrappingKey) {
		this.token = token;
		this.wrappingKey = wrappingKey;
	}

	@Override
	public boolean process(ConsoleIO consoleIO) throws Exception {
		// A new menu and runner are built on each call, so no menu state carries over from one run
		// to the next.
		ExtractableKeyListMenu menu = new ExtractableKeyListMenu(token, wrappingKey, consoleIO);
		MenuRunner runner = new MenuRunner(consoleIO);
		runner.run(menu);
		return true;
	}

}
