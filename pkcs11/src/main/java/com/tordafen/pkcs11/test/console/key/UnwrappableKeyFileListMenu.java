/*
 * File list menu filtered to wrapped-key files for a token. Picking a file gives an
 * UnwrapKeyAction that unwraps that file with the unwrapping key fixed at construction.
 */
package com.tordafen.pkcs11.test.console.key;

import com.tordafen.commons.console.Action;
import com.tordafen.pkcs11.test.console.objects.AbstractFileListMenu;
import com.tordafen.pkcs11.token.LPToken;
import com.tordafen.pkcs11.token.TokenObjectFilterType;

import iaik.pkcs.pkcs11.objects.Key;

import java.io.File;

public class UnwrappableKeyFileListMenu extends AbstractFileListMenu {

	/**
	 * The same unwrapping key is used for every file picked in this menu.
	 */
	private Key nativeUnwrappingKey;
	
	public UnwrappableKeyFileListMenu(LPToken token, Key nativeUnwrappingKey) {
		super(token, TokenObjectFilterType.WRAPPED_KEY);
		this.nativeUnwrappingKey = nativeUnwrappingKey;
	}

	@Override
	protected String getTitleKey() {
		return "UnwrappableKeyFileListMenu.Title";
	}

	@Override
	protected String getPromptKey() {
		return "UnwrappableKeyFileListMenu.Prompt";
	}

	@Override
	protected Action createAction(LPToken token, File file) {
		return new UnwrapKeyAction(token, nativeUnwrappingKey, file);
	}


}
