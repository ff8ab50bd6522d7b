/*
 * Checks MessageRetriever against the bundle named after this test class. It covers enum-constant
 * keys, formatted messages and the marker text given for a missing key.
 */
package com.tordafen.commons.utils;

import static org.junit.Assert.assertEquals;

import java.util.ResourceBundle;

import org.junit.Test;

public class MessageRetrieverTest {

    enum Mode { FAST }

    // Loaded from com/tordafen/commons/utils/MessageRetrieverTest.properties.
    private final ResourceBundle bundle = BundleHelper.getBundle(MessageRetrieverTest.class);

    @Test
    public void enumKeyIsSimpleClassNameDotConstant() {
        // Mode.FAST is looked up under the key "Mode.FAST".
        assertEquals("Fast mode", MessageRetriever.getString(bundle, Mode.FAST));
    }

    @Test
    public void formattedAndMissingKeys() {
        assertEquals("Size: 12 of a", MessageRetriever.getFormattedString(bundle, "Size", 12, "a"));
        // A missing key gives the key between exclamation marks instead of an exception.
        assertEquals("!Absent!", MessageRetriever.getString(bundle, "Absent"));
    }
}
