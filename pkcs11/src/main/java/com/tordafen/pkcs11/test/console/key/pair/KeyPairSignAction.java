/*
 * Menu action that runs DigitalIdentityTester's check on a key pair with a chosen digest and
 * prints whether it passed.
 */
package com.tordafen.pkcs11.test.console.key.pair;

import com.tordafen.commons.algorithm.LP7AlgoUtils;
import com.tordafen.commons.console.Action;
import com.tordafen.commons.console.ConsoleIO;
import com.tordafen.pkcs11.provider.keys.TokenKeyPair;
import com.tordafen.pkcs11.test.DigitalIdentityTester;
import com.tordafen.pkcs11.test.console.ConsoleMessages;

public class KeyPairSignAction implements Action {

	private DigitalIdentityTester digitalIdentityTester;
	private TokenKeyPair keyPair;
	private String digestAlgorithmName;

	public KeyPairSignAction(TokenKeyPair keyPair, String digestAlgorithmName) {
		// Each action builds its own tester.
		this.digitalIdentityTester = new DigitalIdentityTester();

		this.keyPair = keyPair;
		this.digestAlgorithmName = digestAlgorithmName;
	}

	@Override
	public boolean process(ConsoleIO consoleIO) throws Exception {
		// The digest name is first turned into its algorithm OID. ConsoleMessages.getMessage(ok)
		// then turns the boolean result into console text.
		boolean ok = digitalIdentityTester.check(keyPair,
				LP7AlgoUtils.getAlgorithmOID(digestAlgorithmName));

		consoleIO.getOut().println(
				ConsoleMessages.getFormattedMessage(
						"KeyPairSignAction.Status",
						ConsoleMessages.getMessage(ok)));

		return true;
	}

}
