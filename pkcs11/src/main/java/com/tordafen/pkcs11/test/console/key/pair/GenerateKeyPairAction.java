/*
 * Menu action that generates a key pair of the chosen algorithm on a token and reports the result.
 * Key attributes come from a ConsoleTemplateFactory bound to the same console, and any generation
 * failure propagates out of process.
 */
package com.tordafen.pkcs11.test.console.key.pair;

import com.tordafen.commons.console.Action;
import com.tordafen.commons.console.ConsoleIO;
import com.tordafen.pkcs11.objects.template.TemplateFactory;
import com.tordafen.pkcs11.provider.keys.keypairgenerators.TokenKeyPairGeneration;
import com.tordafen.pkcs11.test.console.ConsoleMessages;
import com.tordafen.pkcs11.test.console.ConsoleTemplateFactory;
import com.tordafen.pkcs11.token.LPToken;

import java.security.KeyPair;

public class GenerateKeyPairAction implements Action {

	private LPToken token;
	private String algorithm;

	public GenerateKeyPairAction(LPToken token, String algorithm) {
		this.token = token;
		this.algorithm = algorithm;
	}

	@Override
	public boolean process(ConsoleIO consoleIO) throws Exception {
		TemplateFactory templateFactory = new ConsoleTemplateFactory(consoleIO);

		KeyPair keyPair = TokenKeyPairGeneration.generate(token, algorithm,
				templateFactory);

		// Reports the runtime implementation classes of both keys, showing which key types the
		// generation returned.
		String publicKeyType = keyPair.getPublic().getClass().getName();
		String privateKeyType = keyPair.getPrivate().getClass().getName();

		consoleIO.getOut().println(
				ConsoleMessages.getFormattedMessage(
						"GenerateKeyPairAction.Success", algorithm,
						publicKeyType, privateKeyType));

		return true;
	}
}
