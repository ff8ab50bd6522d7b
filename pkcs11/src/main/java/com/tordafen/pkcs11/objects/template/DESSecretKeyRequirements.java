package com.tordafen.pkcs11.objects.template;

/**
 * Requirements of a DESSecretKey template, made by {@link TemplateRequirementsFactory}.
 */
public class DESSecretKeyRequirements extends TemplateRequirements {
}
