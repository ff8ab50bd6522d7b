/*
 * Writes one data object to the token directory under a name taken from its label, announcing the
 * name before writing and the resulting absolute path afterwards.
 */
package com.tordafen.pkcs11.test.console.data;

import com.tordafen.commons.console.Action;
import com.tordafen.commons.console.ConsoleIO;
import com.tordafen.pkcs11.i18n.PKCS11AttributeExtractor;
import com.tordafen.pkcs11.test.console.ConsoleMessages;
import com.tordafen.pkcs11.token.LPTokenDirectory;

import iaik.pkcs.pkcs11.objects.Data;

import java.io.File;
import java.io.PrintStream;

/**
 * Saves data to file.
 */
public class ExportDataAction implements Action {
    private LPTokenDirectory tokenDirectory;
    private Data data;
    public ExportDataAction(LPTokenDirectory tokenDirectory, Data data) {
        this.tokenDirectory = tokenDirectory;
        this.data = data;
    }
    @Override
    public boolean process(ConsoleIO consoleIO) throws Exception {
        final PrintStream out = consoleIO.getOut();
        // Compute name.
        String name = PKCS11AttributeExtractor.getCharArrayString(
                data.getLabel());
        // With no usable label the object handle in decimal becomes the name, so handle 42 gives
        // "42", while a label "notes" stays "notes".
        if (name == null) {
            name = Long.toString(data.getObjectHandle());
        }
        out.println(ConsoleMessages.getFormattedMessage(
                "ExportDataAction.Writing", name));
        // Any failure from writeData propagates out of process, so the written message is not
        // printed.
        final File file = tokenDirectory.writeData(data, name);
        out.println(ConsoleMessages.getFormattedMessage(
                "ExportDataAction.Written", name, file.getAbsolutePath()));
        return true;
    }
}
