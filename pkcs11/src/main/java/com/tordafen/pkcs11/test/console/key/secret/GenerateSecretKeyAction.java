/*
 * Generates a secret key on a token for the algorithm chosen at construction. The key template is
 * built interactively by a ConsoleTemplateFactory on the same console. On success it prints the
 * algorithm together with the class name of the returned key.
 */
package com.tordafen.pkcs11.test.console.key.secret;

import com.tordafen.commons.console.Action;
import com.tordafen.commons.console.ConsoleIO;
import com.tordafen.pkcs11.objects.template.TemplateFactory;
import com.tordafen.pkcs11.provider.keys.keygenerators.TokenSecretKeyGeneration;
import com.tordafen.pkcs11.test.console.ConsoleMessages;
import com.tordafen.pkcs11.test.console.ConsoleTemplateFactory;
import com.tordafen.pkcs11.token.LPToken;

import javax.crypto.SecretKey;

public class GenerateSecretKeyAction implements Action {

    private LPToken token;
    private String algorithm;

    public GenerateSecretKeyAction(LPToken token, String algorithm) {
        this.token = token;
        this.algorithm = algorithm;
    }

    @Override
    public boolean process(ConsoleIO consoleIO) throws Exception {

        // Template attribute values are read from this console during generation, not from fixed
        // defaults.
        final TemplateFactory templateFactory = new ConsoleTemplateFactory(consoleIO);
        final SecretKey secretKey = TokenSecretKeyGeneration.generate(token, algorithm, templateFactory);
        // Printing the runtime class shows which SecretKey implementation the generator returned.
        final String secretKeyType = secretKey.getClass().getName();
        consoleIO.getOut().println(
                ConsoleMessages.getFormattedMessage("GenerateSecretKeyAction.Success", algorithm, secretKeyType));

        // Reached only if generation did not throw.
        return true;

    }

}
