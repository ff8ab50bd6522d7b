/*
 * Runs SecretKeyOperationMenu for the given token and key on the caller's console. It returns true
 * once the runner returns.
 */
package com.tordafen.pkcs11.test.console.key.secret;

import com.tordafen.commons.console.Action;
import com.tordafen.commons.console.ConsoleIO;
import com.tordafen.commons.console.MenuRunner;
import com.tordafen.pkcs11.token.LPToken;

import iaik.pkcs.pkcs11.objects.SecretKey;

public class SecretKeyOperationMenuAction implements Action {

    private LPToken token;
    private SecretKey key;

    public SecretKeyOperationMenuAction(LPToken token, SecretKey key) {
        this.token = token;
        this.key = key;
    }

    @Override
    public boolean process(ConsoleIO consoleIO) throws Exception {
        // The menu's title and option list are derived from the key passed in here.
        final SecretKeyOperationMenu menu = new SecretKeyOperationMenu(token, key);
        final MenuRunner runner = new MenuRunner(consoleIO);
        runner.run(menu);
        return true;
    }

}
