/*
 * Lists the secret key objects on a token through AbstractObjectListMenu, using
 * ObjectFinder.SECRET_KEYS as the search. Title and prompt come from the SecretKeyListMenu message
 * keys. Picking an object opens its operation menu.
 */
package com.tordafen.pkcs11.test.console.key.secret;

import com.tordafen.commons.console.Action;
import com.tordafen.commons.console.ConsoleIO;
import com.tordafen.commons.console.NoAction;
import com.tordafen.pkcs11.objects.find.ObjectFinder;
import com.tordafen.pkcs11.test.console.objects.AbstractObjectListMenu;
import com.tordafen.pkcs11.token.LPToken;

import iaik.pkcs.pkcs11.objects.PKCS11Object;
import iaik.pkcs.pkcs11.objects.SecretKey;

public class SecretKeyListMenu extends AbstractObjectListMenu {

    public SecretKeyListMenu(LPToken token, ConsoleIO consoleIO) {
        // The console is passed to the superclass along with the token and the search.
        super(token, ObjectFinder.SECRET_KEYS, consoleIO);
    }

    @Override
    protected String getTitleKey() {
        return "SecretKeyListMenu.Title";
    }

    @Override
    protected String getPromptKey() {
        return "SecretKeyListMenu.Prompt";
    }

    @Override
    protected Action createAction(LPToken token, PKCS11Object nativeObject) {

        Action action = null;

        // Objects that are not SecretKey instances get NoAction, so picking them does nothing.
        if (nativeObject instanceof SecretKey) {
            final SecretKey nativeSecretKey = (SecretKey) nativeObject;
            action = new SecretKeyOperationMenuAction(token, nativeSecretKey);
        } else {
            action = NoAction.INSTANCE;
        }

        return action;

    }

}
