/*
 * Imports an X.509 certificate from a file into the token as a PKCS#11 certificate object and
 * prints the created object. The certificate is parsed with the token's JCE provider, then matched
 * against all public keys found through the user read-only session, so the new object can reuse a
 * matching key's id. That id feeds the token-specific template requirements, a
 * ConsoleTemplateFactory builds the template from them and the certificate, and the object is
 * created in a session taken from the user read-write session pool.
 */
package com.tordafen.pkcs11.test.console.certificates;

import com.tordafen.commons.console.Action;
import com.tordafen.commons.console.ConsoleIO;
import com.tordafen.fileutils.cert.X509CertificateLoader;
import com.tordafen.pkcs11.i18n.PKCS11AttributeExtractor;
import com.tordafen.pkcs11.key.association.KeyAssociation;
import com.tordafen.pkcs11.key.association.KeyAssociator;
import com.tordafen.pkcs11.objects.find.ObjectFinding;
import com.tordafen.pkcs11.objects.template.TemplateFactory;
import com.tordafen.pkcs11.objects.template.TemplateRequirementsFactories;
import com.tordafen.pkcs11.objects.template.TemplateRequirementsFactory;
import com.tordafen.pkcs11.objects.template.X509PublicKeyCertificateRequirements;
import com.tordafen.pkcs11.rng.RNG;
import com.tordafen.pkcs11.session.LPSession;
import com.tordafen.pkcs11.test.console.ConsoleTemplateFactory;
import com.tordafen.pkcs11.test.console.PKCS11Printer;
import com.tordafen.pkcs11.token.LPToken;

import iaik.pkcs.pkcs11.objects.PublicKey;
import iaik.pkcs.pkcs11.objects.X509PublicKeyCertificate;

import java.io.File;
import java.security.cert.X509Certificate;
import java.util.List;

public class ImportCertificateAction implements Action
{
    private LPToken token;
    private File file;

    public ImportCertificateAction(LPToken token, File file)
    {
        this.token = token;
        this.file = file;
    }

    public boolean process(ConsoleIO consoleIO) throws Exception
    {
        X509Certificate certificate = X509CertificateLoader.load(file, token.getJCEProvider());

        List<PublicKey> nativePublicKeys = ObjectFinding.findAllPublicKeys(token.getUserROSession());
        // When keyAssociation is null, generateId falls back to a random hex id from the token.
        KeyAssociation keyAssociation = KeyAssociator.tryToAssociate(nativePublicKeys, certificate);

        String id = generateId(keyAssociation);
        TemplateRequirementsFactory templateRequirementsFactory = TemplateRequirementsFactories.newInstance(token.getTokenInfo());
        X509PublicKeyCertificateRequirements requirements = templateRequirementsFactory.createX509PublicKeyCertificateRequirements(id);
        TemplateFactory templateFactory = new ConsoleTemplateFactory(consoleIO);
        X509PublicKeyCertificate x509PublicKeyCertificate = templateFactory.create(requirements, certificate);
        // Creation goes through a session selected from the user read-write pool, unlike the
        // read-only session used for the key search.
        LPSession session = token.getUserRWSessionPool().select();
        X509PublicKeyCertificate object = session.createObject(x509PublicKeyCertificate, X509PublicKeyCertificate.class);
        PKCS11Printer printer = new PKCS11Printer(consoleIO.getOut());
        printer.display(object);

        return true;
    }

    // Reuses the id of the matching public key if there is one, otherwise generates a random id
    private String generateId(KeyAssociation keyAssociation)
    {
        String id = null;
        if (keyAssociation == null)
            id = RNG.generateHexId(token);
        else
        {
            // A null hex string from the matched key's id also falls back to a random id.
            id = PKCS11AttributeExtractor.getByteArrayHexString(keyAssociation.getNativePublicKey().getId());
            if (id == null)
                id = RNG.generateHexId(token);
        }

        return id;
    }
}
