/*
 * Writes PKCS#11 module info, slots, tokens, mechanisms, JCA providers and stored objects to a
 * PrintStream, one line per string. Each public method asks PKCS11Formatter or
 * PKCS11ObjectFormatter for a list of lines and passes it to the private display(List). Each
 * InSection variant first wraps that list in separator lines and a trailing newline.
 */
package com.tordafen.pkcs11.test.console;

import com.tordafen.pkcs11.i18n.PKCS11Formatter;
import com.tordafen.pkcs11.i18n.PKCS11ObjectFormatter;
import com.tordafen.pkcs11.token.LPTokenInfo;

import iaik.pkcs.pkcs11.Info;
import iaik.pkcs.pkcs11.objects.PKCS11Object;
import iaik.pkcs.pkcs11.wrapper.Constants;

import java.io.PrintStream;
import java.security.Provider;
import java.util.List;

public class PKCS11Printer
{
    /**
     * Printed as the first and last line of every section.
     */
    private static final String SECTION_SEPARATOR = "####################";
    private PrintStream out;

    public PKCS11Printer(PrintStream out)
    {
        this.out = out;
    }

    public void displayInfo(Info info)
    {
        display(PKCS11Formatter.getStringsInfo(info));
    }
    
    public void displayInfoInSection(Info info)
    {
        display(addSectionSeparators(
                PKCS11Formatter.getStringsInfo(info)));
    }
    
    public void displaySlot(LPTokenInfo tokenInfo)
    {
        display(PKCS11Formatter.getStringsSlot(tokenInfo));
    }

    public void displaySlotInSection(LPTokenInfo tokenInfo)
    {
        display(addSectionSeparators(
                PKCS11Formatter.getStringsSlot(tokenInfo)));
    }
    
    public void displayToken(LPTokenInfo tokenInfo)
    {
        display(PKCS11Formatter.getStringsToken(tokenInfo));
    }

    public void displayTokenInSection(LPTokenInfo tokenInfo)
    {
        display(addSectionSeparators(
                PKCS11Formatter.getStringsToken(tokenInfo)));
    }
    
    public void displayTokenInfo(LPTokenInfo tokenInfo)
    {
        display(PKCS11Formatter.getStringsTokenInfo(tokenInfo));
    }
    
    public void displayTokenInfoInSection(LPTokenInfo tokenInfo)
    {
        display(addSectionSeparators(
                PKCS11Formatter.getStringsTokenInfo(tokenInfo)));
    }
    
    public void displayMechanisms(LPTokenInfo tokenInfo)
    {
        display(PKCS11Formatter.getStringsMechanisms(tokenInfo));
    }

    public void displayMechanismsInSection(LPTokenInfo tokenInfo)
    {
        display(addSectionSeparators(
                PKCS11Formatter.getStringsMechanisms(tokenInfo)));
    }

    public void displayProvider(Provider provider)
    {
        display(PKCS11Formatter.getStringsProvider(provider));
    }
    
    public void displayProviderInSection(Provider provider)
    {
        display(addSectionSeparators(
                PKCS11Formatter.getStringsProvider(provider)));
    }
    
    /**
     * The name is overloaded with the private display(List).
     */
    public void display(PKCS11Object nativeObject)
    {
        display(PKCS11ObjectFormatter.getStrings(nativeObject));
    }
    
    public void displayInSection(PKCS11Object nativeObject)
    {
        display(addSectionSeparators(
                PKCS11ObjectFormatter.getStrings(nativeObject)));
    }

    /**
     * Changes the list it is given instead of copying it, so it works only if the formatter
     * returns a list that accepts add. For lines [a, b] the list becomes [SEP, a, b, SEP,
     * NEWLINE]. Printing NEWLINE with println adds a second line break, leaving a blank gap after
     * the section.
     */
    private List<String> addSectionSeparators(List<String> strings)
    {
        strings.add(0, SECTION_SEPARATOR);
        strings.add(SECTION_SEPARATOR);
        strings.add(Constants.NEWLINE);
        
        return strings;
    }
    
    /**
     * Each element is printed with println, in list order. An empty list prints nothing.
     */
    private void display(List<String> strings)
    {
        for (String string : strings)
        {
            out.println(string);
        }
    }

}
