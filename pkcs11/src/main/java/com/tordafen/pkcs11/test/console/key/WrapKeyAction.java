/*
 * Wraps one token key under another and writes the result to a file, then prints that file's
 * absolute path. When the wrapping key needs an IV, the user is first asked for one in hex;
 * otherwise null is passed to Wrapping.
 */
package com.tordafen.pkcs11.test.console.key;

import com.tordafen.commons.console.Action;
import com.tordafen.commons.console.ConsoleIO;
import com.tordafen.commons.utils.predicate.TriState;
import com.tordafen.fileutils.codecs.BinaryCodecs;
import com.tordafen.pkcs11.key.MechanismUtils;
import com.tordafen.pkcs11.objects.template.AttributeValue;
import com.tordafen.pkcs11.objects.wrap.Wrapping;
import com.tordafen.pkcs11.test.console.AttributePrompter;
import com.tordafen.pkcs11.token.LPToken;

import iaik.pkcs.pkcs11.objects.Key;

import java.io.File;

public class WrapKeyAction implements Action {

	private LPToken token;
	private Key nativeWrappingKey;
	/**
	 * The key that is exported in wrapped form; nativeWrappingKey is the one used to wrap it.
	 */
	private Key nativeWrappedKey;
	
	public WrapKeyAction(LPToken token, Key nativeWrappingKey, Key nativeWrappedKey) {
		this.token = token;
		this.nativeWrappingKey = nativeWrappingKey;
		this.nativeWrappedKey = nativeWrappedKey;
	}
	@Override
	public boolean process(ConsoleIO consoleIO) throws Exception {
		byte[] initializationVector = null;
		// The IV check looks at the wrapping key, not at the key being wrapped.
		if (MechanismUtils.needsIV(nativeWrappingKey)) {	
			AttributePrompter prompter = new AttributePrompter(consoleIO);
			String hexEncodedIV = prompter.prompt("InitializationVectorParameters", new AttributeValue(TriState.TRUE, "0") );		
			initializationVector = BinaryCodecs.HEX.decode(hexEncodedIV);
		}

		File file = Wrapping.wrapToFile(token, nativeWrappingKey, nativeWrappedKey, initializationVector);
		consoleIO.getOut().println(file.getAbsolutePath());
		// Returns false after printing the path; the file's location and name are chosen by
		// Wrapping.wrapToFile.
		return false;
	}

}
