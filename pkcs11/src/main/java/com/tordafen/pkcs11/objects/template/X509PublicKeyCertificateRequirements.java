package com.tordafen.pkcs11.objects.template;

/**
 * Requirements of a X509PublicKeyCertificate template, made by {@link TemplateRequirementsFactory}.
 */
public class X509PublicKeyCertificateRequirements extends TemplateRequirements {
}
