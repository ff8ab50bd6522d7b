/*
 * Menu action that hands a key pair and digest name to SignatureBenchmarkRunner on the current
 * console. It runs the benchmark with the KeyPairSignatureBenchmarkAction.Status message key.
 */
package com.tordafen.pkcs11.test.console.key.pair;

import com.tordafen.commons.console.Action;
import com.tordafen.commons.console.ConsoleIO;
import com.tordafen.pkcs11.provider.keys.TokenKeyPair;
import com.tordafen.pkcs11.test.benchmark.SignatureBenchmarkRunner;

public class KeyPairSignatureBenchmarkAction implements Action {

	private TokenKeyPair keyPair;
	private String digestAlgorithmName;

	public KeyPairSignatureBenchmarkAction(TokenKeyPair keyPair,
			String digestAlgorithmName) {
		this.keyPair = keyPair;
		this.digestAlgorithmName = digestAlgorithmName;
	}

	@Override
	public boolean process(ConsoleIO consoleIO) throws Exception {
		// A new runner is built on each call, so no runner state carries over between runs.
		SignatureBenchmarkRunner runner = new SignatureBenchmarkRunner(
				consoleIO, keyPair, digestAlgorithmName);
		runner.run("KeyPairSignatureBenchmarkAction.Status");

		return true;
	}
}
