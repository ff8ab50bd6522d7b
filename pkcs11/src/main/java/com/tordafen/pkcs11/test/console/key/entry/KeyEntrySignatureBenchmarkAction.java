/*
 * Console action that runs a signature benchmark on one key entry with the digest algorithm fixed
 * at construction. A new SignatureBenchmarkRunner is built on each call and does all the work and
 * output.
 */
package com.tordafen.pkcs11.test.console.key.entry;

import com.tordafen.commons.console.Action;
import com.tordafen.commons.console.ConsoleIO;
import com.tordafen.pkcs11.key.LPKeyEntry;
import com.tordafen.pkcs11.test.benchmark.SignatureBenchmarkRunner;

public class KeyEntrySignatureBenchmarkAction
implements Action
{

	private LPKeyEntry keyEntry;
	private String digestAlgorithmName;
	
	public KeyEntrySignatureBenchmarkAction(
		LPKeyEntry keyEntry,
		String digestAlgorithmName
		) {
		this.keyEntry = keyEntry;
		this.digestAlgorithmName = digestAlgorithmName;
	}
	
	@Override
    public boolean process(
    	ConsoleIO consoleIO
    	) throws Exception {

		SignatureBenchmarkRunner runner = new SignatureBenchmarkRunner(consoleIO, keyEntry, digestAlgorithmName);
				
		// The dotted string passed here follows the naming of the ConsoleMessages keys used
		// elsewhere in this package.
		runner.run("KeyEntrySignatureBenchmarkAction.Status");

		return true;
    }

}
