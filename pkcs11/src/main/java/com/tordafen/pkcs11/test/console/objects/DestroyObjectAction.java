/*
 * Destroys one PKCS#11 object after a confirmation step handled by AbstractUserConfirmedAction.
 * The token and object are paired in a TokenObject given to the base class, and doAction receives
 * a TokenObject to act on. The three getters supply message keys for the confirmation prompt, the
 * confirmed outcome and the refused outcome.
 */
package com.tordafen.pkcs11.test.console.objects;

import com.tordafen.pkcs11.session.LPSessionUtils;
import com.tordafen.pkcs11.session.login.PKCS11AuthenticationException;
import com.tordafen.pkcs11.test.console.AbstractUserConfirmedAction;
import com.tordafen.pkcs11.token.LPToken;

import iaik.pkcs.pkcs11.TokenException;
import iaik.pkcs.pkcs11.objects.PKCS11Object;

/**
 * DestroyObjectAction destroys a PKCS#11 Object
 */
public class DestroyObjectAction extends AbstractUserConfirmedAction<TokenObject> {

    /**
     * Constructor
     * @param token The token
     * @param object The Object to destroy
     */
    public DestroyObjectAction(LPToken token, PKCS11Object object) {
        super(new TokenObject(token, object));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected String getAskConfirmationMessage() {
        // Like the other two getters, this returns a key in the form passed to ConsoleMessages
        // elsewhere, not display text.
        return "DestroyObjectAction.Confirmation";
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void doAction(TokenObject tokenObject) throws TokenException, PKCS11AuthenticationException {
        // Destruction goes through LPSessionUtils with the token, and can fail with a
        // TokenException or a PKCS11AuthenticationException.
        LPSessionUtils.destroyObjects(tokenObject.getToken(), tokenObject.getObject());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected String getActionConfirmedMessage() {
        return "DestroyObjectAction.Destroy";
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected String getActionRefusedMessage() {
        return "DestroyObjectAction.Alive";
    }

}
