package com.tordafen.pkcs11.objects.template;

/**
 * Requirements of a Data template, made by {@link TemplateRequirementsFactory}.
 */
public class DataRequirements extends TemplateRequirements {
}
