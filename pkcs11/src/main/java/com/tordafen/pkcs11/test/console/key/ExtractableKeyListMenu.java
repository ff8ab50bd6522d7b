/*
 * Lists the token's extractable keys through ObjectFinder.EXTRACTABLE_KEYS. When one is picked, it
 * builds a WrapKeyAction that wraps that key under the wrapping key given at construction. The
 * title and prompt come from message keys handed to the base class.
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

public class ExtractableKeyListMenu extends AbstractObjectListMenu {

	private Key wrappingKey;
	
	public ExtractableKeyListMenu(LPToken token, Key wrappingKey, ConsoleIO consoleIO) {
		super(token, ObjectFinder.EXTRACTABLE_KEYS, consoleIO);
		this.wrappingKey = wrappingKey;
	}

	@Override
	protected String getTitleKey() {
		return "ExtractableKeyListMenu.Title";
	}

	@Override
	protected String getPromptKey() {
		return "ExtractableKeyListMenu.Prompt";
	}

	@Override
	protected Action createAction(LPToken token, PKCS11Object nativeObject) {
		Action action = null;
		// Any selected object that is not a Key gives the quit action instead of a wrap.
		if (nativeObject instanceof Key) {
			Key nativeKey = (Key) nativeObject;
			action = new WrapKeyAction(token, wrappingKey, nativeKey);
		} else {
			action = QuitMenuAction.INSTANCE;
		}
		return action;
	}


}
