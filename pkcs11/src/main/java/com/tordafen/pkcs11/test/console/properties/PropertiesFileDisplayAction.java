/*
 * Loads one properties file and prints each string property as a formatted console message.
 */
package com.tordafen.pkcs11.test.console.properties;

import com.tordafen.commons.console.Action;
import com.tordafen.commons.console.ConsoleIO;
import com.tordafen.fileutils.PropertiesUtils;
import com.tordafen.pkcs11.test.console.ConsoleMessages;

import java.io.File;
import java.io.PrintStream;
import java.util.Properties;
import java.util.Set;

public class PropertiesFileDisplayAction implements Action {

    private File file;

    public PropertiesFileDisplayAction(final File file) {
        this.file = file;
    }

    @Override
    public boolean process(final ConsoleIO consoleIO) throws Exception {
        // The file is reloaded on every call, so edits made between runs show up.
        final Properties properties = PropertiesUtils.load(file);
        final PrintStream out = consoleIO.getOut();
        // Only keys whose key and value are both strings are listed; iteration order of this set
        // is not defined, so the printed order may vary.
        final Set<String> keys = properties.stringPropertyNames();
        for (final String key : keys) {
            out.println(ConsoleMessages.getFormattedMessage("PropertiesFileDisplayAction.Property", key,
                    properties.getProperty(key)));
        }
        return true;
    }

}
