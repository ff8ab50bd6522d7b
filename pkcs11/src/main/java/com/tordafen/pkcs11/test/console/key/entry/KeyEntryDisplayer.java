/*
 * Prints a key entry as its alias, then a section for its token certificate, then a section for
 * its token public key when one exists. A last section shows the native key behind its private key
 * when that key is a TokenPrivateKey. PKCS11Printer formats each section.
 */
package com.tordafen.pkcs11.test.console.key.entry;

import com.tordafen.pkcs11.key.LPKeyEntry;
import com.tordafen.pkcs11.provider.keys.TokenPrivateKey;
import com.tordafen.pkcs11.test.console.ConsoleException;
import com.tordafen.pkcs11.test.console.PKCS11Printer;

import iaik.pkcs.pkcs11.objects.PublicKey;
import iaik.pkcs.pkcs11.objects.X509PublicKeyCertificate;

import java.io.PrintStream;
import java.security.PrivateKey;

public class KeyEntryDisplayer {

	private PrintStream out;
	
	public KeyEntryDisplayer(
		PrintStream out
		) {
		this.out = out;
	}

	public void display(
		LPKeyEntry keyEntry
		) throws ConsoleException {
		try {
			PKCS11Printer printer = new PKCS11Printer(out);
			
			out.println(keyEntry.getAlias());
			
			X509PublicKeyCertificate certificate = keyEntry.getNativeCertificate();
			
			printer.displayInSection(certificate);
			
			PublicKey publicKey = keyEntry.getNativePublicKey();
			
			if (publicKey != null) {
				printer.displayInSection(publicKey);
			}
			
			PrivateKey privateKey = keyEntry.getPrivateKey();
			
			// A private key of any other class, or a null key, fails the instanceof test and
			// prints nothing.
			if(privateKey instanceof TokenPrivateKey) {
				TokenPrivateKey tokenPrivateKey = (TokenPrivateKey) privateKey;
				printer.displayInSection(tokenPrivateKey.getNativeKey());
			}
		} catch (Exception e) {
			// Every failure, checked or unchecked, is rethrown as a ConsoleException that keeps
			// the original message and cause.
			throw new ConsoleException(e.getMessage(), e);
		}
	}
	
}
