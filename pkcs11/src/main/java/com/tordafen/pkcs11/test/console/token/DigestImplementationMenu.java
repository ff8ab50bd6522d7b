/*
 * Console menu for choosing how the provider computes digests. Each digest implementation type
 * gets a numeric key, and its option label comes from the PKCS11Messages text for that type. A
 * known key produces a DigestImplementationAction bound to this menu's provider, "q" produces the
 * quit action, and any other key produces NoAction.
 */
package com.tordafen.pkcs11.test.console.token;

import com.tordafen.commons.console.AbstractMenu;
import com.tordafen.commons.console.Action;
import com.tordafen.commons.console.NoAction;
import com.tordafen.commons.console.Option;
import com.tordafen.commons.console.Options;
import com.tordafen.commons.console.QuitMenuAction;
import com.tordafen.pkcs11.i18n.PKCS11Messages;
import com.tordafen.pkcs11.provider.DigestImplementationType;
import com.tordafen.pkcs11.provider.LPPkcs11Provider;
import com.tordafen.pkcs11.test.console.ConsoleMessages;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class DigestImplementationMenu extends AbstractMenu {

    /**
     * A LinkedHashMap keeps insertion order, so the options always appear as "0" (EXTERNAL) and
     * then "1" (INTERNAL), in the order the static block adds them.
     */
    private static final Map<String, DigestImplementationType> IMPLEMENTATIONS = new LinkedHashMap<String, DigestImplementationType>();

    static {
        IMPLEMENTATIONS.put("0", DigestImplementationType.EXTERNAL);
        IMPLEMENTATIONS.put("1", DigestImplementationType.INTERNAL);
    }

    private LPPkcs11Provider provider;

    public DigestImplementationMenu(LPPkcs11Provider provider) {
        this.provider = provider;
    }

    @Override
    public String getTitle() {
        return ConsoleMessages.getMessage("DigestImplementation.Title");
    }

    @Override
    public Options createOptions() {
        Options options = new Options();
        // The previous-menu entry goes in before the implementation entries, so it is listed
        // first.
        options.put(ConsoleMessages.PREVIOUS_MENU);

        Set<String> keys = IMPLEMENTATIONS.keySet();
        for (String key : keys) {
            options.put(new Option(key, PKCS11Messages.getMessage(IMPLEMENTATIONS.get(key))));
        }
        return options;
    }

    @Override
    public String getPrompt() {
        return ConsoleMessages.getMessage("DigestImplementation.Prompt");
    }

    @Override
    public Action createAction(Option option) {
        Action action = null;
        String key = option.getKey();
        // "q" is checked before the map lookup, so it never reaches IMPLEMENTATIONS.
        if (key.equals("q")) {
            action = QuitMenuAction.INSTANCE;
        }
        else {
            DigestImplementationType digestImplementation = IMPLEMENTATIONS.get(key);
            // A key that is not in the map, such as "5", gives NoAction instead of an action with
            // a null type.
            if (digestImplementation == null) {
                action = NoAction.INSTANCE;
            }
            else {
                action = new DigestImplementationAction(provider, digestImplementation);
            }
        }
        return action;
    }

}
