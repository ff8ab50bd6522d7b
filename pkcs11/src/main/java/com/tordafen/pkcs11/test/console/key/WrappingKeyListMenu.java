/*
 * Lists the token's wrapping keys through ObjectFinder.WRAPPING_KEYS for a key already chosen to
 * be wrapped. Selecting one gives a WrapKeyAction with the roles the other way round from
 * ExtractableKeyListMenu.
 */
package com.tordafen.pkcs11.test.console.key;

import com.tordafen.commons.console.Action;
import com.tordafen.commons.console.ConsoleIO;
import com.tordafen.commons.console.QuitMenuAction;
import com.tordafen.pkcs11.objects.find.ObjectFinder;
import com.tordafen.pkcs11.test.console.objects.AbstractObjectListMenu;
import com.tordafen.pkcs11.token.LPToken;

import iaik.pkcs.pkcs11.objects.Key;
import iaik.pkcs.pkcs11.objects.PKCS11Object;

public class WrappingKeyListMenu extends AbstractObjectListMenu {

	private Key wrappedKey;
	
	public WrappingKeyListMenu(LPToken token, Key wrappedKey, ConsoleIO consoleIO) {
		super(token, ObjectFinder.WRAPPING_KEYS, consoleIO);
		this.wrappedKey = wrappedKey;
	}

	@Override
	protected String getTitleKey() {
		return "WrappingKeyListMenu.Title";
	}

	@Override
	protected String getPromptKey() {
		return "WrappingKeyListMenu.Prompt";
	}

	@Override
	protected Action createAction(LPToken token, PKCS11Object nativeObject) {
		Action action = null;
		// Any non-Key object gives the quit action.
		if (nativeObject instanceof Key) {
			Key nativeKey = (Key) nativeObject;
			// Here the selected key does the wrapping and the stored wrappedKey is the one
			// exported, the mirror of ExtractableKeyListMenu.
			action = new WrapKeyAction(token, nativeKey, wrappedKey);
		} else {
			action = QuitMenuAction.INSTANCE;
		}
		return action;
	}


}
