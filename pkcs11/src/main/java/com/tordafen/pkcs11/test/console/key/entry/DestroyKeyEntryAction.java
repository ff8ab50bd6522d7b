/*
 * Console action that destroys one key entry on its token by calling
 * LPSessionUtils.destroyKeyEntry. The confirmation flow comes from AbstractUserConfirmedAction;
 * this subclass only supplies the entry and three dotted message keys, one for the prompt, one for
 * the confirmed outcome and one for the refused outcome.
 */
package com.tordafen.pkcs11.test.console.key.entry;

import com.tordafen.pkcs11.key.LPKeyEntry;
import com.tordafen.pkcs11.session.LPSessionUtils;
import com.tordafen.pkcs11.session.login.PKCS11AuthenticationException;
import com.tordafen.pkcs11.test.console.AbstractUserConfirmedAction;

import iaik.pkcs.pkcs11.TokenException;

public class DestroyKeyEntryAction extends AbstractUserConfirmedAction<LPKeyEntry> {
	
	public DestroyKeyEntryAction(
		LPKeyEntry keyEntry
		) {
		super(keyEntry);
	}

	@Override
	protected String getAskConfirmationMessage() {
		return "DestroyKeyEntryAction.Confirmation";
	}

	@Override
	protected void doAction(
		LPKeyEntry keyEntry
		) throws
			TokenException,
			PKCS11AuthenticationException {

		// Token and authentication failures propagate to the caller unchanged.
		LPSessionUtils.destroyKeyEntry(keyEntry);
	}

	@Override
	protected String getActionConfirmedMessage() {
		return "DestroyKeyEntryAction.Destroy";
	}

	@Override
	protected String getActionRefusedMessage() {
		return "DestroyKeyEntryAction.Alive";
	}

}
