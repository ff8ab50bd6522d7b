/*
 * Console menu listing the key pair algorithms a token's provider can generate, launching
 * GenerateKeyPairAction for the chosen one. The static ALGORITHMS table maps option keys to
 * algorithm names. createOptions filters it through the provider, and createAction maps the typed
 * key back to a name.
 */
package com.tordafen.pkcs11.test.console.key.pair;

import com.tordafen.commons.console.AbstractMenu;
import com.tordafen.commons.console.Action;
import com.tordafen.commons.console.NoAction;
import com.tordafen.commons.console.Option;
import com.tordafen.commons.console.Options;
import com.tordafen.commons.console.QuitMenuAction;
import com.tordafen.pkcs11.provider.LPPkcs11Provider;
import com.tordafen.pkcs11.test.console.ConsoleMessages;
import com.tordafen.pkcs11.token.LPToken;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class KeyPairGenAlgsMenu extends AbstractMenu {

	/**
	 * Insertion-ordered, so the options appear as 0 RSA, 1 DSA, 2 EC.
	 */
	private static final Map<String, String> ALGORITHMS = new LinkedHashMap<String, String>();

	static {
		ALGORITHMS.put("0", "RSA");
		ALGORITHMS.put("1", "DSA");
		ALGORITHMS.put("2", "EC");
	}

	private LPToken token;

	public KeyPairGenAlgsMenu(LPToken token) {
		this.token = token;
	}

	public String getTitle() {
		// The title names the token by its description.
		return ConsoleMessages.getFormattedMessage("KeyPairGenAlgsMenu.Title",
				token.getDescription());
	}

	public Options createOptions() {
		Options options = new Options();

		options.put(ConsoleMessages.PREVIOUS_MENU);

		Set<String> keys = ALGORITHMS.keySet();

		LPPkcs11Provider pkcs11Provider = token.getProvider();
		for (String key : keys) {
			String algorithm = ALGORITHMS.get(key);
			// Asks the token's provider; an algorithm it cannot generate gets no option.
			if (pkcs11Provider.canGenerateKeyPair(algorithm)) {
				options.put(new Option(key, algorithm));
			}
		}

		return options;
	}

	public String getPrompt() {
		return ConsoleMessages.getMessage("KeyPairGenAlgsMenu.Prompt");
	}

	public Action createAction(Option option) {
		Action action = null;

		String key = option.getKey();

		if (key.equals("q")) {
			action = QuitMenuAction.INSTANCE;
		} else {
			String algorithm = ALGORITHMS.get(key);
			// Keys outside the table, such as 7, give NoAction.
			if (algorithm == null) {
				action = NoAction.INSTANCE;
			} else {
				action = new GenerateKeyPairAction(token, algorithm);
			}
		}

		return action;
	}
}
