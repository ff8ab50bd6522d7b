package com.tordafen.pkcs11.objects.template;

/**
 * Requirements of a RSAPublicKey template, made by {@link TemplateRequirementsFactory}.
 */
public class RSAPublicKeyRequirements extends TemplateRequirements {
}
