/*
 * Console action that switches the given provider's digest implementation to the type fixed at
 * construction, with one call to changeDigestImplementation each time it is processed. Unlike the
 * other actions in this package, its process method returns false.
 */
package com.tordafen.pkcs11.test.console.token;

import com.tordafen.commons.console.Action;
import com.tordafen.commons.console.ConsoleIO;
import com.tordafen.pkcs11.provider.DigestImplementationType;
import com.tordafen.pkcs11.provider.LPPkcs11Provider;

public class DigestImplementationAction implements Action {

    private LPPkcs11Provider provider;
    private DigestImplementationType digestImplementationType;

    public DigestImplementationAction(LPPkcs11Provider provider, DigestImplementationType digestImplementationType) {
        this.provider = provider;
        this.digestImplementationType = digestImplementationType;
    }

    @Override
    public boolean process(ConsoleIO consoleIO) throws Exception {
        provider.changeDigestImplementation(digestImplementationType);
        return false;
    }

}
