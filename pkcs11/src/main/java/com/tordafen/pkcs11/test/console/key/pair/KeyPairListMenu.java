/*
 * Console menu listing the key pairs found on a token and opening the operation menu for the
 * chosen one. getTitle reloads the pairs into tokenKeyPairs. createOptions and createAction index
 * into that list, so they see whatever the latest getTitle call found.
 */
package com.tordafen.pkcs11.test.console.key.pair;

import com.tordafen.commons.console.AbstractMenu;
import com.tordafen.commons.console.Action;
import com.tordafen.commons.console.ConsoleIO;
import com.tordafen.commons.console.NoAction;
import com.tordafen.commons.console.Option;
import com.tordafen.commons.console.Options;
import com.tordafen.commons.console.QuitMenuAction;
import com.tordafen.commons.utils.LPLogger;
import com.tordafen.pkcs11.key.TokenKeyPairsFinder;
import com.tordafen.pkcs11.provider.keys.TokenKeyPair;
import com.tordafen.pkcs11.test.console.ConsoleMessages;
import com.tordafen.pkcs11.token.LPToken;

import java.util.Collections;
import java.util.List;

public class KeyPairListMenu extends AbstractMenu {

	private static final LPLogger logger = LPLogger
			.getLogger(KeyPairListMenu.class);

	private LPToken token;
	private List<TokenKeyPair> tokenKeyPairs;
	private ConsoleIO consoleIO;

	public KeyPairListMenu(LPToken token, ConsoleIO consoleIO) {
		this.token = token;
		// Empty until the first getTitle call, so options built before it list no pairs.
		this.tokenKeyPairs = Collections.emptyList();
		this.consoleIO = consoleIO;
	}

	public String getTitle() {
		update();

		return ConsoleMessages.getFormattedMessage("KeyPairListMenu.Title",
				tokenKeyPairs.size());
	}

	public Options createOptions() {
		Options options = new Options();

		options.put(ConsoleMessages.PREVIOUS_MENU);

		for (int i = 0; i < tokenKeyPairs.size(); i++) {
			options.put(new Option(Integer.toString(i), tokenKeyPairs.get(i)
					.getLabel()));
		}

		return options;
	}

	private void update() {
		// The search runs in the token's read-only user session. Any failure empties the list and
		// prints the stack trace to the console's error stream, so the title then reports 0 pairs.
		try {
			tokenKeyPairs = TokenKeyPairsFinder.find(
					token.getUserROSession()).asList();
		} catch (Exception e) {
			tokenKeyPairs = Collections.emptyList();

			e.printStackTrace(consoleIO.getErr());
		}
	}

	public String getPrompt() {
		return ConsoleMessages.getMessage("KeyPairListMenu.Prompt");
	}

	public Action createAction(Option option) {
		Action action = null;

		String key = option.getKey();

		if (key.equals("q")) {
			action = QuitMenuAction.INSTANCE;
		} else {
			try {
				// The option key is the list index, so key 1 selects the second pair. A
				// non-numeric or out-of-range key is logged and gives NoAction.
				TokenKeyPair keyPair = tokenKeyPairs.get(Integer.parseInt(option
						.getKey()));
				action = new KeyPairOperationMenuAction(keyPair);
			} catch (Exception e) {
				logger.error(e.getMessage(), e);

				action = NoAction.INSTANCE;
			}
		}

		return action;
	}
}
