/*
 * Action that draws randomSize bytes from the token's "PKCS11" SecureRandom and prints them twice,
 * once hex-encoded and once Base64-encoded. Before creating the generator it registers the
 * provider's name as the secure random provider in SecurityProperties, and it removes that setting
 * afterwards.
 */
package com.tordafen.pkcs11.test.console.token;

import com.tordafen.commons.console.Action;
import com.tordafen.commons.console.ConsoleIO;
import com.tordafen.fileutils.codecs.BinaryCodecs;
import com.tordafen.pkcs11.provider.LPPkcs11Provider;
import com.tordafen.pkcs11.provider.SecurityProperties;
import com.tordafen.pkcs11.test.console.ConsoleMessages;
import com.tordafen.pkcs11.token.LPToken;

import java.security.SecureRandom;

public class GenerateRandomAction implements Action {

    private LPToken token;
    private int randomSize;

    public GenerateRandomAction(LPToken token, int randomSize) {
        this.token = token;
        this.randomSize = randomSize;
    }

    @Override
    public boolean process(ConsoleIO consoleIO) throws Exception {
        try {
            LPPkcs11Provider provider = token.getProvider();
            // The provider name is registered before getInstance is called. The finally block
            // removes it even when getInstance or nextBytes throws, so the setting does not stay
            // in place after this action.
            SecurityProperties.setSecureRandomProvider(provider.getName());
            SecureRandom secureRandom = SecureRandom.getInstance("PKCS11", provider);
            // A size of 0 gives an empty array, so nothing is drawn.
            byte[] random = new byte[randomSize];
            secureRandom.nextBytes(random);
            // Both lines encode the same bytes. For example, the default 20 bytes print as 40 hex
            // characters and as 28 Base64 characters (ceil(20/3) × 4).
            consoleIO.getOut().println(ConsoleMessages.getFormattedMessage("GenerateRandomAction.HexEncodedRandom", BinaryCodecs.HEX.encode(random)));
            consoleIO.getOut().println(ConsoleMessages.getFormattedMessage("GenerateRandomAction.Base64EncodedRandom", BinaryCodecs.BASE64.encode(random)));
        }
        finally {
            SecurityProperties.removeSecureRandomProvider();
        }
        return true;
    }

}
