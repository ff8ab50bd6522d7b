package com.tordafen.pkcs11.objects.template;

/**
 * Requirements of a ECDSAPrivateKey template, made by {@link TemplateRequirementsFactory}.
 */
public class ECDSAPrivateKeyRequirements extends TemplateRequirements {
}
