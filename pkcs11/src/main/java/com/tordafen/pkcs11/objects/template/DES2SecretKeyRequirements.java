package com.tordafen.pkcs11.objects.template;

/**
 * Requirements of a DES2SecretKey template, made by {@link TemplateRequirementsFactory}.
 */
public class DES2SecretKeyRequirements extends TemplateRequirements {
}
