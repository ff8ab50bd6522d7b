package com.tordafen.commons.console;

/**
 * A menu entry: the key typed by the user and its label.
 */
public class Option {

    private final String key;
    private final String label;

    /**
     * The key is matched exactly against the user's trimmed line, so it should carry no
     * surrounding spaces.
     */
    public Option(String key, String label) {
        this.key = key;
        this.label = label;
    }

    public String getKey() {
        return key;
    }

    public String getLabel() {
        return label;
    }
}
