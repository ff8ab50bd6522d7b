/*
 * Prints the native PKCS#11 objects behind a token key pair, each in its own section through
 * PKCS11Printer, public key first.
 */
package com.tordafen.pkcs11.test.console.key.pair;

import com.tordafen.pkcs11.provider.keys.TokenKeyPair;
import com.tordafen.pkcs11.provider.keys.TokenPrivateKey;
import com.tordafen.pkcs11.test.console.PKCS11Printer;

import iaik.pkcs.pkcs11.objects.PublicKey;

import java.io.PrintStream;
import java.security.PrivateKey;

public class KeyPairDisplayer {

	private PrintStream out;

	public KeyPairDisplayer(PrintStream out) {
		this.out = out;
	}

	public void display(TokenKeyPair tokenKeyPair) {
		PKCS11Printer printer = new PKCS11Printer(out);

		PublicKey nativePublicKey = tokenKeyPair.getNativePublicKey();
		// A pair may have no public key object on the token, so that section is skipped when it is
		// null.
		if (nativePublicKey != null) {
			printer.displayInSection(nativePublicKey);
		}

		PrivateKey privateKey = tokenKeyPair.getPrivateKey();
		// The instanceof test also skips a null private key.
		if (privateKey instanceof TokenPrivateKey) {
			TokenPrivateKey tokenPrivateKey = (TokenPrivateKey) privateKey;
			printer.displayInSection(tokenPrivateKey.getNativeKey());
		}
	}
}
