package com.tordafen.pkcs11.objects.template;

import com.tordafen.pkcs11.token.LPTokenInfo;

/**
 * Gives the requirements factory that suits a token.
 */
public final class TemplateRequirementsFactories {

    private TemplateRequirementsFactories() {
    }

    /**
     * Objects are made private (CKA_PRIVATE) only on a token that requires a login.
     */
    public static TemplateRequirementsFactory newInstance(LPTokenInfo tokenInfo) {
        // The flag becomes the Storage.Private value of private keys, secret keys and data
        // objects.
        return new TemplateRequirementsFactory(tokenInfo.isLoginRequired());
    }
}
