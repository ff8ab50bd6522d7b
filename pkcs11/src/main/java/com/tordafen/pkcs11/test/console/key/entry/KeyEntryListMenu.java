/*
 * Menu that lists the key entries of one token and opens an operation menu for the entry the user
 * picks. Each entry is labelled with the subject name of the first certificate in its path.
 * getTitle refreshes the entry array from the token, and createOptions and createAction both read
 * that array, so each option key is an array index.
 */
package com.tordafen.pkcs11.test.console.key.entry;

import com.tordafen.commons.console.AbstractMenu;
import com.tordafen.commons.console.Action;
import com.tordafen.commons.console.ConsoleIO;
import com.tordafen.commons.console.NoAction;
import com.tordafen.commons.console.Option;
import com.tordafen.commons.console.Options;
import com.tordafen.commons.console.QuitMenuAction;
import com.tordafen.commons.utils.LPLogger;
import com.tordafen.pkcs11.key.LPKeyEntriesFinder;
import com.tordafen.pkcs11.key.LPKeyEntry;
import com.tordafen.pkcs11.test.console.ConsoleMessages;
import com.tordafen.pkcs11.token.LPToken;

import java.security.cert.X509Certificate;

public class KeyEntryListMenu
extends AbstractMenu
{
	private static final LPLogger logger = LPLogger.getLogger(KeyEntryListMenu.class); 

	private LPToken token;
	/**
	 * Starts as the empty NO_KEY_ENTRIES and is replaced only by update.
	 */
	private LPKeyEntry[] keyEntries;
	private ConsoleIO consoleIO;

	public KeyEntryListMenu(
		LPToken token,
		ConsoleIO consoleIO
		) {
		this.token = token;
		this.keyEntries = LPKeyEntriesFinder.NO_KEY_ENTRIES; 
		this.consoleIO = consoleIO;
	}
	
	@Override
	public String getTitle() {
		// The refresh happens here, so the list changes only when the title is requested.
		update();
		return ConsoleMessages.getFormattedMessage("KeyEntryListMenu.Title", keyEntries.length);
	}

	@Override
	public Options createOptions() {
		Options options = new Options();
		
		options.put(ConsoleMessages.PREVIOUS_MENU);
		
		for (int i=0; i < keyEntries.length; i++) {
			options.put(createOption(i, keyEntries[i]));
		}

		return options;
	}

	private void update() {
    	try {
    		keyEntries = token.refreshKeyEntries();
    	} catch(Exception e) {
    		e.printStackTrace(consoleIO.getErr());
    		// On a failed refresh, the trace goes to the console's error stream and the menu shows
    		// zero entries rather than a stale list.
    		keyEntries = LPKeyEntriesFinder.NO_KEY_ENTRIES; 
    	}
	}

	private Option createOption(
		int i,
		LPKeyEntry keyEntry
		) {
		X509Certificate[] certificates = keyEntry.getCertificatePath();
		// Expects the path to hold at least one certificate; element 0 supplies the label.
		X509Certificate signerCertificate = certificates[0];
		
		return new Option(
			Integer.toString(i),
			signerCertificate.getSubjectX500Principal().getName()
			);
	}

	@Override
	public String getPrompt() {
		return ConsoleMessages.getMessage("KeyEntryListMenu.Prompt");
	}

	@Override
    public Action createAction(
    	Option option
    	) {

	    Action action = null;
		String key = option.getKey();
		
		if (key.equals("q")) {

			action = QuitMenuAction.INSTANCE;

		} else {
			
			try {
				
				// With three entries, key "2" selects keyEntries[2]. A non-numeric key such as
				// "x", or an out-of-range key such as "3", throws, is logged and yields NoAction.
				int i = Integer.parseInt(key);
				action = new KeyEntryOperationMenuAction(keyEntries[i]);
				
			} catch(Exception e) {
				logger.error(e.getMessage(), e);
				action = NoAction.INSTANCE;
			}
		}
		
		return action;
	}

}
