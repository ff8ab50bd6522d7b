/*
 * Action that asks the session returned by the token's getUserROSession for an object's size. It
 * formats that size with FileSizeDisplayer and prints it on the console's output stream inside a
 * localized message.
 */
package com.tordafen.pkcs11.test.console.objects;

import com.tordafen.commons.console.Action;
import com.tordafen.commons.console.ConsoleIO;
import com.tordafen.fileutils.FileSizeDisplayer;
import com.tordafen.pkcs11.i18n.PKCS11Messages;
import com.tordafen.pkcs11.session.LPSession;
import com.tordafen.pkcs11.token.LPToken;

import iaik.pkcs.pkcs11.objects.PKCS11Object;

public class ObjectSizeAction implements Action {
	private LPToken token;
	private PKCS11Object object;
	
	public ObjectSizeAction(LPToken token, PKCS11Object object) {
		this.token = token;
		this.object = object;
	}
	@Override
	public boolean process(ConsoleIO consoleIO) throws Exception {
		LPSession session = token.getUserROSession();
		// The object must belong to this token, since its size is read through this token's
		// session.
		long size = session.getObjectSize(object);
		consoleIO.getOut().println(
				PKCS11Messages.getFormattedMessage(
				"Object.size",
				FileSizeDisplayer.getFileSize(
						size,
						(short) 0)));
		return true;
	}
}
