package com.tordafen.pkcs11.slot;

import static org.junit.Assert.assertEquals;

import com.tordafen.pkcs11.LPTokenManager;
import com.tordafen.pkcs11.SoftHSMToken;
import com.tordafen.pkcs11.TokenManagerListener;
import com.tordafen.pkcs11.module.LPModule;
import com.tordafen.pkcs11.module.loading.ModuleLoadingOptions;
import com.tordafen.pkcs11.session.login.FixedPINProvider;
import com.tordafen.pkcs11.token.LPToken;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;

/**
 * The watcher of the dialog program: the tokens present when a module is added are announced once,
 * also when the tokens were read and one released before the first poll.
 */
public class SlotEventWatcherTest {

    @Test
    public void announcesPresentTokensOnce() throws Exception {
        SoftHSMToken.setUp();
        // A list rather than a set, so a token announced twice counts twice and shows in the size.
        final List<String> inserted = new CopyOnWriteArrayList<String>();
        LPTokenManager manager = new LPTokenManager(new FixedPINProvider(null));
        manager.addTokenManagerListener(new TokenManagerListener() {
            public void tokenInserted(LPToken token) {
                inserted.add(token.getDescription());
            }

            public void tokenRemoved(LPToken token) {
                // Removes one matching entry, so at the end the list holds the tokens still
                // present.
                inserted.remove(token.getDescription());
            }
        });
        LPModule module = LPModule.getInstance(new ModuleLoadingOptions(SoftHSMToken.MODULE_NAME, SoftHSMToken.LIBRARY));
        // The first token is released right after the module is added, before the watcher's first
        // poll, and must still be announced once.
        manager.addModuleManager(module).getTokens().iterator().next().destroy();
        // Leaves the watcher time to poll before the manager is destroyed and the list is read.
        Thread.sleep(2000);
        manager.destroy();
        // the initialised token "test" and SoftHSM2's free slot
        assertEquals(inserted.toString(), 2, inserted.size());
        int labelled = 0;
        for (String description : inserted) {
            if (description.startsWith(SoftHSMToken.LABEL + " (")) {
                labelled++;
            }
        }
        // Exactly one description carries the label, so the released token was neither lost nor
        // announced twice.
        assertEquals(inserted.toString(), 1, labelled);
    }
}
