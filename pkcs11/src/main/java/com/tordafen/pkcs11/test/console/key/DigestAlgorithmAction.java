/*
 * Holds one digest algorithm name for callers to read back; processing it does nothing with the
 * console and returns false.
 */
package com.tordafen.pkcs11.test.console.key;

import com.tordafen.commons.console.Action;
import com.tordafen.commons.console.ConsoleIO;

public class DigestAlgorithmAction implements Action {

	private String algorithmName;
	
	public DigestAlgorithmAction(String algorithmName) {
		this.algorithmName = algorithmName;
	}
	
	public String getAlgorithmName() {
		return algorithmName;
	}
	
	@Override
	public boolean process(ConsoleIO consoleIO) throws Exception {
		return false;
	}

}
