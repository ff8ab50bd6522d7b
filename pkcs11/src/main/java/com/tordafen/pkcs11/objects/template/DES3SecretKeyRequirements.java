package com.tordafen.pkcs11.objects.template;

/**
 * Requirements of a DES3SecretKey template, made by {@link TemplateRequirementsFactory}.
 */
public class DES3SecretKeyRequirements extends TemplateRequirements {
}
