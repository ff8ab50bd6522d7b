/*
 * Menu action that prints a key pair's token objects to the console's output stream through
 * KeyPairDisplayer, then returns true like every other process method in this package.
 */
package com.tordafen.pkcs11.test.console.key.pair;

import com.tordafen.commons.console.Action;
import com.tordafen.commons.console.ConsoleIO;
import com.tordafen.pkcs11.provider.keys.TokenKeyPair;

import java.io.PrintStream;

public class DisplayKeyPairAction implements Action {

	private TokenKeyPair keyPair;

	public DisplayKeyPairAction(TokenKeyPair keyPair) {
		this.keyPair = keyPair;
	}

	@Override
	public boolean process(ConsoleIO consoleIO) throws Exception {
		PrintStream out = consoleIO.getOut();
		
		KeyPairDisplayer displayer = new KeyPairDisplayer(out);
		displayer.display(keyPair);

		return true;
	}
}
