/*
 * Lists files in the token's data category (TokenObjectFilterType.DATA) through the inherited
 * file-list menu, with its own title and prompt keys.
 */
package com.tordafen.pkcs11.test.console.data;

import com.tordafen.commons.console.Action;
import com.tordafen.pkcs11.test.console.objects.AbstractFileListMenu;
import com.tordafen.pkcs11.token.LPToken;
import com.tordafen.pkcs11.token.TokenObjectFilterType;

import java.io.File;

/**
 * Menu that lists importable data.
 */
public class ImportableDataFileListMenu extends AbstractFileListMenu {

    public ImportableDataFileListMenu(LPToken token) {
        super(token, TokenObjectFilterType.DATA);
    }

    @Override
    protected String getTitleKey() {
        return "ImportableDataFileListMenu.Title";
    }

    @Override
    protected String getPromptKey() {
        return "ImportableDataFileListMenu.Prompt";
    }

    /**
     * Each chosen file gets a fresh ImportDataAction bound to this token; nothing is read from the
     * file until that action is processed.
     */
    @Override
    protected Action createAction(LPToken token, File file) {
        return new ImportDataAction(token, file);
    }
}
