package com.tordafen.pkcs11.objects.template;

import com.tordafen.commons.utils.predicate.TriState;

/**
 * Requirement on one template attribute: TRUE means required, TRUE_OR_FALSE optional, FALSE not
 * asked; the value is the default offered. Immutable.
 */
public class AttributeValue {

    private final TriState state;
    private final String value;

    /**
     * Optional with an empty default, which leaves the attribute unset when taken.
     */
    public AttributeValue() {
        this(TriState.TRUE_OR_FALSE, "");
    }

    public AttributeValue(TriState state) {
        this(state, "");
    }

    /**
     * Neither argument is checked; a null value also leaves the attribute unset.
     */
    public AttributeValue(TriState state, String value) {
        this.state = state;
        this.value = value;
    }

    public TriState getState() {
        return state;
    }

    public String getValue() {
        return value;
    }
}
