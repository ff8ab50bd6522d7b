package com.tordafen.commons.console;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The entries of a menu, by key, in insertion order.
 */
public class Options {

    /**
     * LinkedHashMap keeps menu lines in insertion order. Putting a key again keeps its original
     * position.
     */
    private final Map<String, Option> options = new LinkedHashMap<String, Option>();

    /**
     * Adds an option; an option with the same key is replaced.
     *
     * @return the replaced option, or null
     */
    public Option put(Option option) {
        return options.put(option.getKey(), option);
    }

    public Option get(String key) {
        return options.get(key);
    }

    public Collection<Option> values() {
        return options.values();
    }

    public void clear() {
        options.clear();
    }
}
