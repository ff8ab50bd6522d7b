/*
 * Console action that runs a DigitalIdentityTester check on one key entry with a named digest
 * algorithm, then prints whether the check passed.
 */
package com.tordafen.pkcs11.test.console.key.entry;

import com.tordafen.commons.algorithm.LP7AlgoUtils;
import com.tordafen.commons.console.Action;
import com.tordafen.commons.console.ConsoleIO;
import com.tordafen.pkcs11.key.LPKeyEntry;
import com.tordafen.pkcs11.test.DigitalIdentityTester;
import com.tordafen.pkcs11.test.console.ConsoleMessages;

public class KeyEntrySignAction
implements Action
{

	private DigitalIdentityTester digitalIdentityTester;
	private LPKeyEntry keyEntry;
	private String digestAlgorithmName;
	
	public KeyEntrySignAction(
		LPKeyEntry keyEntry,
		String digestAlgorithmName
		) {
		this.digitalIdentityTester = new DigitalIdentityTester();
		this.keyEntry = keyEntry;
		this.digestAlgorithmName = digestAlgorithmName;
	}
	
	@Override
    public boolean process(
    	ConsoleIO consoleIO
    	) throws Exception {

		// LP7AlgoUtils converts the algorithm name to its OID before the check. The name is fixed
		// at construction, so later menu choices do not affect this instance.
		boolean ok = digitalIdentityTester.check(keyEntry, LP7AlgoUtils.getAlgorithmOID(digestAlgorithmName));
		
		consoleIO.getOut().println(
			ConsoleMessages.getFormattedMessage(
				"KeyEntrySignAction.Status",
				ConsoleMessages.getMessage(ok)
				)
			);
		
		return true;
    }

}
