/*
 * Console action that prints one key entry by handing it to a KeyEntryDisplayer bound to the
 * console's output stream.
 */
package com.tordafen.pkcs11.test.console.key.entry;

import com.tordafen.commons.console.Action;
import com.tordafen.commons.console.ConsoleIO;
import com.tordafen.pkcs11.key.LPKeyEntry;

import java.io.PrintStream;

public class DisplayKeyEntryAction
implements Action
{

	private LPKeyEntry keyEntry;
	
	public DisplayKeyEntryAction(
		LPKeyEntry keyEntry
		) {
		this.keyEntry = keyEntry;
	}
	
	@Override
    public boolean process(
    	ConsoleIO consoleIO
    	) throws Exception {

		PrintStream out = consoleIO.getOut();
		// A displayer is built on every call, so it writes to the stream of whichever ConsoleIO is
		// passed in.
		KeyEntryDisplayer keyEntryDisplayer = new KeyEntryDisplayer(out);

		keyEntryDisplayer.display(keyEntry);

		return true;
    }

}
