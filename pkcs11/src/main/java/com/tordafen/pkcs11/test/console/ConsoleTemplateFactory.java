/*
 * Builds PKCS#11 key and certificate objects whose attribute values are typed in at the console.
 * Each typed create overload prints a localized heading for its object kind and only then calls
 * the inherited create, so anything the base factory prompts for during that call appears under
 * the heading. The two getValue methods turn an attribute name into a localized label and hand it,
 * with its requirement and any default, to one AttributePrompter. That prompter and the headings
 * use the same ConsoleIO, so prompts and headings go to the same console.
 */
package com.tordafen.pkcs11.test.console;

import com.tordafen.commons.console.ConsoleIO;
import com.tordafen.pkcs11.i18n.PKCS11Messages;
import com.tordafen.pkcs11.objects.template.AESSecretKeyRequirements;
import com.tordafen.pkcs11.objects.template.AbstractTemplateFactory;
import com.tordafen.pkcs11.objects.template.AttributeValue;
import com.tordafen.pkcs11.objects.template.DES2SecretKeyRequirements;
import com.tordafen.pkcs11.objects.template.DES3SecretKeyRequirements;
import com.tordafen.pkcs11.objects.template.DESSecretKeyRequirements;
import com.tordafen.pkcs11.objects.template.ECDSAPrivateKeyRequirements;
import com.tordafen.pkcs11.objects.template.ECDSAPublicKeyRequirements;
import com.tordafen.pkcs11.objects.template.RSAPrivateKeyRequirements;
import com.tordafen.pkcs11.objects.template.RSAPublicKeyRequirements;
import com.tordafen.pkcs11.objects.template.TemplateException;
import com.tordafen.pkcs11.objects.template.X509PublicKeyCertificateRequirements;

import iaik.pkcs.pkcs11.objects.AESSecretKey;
import iaik.pkcs.pkcs11.objects.DES2SecretKey;
import iaik.pkcs.pkcs11.objects.DES3SecretKey;
import iaik.pkcs.pkcs11.objects.DESSecretKey;
import iaik.pkcs.pkcs11.objects.ECDSAPrivateKey;
import iaik.pkcs.pkcs11.objects.ECDSAPublicKey;
import iaik.pkcs.pkcs11.objects.RSAPrivateKey;
import iaik.pkcs.pkcs11.objects.RSAPublicKey;
import iaik.pkcs.pkcs11.objects.X509PublicKeyCertificate;

/*
 * Template factory that uses the console to prompt the user for attribute
 * values.
 */
public class ConsoleTemplateFactory extends AbstractTemplateFactory
{
    /**
     * Output side of the console; it receives the headings, and the same instance is given to the
     * prompter in the constructor.
     */
    private ConsoleIO consoleIO;
    /**
     * Created once per factory and reused for every attribute prompt, whatever the object kind.
     */
    private AttributePrompter prompter;
    
    public ConsoleTemplateFactory(ConsoleIO consoleIO)
    {
        this.consoleIO = consoleIO;
        this.prompter = new AttributePrompter(consoleIO);
    }

    /**
     * One of nine overloads that differ only in message key and return type. A TemplateException
     * from the base class propagates unchanged, after the heading has already been printed.
     */
    public RSAPrivateKey create(RSAPrivateKeyRequirements requirements)
            throws TemplateException
    {
        consoleIO.getOut().println(PKCS11Messages.getMessage("RSAPrivateKey"));
        return super.create(requirements);
    }
    
    public RSAPublicKey create(RSAPublicKeyRequirements requirements)
            throws TemplateException
    {
        consoleIO.getOut().println(PKCS11Messages.getMessage("RSAPublicKey"));
        return super.create(requirements);
    }
    
    public ECDSAPrivateKey create(ECDSAPrivateKeyRequirements requirements)
            throws TemplateException
    {
        consoleIO.getOut().println(PKCS11Messages.getMessage("ECDSAPrivateKey"));
        return super.create(requirements);
    }
    
    public ECDSAPublicKey create(ECDSAPublicKeyRequirements requirements)
            throws TemplateException
    {
        consoleIO.getOut().println(PKCS11Messages.getMessage("ECDSAPublicKey"));
        return super.create(requirements);
    }
    
    public AESSecretKey create(AESSecretKeyRequirements requirements)
            throws TemplateException
    {
        consoleIO.getOut().println(PKCS11Messages.getMessage("AESSecretKey"));
        return super.create(requirements);
    }
    
    public DESSecretKey create(DESSecretKeyRequirements requirements)
            throws TemplateException
    {
        consoleIO.getOut().println(PKCS11Messages.getMessage("DESSecretKey"));
        return super.create(requirements);
    }
    
    public DES2SecretKey create(DES2SecretKeyRequirements requirements)
            throws TemplateException
    {
        consoleIO.getOut().println(PKCS11Messages.getMessage("DES2SecretKey"));
        return super.create(requirements);
    }
    
    public DES3SecretKey create(DES3SecretKeyRequirements requirements)
            throws TemplateException
    {
        consoleIO.getOut().println(PKCS11Messages.getMessage("DES3SecretKey"));
        return super.create(requirements);
    }
    
    public X509PublicKeyCertificate create(X509PublicKeyCertificateRequirements requirements)
    		throws TemplateException
    {
        consoleIO.getOut().println(PKCS11Messages.getMessage("X509PublicKeyCertificate"));
        return super.create(requirements);
    }

    /**
     * The attribute name serves as a message key, so the label shown is the localized text rather
     * than the raw name. The requirement passes through untouched for the prompter to apply.
     */
    protected String getValue(String attributeName,
            AttributeValue attributeRequirement)
    {   
        return prompter.prompt(
                PKCS11Messages.getMessage(attributeName),
                attributeRequirement);
    }

    /**
     * Same as the two-argument form, but the default value is also passed on to the prompter.
     */
    protected String getValue(String attributeName,
            AttributeValue attributeRequirement, String defaultValue)
    {
        return prompter.prompt(
                PKCS11Messages.getMessage(attributeName),
                attributeRequirement,
                defaultValue);
    }

}
