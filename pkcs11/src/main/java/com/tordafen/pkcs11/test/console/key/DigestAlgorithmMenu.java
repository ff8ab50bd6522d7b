/*
 * Console menu that offers eleven SHA-family digest names under the numeric keys "0" to "10",
 * after the previous-menu option from ConsoleMessages. Choosing a known key returns a
 * DigestAlgorithmAction for that name and also records the name as the current algorithm, which
 * callers read through getCurrentAlgorithm. The key "q" gives the quit action, and any other
 * unknown key gives NoAction, which leaves the current choice unchanged.
 */
package com.tordafen.pkcs11.test.console.key;

import com.tordafen.commons.algorithm.LP7MessageDigestAlgorithm;
import com.tordafen.commons.console.AbstractMenu;
import com.tordafen.commons.console.Action;
import com.tordafen.commons.console.NoAction;
import com.tordafen.commons.console.Option;
import com.tordafen.commons.console.Options;
import com.tordafen.commons.console.QuitMenuAction;
import com.tordafen.pkcs11.test.console.ConsoleMessages;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class DigestAlgorithmMenu extends AbstractMenu {

	/**
	 * LinkedHashMap keeps insertion order, so the options are listed 0, 1, …, 10 rather than in
	 * hash order.
	 */
	private static final Map<String,String> ALGORITHMS = new LinkedHashMap<String, String>();
	
	static { 
		ALGORITHMS.put("0","SHA-1");
		ALGORITHMS.put("1","SHA-224");
		ALGORITHMS.put("2","SHA-256");
		ALGORITHMS.put("3","SHA-384");
		ALGORITHMS.put("4","SHA-512");
		ALGORITHMS.put("5","SHA-512/224");
		ALGORITHMS.put("6","SHA-512/256");
		ALGORITHMS.put("7","SHA3-224");
		ALGORITHMS.put("8","SHA3-256");
		ALGORITHMS.put("9","SHA3-384");
		ALGORITHMS.put("10","SHA3-512");
	}
	
	/**
	 * Starts as the SHA_256 name from LP7MessageDigestAlgorithm until a selection is made, and is
	 * kept per menu instance.
	 */
	private String currentAlgorithm = LP7MessageDigestAlgorithm.SHA_256.getAlgorithmName();
	public DigestAlgorithmMenu() {
		
	}
	
	public String getCurrentAlgorithm() {
		return currentAlgorithm;
	}
	
	@Override
	public String getTitle() {
		return ConsoleMessages.getMessage("DigestAlgorithmMenu.Title");
	}

	@Override
	public Options createOptions() {
		Options options = new Options();
		options.put(ConsoleMessages.PREVIOUS_MENU);

		Set<String> keys = ALGORITHMS.keySet();
		for (String key : keys) {
			options.put(new Option(key, ALGORITHMS.get(key)));
		}
		return options;
	}

	@Override
	public String getPrompt() {
		return ConsoleMessages.getMessage("DigestAlgorithmMenu.Prompt");
	}

	@Override
	public Action createAction(Option option) {
		Action action = null;
		String key = option.getKey();
		if (key.equals("q")) {
			action = QuitMenuAction.INSTANCE;
		} else {
			// Example: key "5" gives "SHA-512/224", which becomes currentAlgorithm; key "11" gives
			// null, so NoAction is returned and the earlier value stays.
			String algorithm = ALGORITHMS.get(key);
			if (algorithm == null) {
				action = NoAction.INSTANCE;
			} else {
				action = new DigestAlgorithmAction(algorithm);
				currentAlgorithm = algorithm;
			}
		}
		return action;
	}


}
