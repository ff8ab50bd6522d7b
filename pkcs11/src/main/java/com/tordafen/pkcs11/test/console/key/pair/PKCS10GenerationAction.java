/*
 * Builds a PKCS#10 certification request for a key pair held on a token, then prints it as PEM,
 * saves it through the token's directory and prints a status line. process first prompts for the
 * subject name. It then prompts for an optional rfc822Name subject alternative name, which becomes
 * an extension request. It signs with the token's own provider and the digest algorithm given at
 * construction. Any failure along the way propagates, because process throws Exception.
 */
package com.tordafen.pkcs11.test.console.key.pair;

import com.tordafen.commons.cert.util.CSRGeneration;
import com.tordafen.commons.cert.util.ExtensionRequestFactory;
import com.tordafen.commons.console.Action;
import com.tordafen.commons.console.ConsoleIO;
import com.tordafen.commons.utils.ValidationUtils;
import com.tordafen.fileutils.cert.PEMFormatter;
import com.tordafen.fileutils.cert.PKIDataEncoding;
import com.tordafen.pkcs11.objects.template.AttributeValue;
import com.tordafen.pkcs11.provider.keys.TokenKeyPair;
import com.tordafen.pkcs11.test.console.AttributePrompter;
import com.tordafen.pkcs11.test.console.ConsoleMessages;
import com.tordafen.pkcs11.token.LPToken;

import java.security.Provider;

import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.pkcs.PKCS10CertificationRequest;

public class PKCS10GenerationAction implements Action {

    /**
     * Supplies the key material for the request, and also the token, provider, directory and id
     * used in process.
     */
    private TokenKeyPair keyPair;
    /**
     * Passed unchanged to CSRGeneration.generate as the name of the signature digest.
     */
    private String digestAlgorithmName;

    public PKCS10GenerationAction(TokenKeyPair keyPair, String digestAlgorithmName) {
        this.keyPair = keyPair;
        this.digestAlgorithmName = digestAlgorithmName;
    }

    @Override
    public boolean process(ConsoleIO consoleIO) throws Exception {

        // Prompt the user for a distinguished name (subject)
        final DirNamePrompter dirNamePrompter = new DirNamePrompter(consoleIO);
        final String dirName = dirNamePrompter.promptDirName();

        // Ask if a SubjectAltName rfc822Name SAN should be appended.
        DERSequence attributes = null;
        // The attribute name and an empty AttributeValue are the only inputs to the prompt.
        final AttributePrompter prompter = new AttributePrompter(consoleIO);
        final String subjectAltNameRFC822Name = prompter.prompt(
                "X.509.Extension.SubjectAltName.rfc822Name",
                new AttributeValue());
        // A null or empty answer skips the extension, so attributes stays null and generate
        // receives no extension request.
        if (ValidationUtils.isStringNotNullAndNotEmpty(subjectAltNameRFC822Name)) {
            attributes = ExtensionRequestFactory.generateRFC822SANExtensionRequestValue(subjectAltNameRFC822Name);
        }

        // Generate the PKCS#10
        final LPToken token = keyPair.getToken();
        // The provider is taken from the key pair's own token, so signing is done by that token's
        // provider and not by a default JCE one.
        final Provider provider = token.getProvider();
        // The key pair is converted to a JCE pair before generate is called.
        final PKCS10CertificationRequest pkcs10Request
                = CSRGeneration.generate(dirName, attributes, keyPair.toJceKeyPair(),
                        digestAlgorithmName, provider);

        // Print the CSR in PEM form
        consoleIO.getOut().println(
                PEMFormatter.convertToBase64PEM(pkcs10Request.getEncoded(), "CERTIFICATE REQUEST"));

        // Write the CSR to file
        consoleIO.getOut().println(
                token.getTokenDirectory().writeCSR(pkcs10Request, keyPair.getId(), PKIDataEncoding.PEM));

        // Notify user of status
        consoleIO.getOut().println(
                ConsoleMessages.getFormattedMessage("PKCS10GenerationAction.Status",
                        ConsoleMessages.getMessage(true))
        );

        // Returns true only after printing the PEM, writing the file and printing the status.
        return true;

    }

}
