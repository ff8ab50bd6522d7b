/*
 * Imports a file as a new data object on the token: the whole file becomes the object's value, a
 * console template factory turns the token's data requirements plus that value into a native
 * template, and a user read-write session from the token's pool creates the object, which is then
 * printed. The requirements come from the token info, so they follow what that token reports.
 */
package com.tordafen.pkcs11.test.console.data;

import com.tordafen.commons.console.Action;
import com.tordafen.commons.console.ConsoleIO;
import com.tordafen.fileutils.FileUtilities;
import com.tordafen.pkcs11.objects.template.DataObject;
import com.tordafen.pkcs11.objects.template.DataRequirements;
import com.tordafen.pkcs11.objects.template.TemplateFactory;
import com.tordafen.pkcs11.objects.template.TemplateRequirementsFactories;
import com.tordafen.pkcs11.objects.template.TemplateRequirementsFactory;
import com.tordafen.pkcs11.session.LPSession;
import com.tordafen.pkcs11.test.console.ConsoleTemplateFactory;
import com.tordafen.pkcs11.test.console.PKCS11Printer;
import com.tordafen.pkcs11.token.LPToken;

import iaik.pkcs.pkcs11.objects.Data;

import java.io.File;

/**
 * Imports a data file.
 */
public class ImportDataAction implements Action {
    private LPToken token;
    private File file;
    /**
     * Creates import data action.
     * 
     * @param token Token
     * @param file File from which to import
     */
    public ImportDataAction(LPToken token, File file) {
        this.token = token;
        this.file = file;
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
        // The file is read fully into memory, so its size is bounded by available heap.
        byte[] value = FileUtilities.readCompleteFile(file);
        dataObject.setValue(value);
        Data nativeData = templateFactory.create(dataRequirements, 
                dataObject);
        LPSession session = token.getUserRWSessionPool().select();
        // nativeData is reassigned to what createObject returns, so the display below shows that
        // returned object rather than the template.
        nativeData = session.createObject(nativeData, Data.class);
        PKCS11Printer printer = new PKCS11Printer(consoleIO.getOut());
        printer.display(nativeData);
        return true;
    }
}
