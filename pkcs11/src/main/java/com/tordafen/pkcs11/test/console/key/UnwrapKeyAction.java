/*
 * Unwraps a key stored in a file back onto the token with a chosen unwrapping key, then prints the
 * resulting key object. If MechanismUtils says the unwrapping key needs an IV, the user is first
 * asked for one in hex.
 */
package com.tordafen.pkcs11.test.console.key;

import com.tordafen.commons.console.Action;
import com.tordafen.commons.console.ConsoleIO;
import com.tordafen.commons.utils.predicate.TriState;
import com.tordafen.fileutils.codecs.BinaryCodecs;
import com.tordafen.pkcs11.key.MechanismUtils;
import com.tordafen.pkcs11.objects.template.AttributeValue;
import com.tordafen.pkcs11.objects.wrap.Unwrapping;
import com.tordafen.pkcs11.test.console.AttributePrompter;
import com.tordafen.pkcs11.test.console.PKCS11Printer;
import com.tordafen.pkcs11.token.LPToken;

import iaik.pkcs.pkcs11.objects.Key;

import java.io.File;

public class UnwrapKeyAction implements Action {

	private LPToken token;
	private Key nativeUnwrappingKey;
	private File wrappedKeyFile;
	
	public UnwrapKeyAction(LPToken token, Key nativeUnwrappingKey, File wrappedKeyFile) {
		this.token = token;
		this.nativeUnwrappingKey = nativeUnwrappingKey;
		this.wrappedKeyFile = wrappedKeyFile;
	}
	@Override
	public boolean process(ConsoleIO consoleIO) throws Exception {
		// Stays null when no IV is needed, and that null is what Unwrapping.unwrap receives.
		byte[] initializationVector = null;
		if (MechanismUtils.needsIV(nativeUnwrappingKey)) {	
			AttributePrompter prompter = new AttributePrompter(consoleIO);
			// The prompt is marked TriState.TRUE with a default of "0"; the hex text that comes
			// back is decoded into the IV bytes.
			String hexEncodedIV = prompter.prompt("InitializationVectorParameters", new AttributeValue(TriState.TRUE, "0") );		
			initializationVector = BinaryCodecs.HEX.decode(hexEncodedIV);
		}

		Key unwrappedKey = Unwrapping.unwrap(token, wrappedKeyFile, nativeUnwrappingKey, initializationVector);
		PKCS11Printer printer = new PKCS11Printer(consoleIO.getOut());
		printer.display(unwrappedKey);
		// Returns false, unlike the menu-opening actions in this package, which return true.
		return false;
	}

}
