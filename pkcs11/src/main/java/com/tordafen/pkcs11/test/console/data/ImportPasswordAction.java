/*
 * Stores a password typed at the console as a new data object: a prompt is printed, the characters
 * are read through readPassword, encoded as UTF-8 and set as the value, the same template path as
 * file import builds the native object, and a user read-write session from the token's pool
 * creates it before its label is printed.
 */
package com.tordafen.pkcs11.test.console.data;

import com.tordafen.commons.console.Action;
import com.tordafen.commons.console.ConsoleIO;
import com.tordafen.pkcs11.i18n.PKCS11AttributeFormatter;
import com.tordafen.pkcs11.objects.template.DataObject;
import com.tordafen.pkcs11.objects.template.DataRequirements;
import com.tordafen.pkcs11.objects.template.TemplateFactory;
import com.tordafen.pkcs11.objects.template.TemplateRequirementsFactories;
import com.tordafen.pkcs11.objects.template.TemplateRequirementsFactory;
import com.tordafen.pkcs11.session.LPSession;
import com.tordafen.pkcs11.test.console.ConsoleMessages;
import com.tordafen.pkcs11.test.console.ConsoleTemplateFactory;
import com.tordafen.pkcs11.token.LPToken;

import iaik.pkcs.pkcs11.objects.Data;

import java.nio.charset.StandardCharsets;

/**
 * Imports password.
 */
public class ImportPasswordAction implements Action {
    private LPToken token;
    /**
     * Creates import password action.
     * 
     * @param token Token
     */
    public ImportPasswordAction(LPToken token) {
        this.token = token;
    }
    @Override
    public boolean process(final ConsoleIO consoleIO) throws Exception {
        TemplateRequirementsFactory templateRequirementsFactory = 
                TemplateRequirementsFactories.newInstance(
                        token.getTokenInfo());
        DataRequirements dataRequirements = 
                templateRequirementsFactory.createDataRequirements();
        TemplateFactory templateFactory = new ConsoleTemplateFactory(consoleIO);
        DataObject dataObject = new DataObject();
        consoleIO.getOut().print(ConsoleMessages.getMessage("Password"));
        // readPassword returns a char array, which is turned into a String only so it can be
        // encoded.
        char[] password =  consoleIO.getIn().readPassword();
        // The value is the UTF-8 encoding, so a character such as "é" takes two bytes and "abc"
        // takes three.
        dataObject.setValue(new String(password).getBytes(StandardCharsets.UTF_8));
        Data nativeData =
                templateFactory.create(dataRequirements, dataObject);
        LPSession session = token.getUserRWSessionPool().select();
        nativeData = session.createObject(nativeData, Data.class);
        // Only the label of the created object is printed here, not its value.
        consoleIO.getOut().println(PKCS11AttributeFormatter.getString(
                nativeData.getLabel()));
        return true;
    }
}
