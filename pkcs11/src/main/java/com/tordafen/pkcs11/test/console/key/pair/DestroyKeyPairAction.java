/*
 * Wraps removal of a key pair from its token in the confirmed-action pattern of
 * AbstractUserConfirmedAction. The pair goes to the superclass, and doAction deletes it through
 * LPSessionUtils. Three methods supply dotted message keys for the question and the two outcomes.
 */
package com.tordafen.pkcs11.test.console.key.pair;

import com.tordafen.pkcs11.provider.keys.TokenKeyPair;
import com.tordafen.pkcs11.session.LPSessionUtils;
import com.tordafen.pkcs11.session.login.PKCS11AuthenticationException;
import com.tordafen.pkcs11.test.console.AbstractUserConfirmedAction;

import iaik.pkcs.pkcs11.TokenException;

public class DestroyKeyPairAction extends AbstractUserConfirmedAction<TokenKeyPair> {

	public DestroyKeyPairAction(TokenKeyPair keyPair) {
		super(keyPair);
	}

	@Override
	protected String getAskConfirmationMessage() {
		return "DestroyKeyPairAction.Confirmation";
	}

	@Override
	protected void doAction(TokenKeyPair keyPair)
			throws TokenException, PKCS11AuthenticationException {
		// Neither TokenException nor PKCS11AuthenticationException is caught here; both propagate
		// out of doAction.
		LPSessionUtils.destroyKeyPair(keyPair);
	}

	@Override
	protected String getActionConfirmedMessage() {
		return "DestroyKeyPairAction.Destroy";
	}

	@Override
	protected String getActionRefusedMessage() {
		return "DestroyKeyPairAction.Alive";
	}
}
