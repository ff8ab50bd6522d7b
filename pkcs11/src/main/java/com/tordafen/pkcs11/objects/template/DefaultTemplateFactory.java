package com.tordafen.pkcs11.objects.template;

/**
 * Template factory that asks nobody: each attribute takes its default value.
 */
public class DefaultTemplateFactory extends AbstractTemplateFactory {

    protected String getValue(String attributeName, AttributeValue attributeRequirement) {
        // An empty default leaves the attribute unset, even when it is required.
        return attributeRequirement.getValue();
    }

    protected String getValue(String attributeName, AttributeValue attributeRequirement, String defaultValue) {
        return defaultValue;
    }
}
