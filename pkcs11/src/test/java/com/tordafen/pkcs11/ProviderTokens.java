/*
 * Opens the test token through LPTokenManager as an application would. SoftHSMToken.setUp is
 * called first, and the user PIN goes into a fixed PIN repository, so logins need no prompt.
 */
package com.tordafen.pkcs11;

import com.tordafen.pkcs11.module.LPModule;
import com.tordafen.pkcs11.module.loading.ModuleLoadingOptions;
import com.tordafen.pkcs11.session.SessionUserType;
import com.tordafen.pkcs11.session.login.FixedPINProvider;
import com.tordafen.pkcs11.session.login.PINRepositories;
import com.tordafen.pkcs11.token.LPToken;

/**
 * Test helper: the SoftHSM2 token as the token manager hands it out, with the user PIN known.
 */
public final class ProviderTokens {

    private ProviderTokens() {
    }

    public static LPToken open(String jceProvider) throws Exception {
        // Must come before the module is loaded, since it creates the token and sets user.home.
        SoftHSMToken.setUp();
        PINRepositories pins = new PINRepositories();
        // The PIN is stored under the token label and the user type, which is how the provider
        // finds it at login.
        pins.setPIN(SoftHSMToken.LABEL, SessionUserType.USER, SoftHSMToken.USER_PIN.toCharArray());
        LPTokenManager manager = new LPTokenManager(new FixedPINProvider(pins), null, false);
        manager.setProvider(jceProvider);
        LPModule module = LPModule.getInstance(new ModuleLoadingOptions(SoftHSMToken.MODULE_NAME, SoftHSMToken.LIBRARY));
        // Returns the first token the module reports; setUp initialises only one.
        return manager.addModuleManager(module).getTokens().iterator().next();
    }
}
