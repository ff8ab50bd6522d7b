/*
 * Shows the PKCS#12 file list for a token in a fresh menu run and returns true once that menu
 * ends.
 */
package com.tordafen.pkcs11.test.console.key;

import com.tordafen.commons.console.Action;
import com.tordafen.commons.console.ConsoleIO;
import com.tordafen.commons.console.MenuRunner;
import com.tordafen.pkcs11.token.LPToken;

public class ImportablePKCS12FileListMenuAction implements Action {

	private LPToken token;
	public ImportablePKCS12FileListMenuAction(LPToken token) {
		this.token = token;
	}

	@Override
	public boolean process(ConsoleIO consoleIO) throws Exception {
		// A new menu is built per call, so nothing from an earlier run is kept.
		ImportablePKCS12FileListMenu menu = new ImportablePKCS12FileListMenu(token);
		MenuRunner runner = new MenuRunner(consoleIO);
		runner.run(menu);
		return true;
	}

}
