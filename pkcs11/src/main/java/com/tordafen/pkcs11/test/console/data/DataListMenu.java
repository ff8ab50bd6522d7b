/*
 * Lists a token's data objects through the inherited object-list menu, using ObjectFinder.DATA to
 * select them and two resource keys for the title and prompt; picking an entry opens an operation
 * menu for that object.
 */
package com.tordafen.pkcs11.test.console.data;

import com.tordafen.commons.console.Action;
import com.tordafen.commons.console.ConsoleIO;
import com.tordafen.commons.console.NoAction;
import com.tordafen.pkcs11.objects.find.ObjectFinder;
import com.tordafen.pkcs11.test.console.objects.AbstractObjectListMenu;
import com.tordafen.pkcs11.token.LPToken;

import iaik.pkcs.pkcs11.objects.Data;
import iaik.pkcs.pkcs11.objects.PKCS11Object;

/**
 * Data list menu.
 */
public class DataListMenu extends AbstractObjectListMenu {
    /**
     * Create Data list menu.
     * 
     * @param token Token
     * @param consoleIO Console I/O
     */
    public DataListMenu(LPToken token, ConsoleIO consoleIO) {
        super(token, ObjectFinder.DATA, consoleIO);
    }
    
    @Override
    protected String getTitleKey() {
        return "DataListMenu.Title";
    }

    @Override
    protected String getPromptKey() {
        return "DataListMenu.Prompt";
    }
    
    /**
     * Only Data instances get a real action; any other object kind yields NoAction, so a stray
     * entry does nothing instead of failing a cast.
     */
    @Override
    protected Action createAction(final LPToken token, final PKCS11Object nativeObject) {
        Action action = null;
        if (nativeObject instanceof Data) {
            Data nativeData = (Data) nativeObject;
            action = new DataOperationMenuAction(token, nativeData);
        } else {
            action = NoAction.INSTANCE;
        }
        return action;
    }
}
