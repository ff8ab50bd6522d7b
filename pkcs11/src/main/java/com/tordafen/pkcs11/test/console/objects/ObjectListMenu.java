package com.tordafen.pkcs11.test.console.objects;

import com.tordafen.commons.console.Action;
import com.tordafen.commons.console.ConsoleIO;
import com.tordafen.pkcs11.objects.find.ObjectFinder;
import com.tordafen.pkcs11.token.LPToken;

import iaik.pkcs.pkcs11.objects.PKCS11Object;

/**
 * ObjectListMenu displays a list of objects
 */
public class ObjectListMenu extends AbstractObjectListMenu {

    /**
     * Constructor
     * @param token The token
     * @param objectFinder The object finder
     * @param consoleIO The console io
     */
    public ObjectListMenu(LPToken token, ObjectFinder objectFinder, ConsoleIO consoleIO) {
        super(token, objectFinder, consoleIO);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getTitleKey() {
        return "ObjectListMenu.Title";
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getPromptKey() {
        return "ObjectListMenu.Prompt";
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected Action createAction(LPToken token, PKCS11Object nativeObject) {
        // Selecting an object opens its operation menu rather than acting on it directly.
        return new ObjectOperationMenuAction(token, nativeObject);
    }

}
