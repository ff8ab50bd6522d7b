/*
 * Opens the operation menu for one key pair, running it through a MenuRunner on the given console.
 * A new menu, and so a fresh digest choice, is built on every call.
 */
package com.tordafen.pkcs11.test.console.key.pair;

import com.tordafen.commons.console.Action;
import com.tordafen.commons.console.ConsoleIO;
import com.tordafen.commons.console.MenuRunner;
import com.tordafen.pkcs11.provider.keys.TokenKeyPair;

public class KeyPairOperationMenuAction implements Action {
	private TokenKeyPair keyPair;

	public KeyPairOperationMenuAction(TokenKeyPair keyPair) {
		this.keyPair = keyPair;
	}

	@Override
	public boolean process(ConsoleIO consoleIO) throws Exception {
		KeyPairOperationMenu menu = new KeyPairOperationMenu(keyPair);
		MenuRunner runner = new MenuRunner(consoleIO);
		runner.run(menu);

		return true;
	}
}
