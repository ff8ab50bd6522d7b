/*
 * Opens the token's KeyStore through TokenKeystoreParametersPropertiesFormat and copies its
 * aliases into a list. It prints the alias count, then one alias per line, and returns true.
 */
package com.tordafen.pkcs11.test.console.objects;

import com.tordafen.commons.console.Action;
import com.tordafen.commons.console.ConsoleIO;
import com.tordafen.pkcs11.provider.keystore.TokenKeystoreParametersPropertiesFormat;
import com.tordafen.pkcs11.test.console.ConsoleMessages;
import com.tordafen.pkcs11.token.LPToken;

import java.io.PrintStream;
import java.security.KeyStore;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

/**
 * AliasesListAction lists the aliases of the token keystore
 */
public class AliasesListAction implements Action {

    /**
     * The token
     */
    private LPToken token;

    /**
     * Constructor
     * @param token The token
     */
    public AliasesListAction(LPToken token) {
        this.token = token;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean process(ConsoleIO consoleIO) throws Exception {
        KeyStore keyStore = TokenKeystoreParametersPropertiesFormat.getInstance(token);
        Enumeration<String> aliases = keyStore.aliases();
        // Collections.list drains the enumeration into a list, so the size is known before any
        // alias is printed. With no aliases, only the count line, showing 0, appears.
        List<String> aliasesList = Collections.list(aliases);
        PrintStream out = consoleIO.getOut();
        // The count line is printed first; each following line holds exactly one alias, in the
        // enumeration's order.
        out.println(ConsoleMessages.getFormattedMessage("AliasesListAction.Aliases", aliasesList.size()));
        for( int i = 0; i < aliasesList.size(); i++ ) {
            out.println(aliasesList.get(i));
        }
        return true;
    }

}
