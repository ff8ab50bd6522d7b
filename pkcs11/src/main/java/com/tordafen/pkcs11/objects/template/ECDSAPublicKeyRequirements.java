package com.tordafen.pkcs11.objects.template;

/**
 * Requirements of a ECDSAPublicKey template, made by {@link TemplateRequirementsFactory}.
 */
public class ECDSAPublicKeyRequirements extends TemplateRequirements {
}
