/*
 * Imports one PKCS#12 file into the token. It asks for the password on the console and hands the
 * file, the password and a user read-write session to PKCS12Importer. It then prints the resulting
 * key entry.
 */
package com.tordafen.pkcs11.test.console.key;

import com.tordafen.commons.console.Action;
import com.tordafen.commons.console.ConsoleIO;
import com.tordafen.fileutils.io.InputFileSource;
import com.tordafen.fileutils.io.InputSource;
import com.tordafen.pkcs11.key.LPKeyEntry;
import com.tordafen.pkcs11.key.PKCS12Importer;
import com.tordafen.pkcs11.objects.template.DefaultTemplateFactory;
import com.tordafen.pkcs11.objects.template.TemplateFactory;
import com.tordafen.pkcs11.test.console.ConsoleMessages;
import com.tordafen.pkcs11.test.console.key.entry.KeyEntryDisplayer;
import com.tordafen.pkcs11.token.LPToken;

import java.io.File;

public class ImportPKCS12Action implements Action {

	private LPToken token;
	private File file;
	public ImportPKCS12Action(LPToken token, File file) {
		this.token = token;
		this.file = file;
	}
	@Override
	public boolean process(ConsoleIO consoleIO) throws Exception {
		TemplateFactory templateFactory = new DefaultTemplateFactory();
		PKCS12Importer importer = new PKCS12Importer(templateFactory, null);
		InputSource source = new InputFileSource(file);
		consoleIO.getOut().print(ConsoleMessages.getMessage("ImportPKCS12Action.Password"));
		char[] password = consoleIO.getIn().readPassword();
		// A read-write user session is selected from the token's pool, because creating objects on
		// a PKCS#11 token needs a writable session.
		LPKeyEntry keyEntry = importer.importPKCS12(source, password, token.getUserRWSessionPool().select());
		KeyEntryDisplayer keyEntryDisplayer = new KeyEntryDisplayer(consoleIO.getOut());
		keyEntryDisplayer.display(keyEntry);
		// Returns true once the entry is shown; exceptions from reading, importing or storing are
		// passed on to the caller uncaught.
		return true;
	}

}
