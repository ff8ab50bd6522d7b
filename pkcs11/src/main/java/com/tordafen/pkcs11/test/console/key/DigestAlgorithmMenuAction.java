/*
 * Runs a DigestAlgorithmMenu on the given console and exposes the algorithm last chosen in it. The
 * menu is created once per action, so the choice carries over between process calls.
 */
package com.tordafen.pkcs11.test.console.key;

import com.tordafen.commons.console.Action;
import com.tordafen.commons.console.ConsoleIO;
import com.tordafen.commons.console.MenuRunner;

public class DigestAlgorithmMenuAction implements Action {

	private DigestAlgorithmMenu menu = new DigestAlgorithmMenu();
	
	public String getCurrentAlgorithm() {
		return menu.getCurrentAlgorithm();
	}
	
	@Override
	public boolean process(ConsoleIO consoleIO) throws Exception {
		MenuRunner runner = new MenuRunner(consoleIO);
		menu.setDisplayable(true);
		runner.run(menu);
		return true;
	}

}
