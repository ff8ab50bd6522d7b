/*
 * Holds the byte count for random generation and lets the user change it from the console. process
 * reads one line, converts it to an integer with DEFAULT_SIZE as the fallback, and stores its
 * absolute value.
 */
package com.tordafen.pkcs11.test.console.token;

import com.tordafen.commons.console.Action;
import com.tordafen.commons.console.ConsoleIO;
import com.tordafen.commons.utils.ConversionUtils;

public class RandomSizeAction implements Action {

    private static final int DEFAULT_SIZE = 20;

    private int randomSize;

    public RandomSizeAction() {
        this(DEFAULT_SIZE);
    }

    public RandomSizeAction(int randomSize) {
        this.randomSize = randomSize;
    }

    public int getRandomSize() {
        return randomSize;
    }

    @Override
    public boolean process(ConsoleIO consoleIO) throws Exception {
        consoleIO.getOut().print("Random size in bytes: ");
        String numberString = consoleIO.getIn().readLine();
        // Math.abs turns a negative entry into a positive size, so "-16" is stored as 16.
        randomSize = Math.abs(ConversionUtils.getInteger(numberString, DEFAULT_SIZE));
        return true;
    }

}
