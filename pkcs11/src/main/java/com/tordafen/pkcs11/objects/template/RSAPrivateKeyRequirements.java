package com.tordafen.pkcs11.objects.template;

/**
 * Requirements of a RSAPrivateKey template, made by {@link TemplateRequirementsFactory}.
 */
public class RSAPrivateKeyRequirements extends TemplateRequirements {
}
