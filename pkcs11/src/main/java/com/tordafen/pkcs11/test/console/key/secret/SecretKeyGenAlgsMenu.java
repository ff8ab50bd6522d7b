/*
 * Menu of the secret key algorithms that the token's provider reports it can generate. Choosing
 * one yields a GenerateSecretKeyAction for that algorithm. ALGORITHMS holds both the option keys
 * and the algorithm names. createOptions filters that map by provider support, while createAction
 * looks keys up in the whole map.
 */
package com.tordafen.pkcs11.test.console.key.secret;

import com.tordafen.commons.console.AbstractMenu;
import com.tordafen.commons.console.Action;
import com.tordafen.commons.console.NoAction;
import com.tordafen.commons.console.Option;
import com.tordafen.commons.console.Options;
import com.tordafen.commons.console.QuitMenuAction;
import com.tordafen.pkcs11.provider.LPPkcs11Provider;
import com.tordafen.pkcs11.test.console.ConsoleMessages;
import com.tordafen.pkcs11.token.LPToken;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class SecretKeyGenAlgsMenu extends AbstractMenu {

    /**
     * LinkedHashMap keeps insertion order, so options are listed as 0, 1, 2, 3, and each map key
     * doubles as the option key.
     */
    private static final Map<String, String> ALGORITHMS = new LinkedHashMap<String, String>();

    static {
        ALGORITHMS.put("0", "AES");
        ALGORITHMS.put("1", "DES");
        ALGORITHMS.put("2", "DES2");
        ALGORITHMS.put("3", "DES3");

    }

    private LPToken token;

    public SecretKeyGenAlgsMenu(LPToken token) {
        this.token = token;
    }

    @Override
    public String getTitle() {
        return ConsoleMessages.getFormattedMessage("SecretKeyGenAlgsMenu.Title", token.getDescription());
    }

    @Override
    public Options createOptions() {

        final Options options = new Options();
        // The previous-menu option is added before any algorithm options.
        options.put(ConsoleMessages.PREVIOUS_MENU);

        final Set<String> keys = ALGORITHMS.keySet();
        final LPPkcs11Provider pkcs11Provider = token.getProvider();
        for (final String key : keys) {

            final String algorithm = ALGORITHMS.get(key);
            // Unsupported algorithms get no option; for example, if DES2 cannot be generated, the
            // menu lists only 0, 1 and 3.
            if (pkcs11Provider.canGenerateSecretKey(algorithm)) {
                options.put(new Option(key, algorithm));
            }

        }

        return options;

    }

    @Override
    public String getPrompt() {
        return ConsoleMessages.getMessage("SecretKeyGenAlgsMenu.Prompt");
    }

    @Override
    public Action createAction(Option option) {
        Action action = null;
        final String key = option.getKey();
        // The key "q" is tested before the map lookup and ends this menu.
        if (key.equals("q")) {
            action = QuitMenuAction.INSTANCE;
        } else {

            final String algorithm = ALGORITHMS.get(key);
            // Keys absent from the map yield NoAction. The lookup uses the full map, so dispatch
            // does not depend on which options createOptions listed.
            if (algorithm == null) {
                action = NoAction.INSTANCE;
            } else {
                action = new GenerateSecretKeyAction(token, algorithm);
            }

        }
        return action;
    }

}
