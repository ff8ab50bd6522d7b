/*
 * File list menu filtered to PKCS#12 files for a token; choosing a file gives an
 * ImportPKCS12Action for that file and token.
 */
package com.tordafen.pkcs11.test.console.key;

import com.tordafen.commons.console.Action;
import com.tordafen.pkcs11.test.console.objects.AbstractFileListMenu;
import com.tordafen.pkcs11.token.LPToken;
import com.tordafen.pkcs11.token.TokenObjectFilterType;

import java.io.File;

public class ImportablePKCS12FileListMenu extends AbstractFileListMenu {

	public ImportablePKCS12FileListMenu(LPToken token) {
		super(token, TokenObjectFilterType.PKCS12_FILE);
	}

	@Override
	protected String getTitleKey() {
		return "ImportablePKCS12FileListMenu.Title";
	}

	@Override
	protected String getPromptKey() {
		return "ImportablePKCS12FileListMenu.Prompt";
	}

	@Override
	protected Action createAction(LPToken token, File file) {
		// Each selection gets its own action, bound to the token the base class passes in.
		return new ImportPKCS12Action(token, file);
	}


}
