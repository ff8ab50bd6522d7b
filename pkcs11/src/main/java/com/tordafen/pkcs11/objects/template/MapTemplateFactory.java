package com.tordafen.pkcs11.objects.template;

/**
 * Template factory that takes attribute values from a map; attributes missing from the map take
 * their default value.
 */
public class MapTemplateFactory extends AbstractTemplateFactory {

    private final TemplateAttributeMap attributeMap;

    public MapTemplateFactory(TemplateAttributeMap attributeMap) {
        this.attributeMap = attributeMap;
    }

    protected String getValue(String attributeName, AttributeValue attributeRequirement) {
        return getValue(attributeName, attributeRequirement, attributeRequirement.getValue());
    }

    protected String getValue(String attributeName, AttributeValue attributeRequirement, String defaultValue) {
        // Tested with containsKey, not null: a key mapped to null or empty overrides the default
        // and leaves the attribute unset.
        return attributeMap.containsKey(attributeName) ? attributeMap.get(attributeName) : defaultValue;
    }
}
