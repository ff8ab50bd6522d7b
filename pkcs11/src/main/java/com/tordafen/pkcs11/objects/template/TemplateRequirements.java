package com.tordafen.pkcs11.objects.template;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * What a template factory puts in a template: fixed values set as they are, then the attributes
 * whose values the factory asks for, in order. A default value given for an attribute (e.g. from
 * the certificate being imported) is offered instead of the requirement's own.
 */
public abstract class TemplateRequirements {

    /**
     * The order of fixed values is unspecified, so they must not depend on one another.
     */
    private final TemplateAttributeMap fixedValues = new TemplateAttributeMap();
    /**
     * Linked, so attributes are asked in insertion order; putting an existing key again keeps its
     * first position.
     */
    private final Map<String, AttributeValue> attributes = new LinkedHashMap<String, AttributeValue>();
    /**
     * Mutable and handed out by reference; a factory may add a label default here.
     */
    private final Map<String, String> defaultValues = new HashMap<String, String>();

    public TemplateAttributeMap getFixedValues() {
        return fixedValues;
    }

    public Map<String, AttributeValue> getAttributes() {
        return attributes;
    }

    public Map<String, String> getDefaultValues() {
        return defaultValues;
    }
}
