/*
 * Action that opens the operation menu for one token object on the console passed to process. It
 * runs that menu through a MenuRunner and returns true once the runner returns.
 */
package com.tordafen.pkcs11.test.console.objects;

import com.tordafen.commons.console.Action;
import com.tordafen.commons.console.ConsoleIO;
import com.tordafen.commons.console.MenuRunner;
import com.tordafen.pkcs11.token.LPToken;

import iaik.pkcs.pkcs11.objects.PKCS11Object;

public class ObjectOperationMenuAction implements Action {
	private LPToken token;
	private PKCS11Object object;

	public ObjectOperationMenuAction(LPToken token, 
			PKCS11Object object) {
		this.token = token;
		this.object = object;
	}
	@Override
	public boolean process(ConsoleIO consoleIO) throws Exception {
		// The menu is created on each call with the console given to process, so its error output
		// goes to that same console.
		ObjectOperationMenu menu = new ObjectOperationMenu(token, object, consoleIO);
		MenuRunner runner = new MenuRunner(consoleIO);
		runner.run(menu);
		return true;
	}
}
