package com.tordafen.pkcs11.objects.template;

/**
 * Requirements of a AESSecretKey template, made by {@link TemplateRequirementsFactory}.
 */
public class AESSecretKeyRequirements extends TemplateRequirements {
}
