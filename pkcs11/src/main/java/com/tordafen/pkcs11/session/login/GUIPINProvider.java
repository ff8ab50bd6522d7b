/*
 * Asks the user for a token PIN through modal Swing dialogs and, after a failed login, asks
 * whether to try again. Each request builds a PINDialog or AskToRetryDialog owned by the window
 * that holds the configured parent component, then reads that dialog's result. An OK result yields
 * the typed PIN or true; any other result becomes a cancellation exception or false. The login,
 * logout and error callbacks do nothing, so the only state is the parent, GUI type and parameters.
 */
package com.tordafen.pkcs11.session.login;

import com.tordafen.pkcs11.session.login.ui.AskToRetryDialog;
import com.tordafen.pkcs11.session.login.ui.PINDialog;
import com.tordafen.pkcs11.session.login.ui.PINProviderGUIType;
import com.tordafen.pkcs11.session.login.ui.PINProviderParameters;
import com.tordafen.uiutils.DialogResult;

import java.awt.Component;
import java.awt.Window;

import javax.swing.SwingUtilities;

public class GUIPINProvider implements PINProvider {

	private Component parent;
	private PINProviderGUIType guiType;
	private PINProviderParameters parameters;

	/**
	 * Chooses the input style from the flag through PINProviderGUIType.fromValue; the parent and
	 * parameters pass through unchanged.
	 */
	public static GUIPINProvider getInstance(Component parent, boolean useKeyPadIfAvailable,
		PINProviderParameters parameters) {
		return new GUIPINProvider(parent, PINProviderGUIType.fromValue(useKeyPadIfAvailable), parameters);
	}

	/**
	 * With no parent, the dialogs get a null owner. The constructor chain ends with a fresh
	 * PINProviderParameters, so every display default applies.
	 */
	public GUIPINProvider() {
		this(null, PINProviderGUIType.PASSWORD_FIELD);
	}

	public GUIPINProvider(PINProviderGUIType guiType) {
		this(null, guiType);
	}

	public GUIPINProvider(Component parent, PINProviderGUIType guiType) {
		this(parent, guiType, new PINProviderParameters());
	}

	public GUIPINProvider(Component parent, PINProviderGUIType guiType, PINProviderParameters parameters) {
		this.parent = parent;
		this.guiType = guiType;
		this.parameters = parameters;
	}

	public GUIPINProvider(Component parent, PINProviderParameters parameters) {
		this.parent = parent;
		this.parameters = parameters;
	}

	/**
	 * @see com.tordafen.pkcs11.session.login.PINProvider#askPIN(com.tordafen.pkcs11.session.login.LoginContext)
	 */
	public char[] askPIN(LoginContext loginContext) throws PKCS11AuthenticationCanceledException {
		char[] pin = null;
		// PINDialog becomes visible and modal inside its own constructor, so this line returns
		// only after the user has closed it, and the result checked below is final.
		PINDialog pinDialog = new PINDialog(safeWindowAncestor(), loginContext, guiType, parameters);
		if (pinDialog.getDialogResult() == DialogResult.OK) {
			pin = pinDialog.getPIN();
		} else {
			// The dialog's result starts at CANCEL and only okPressed changes it. Any close other
			// than OK therefore reaches this exception instead of returning a null PIN.
			throw new PKCS11AuthenticationCanceledException(LoginMessages.getMessage("PINDialog.Cancel"));
		}
		return pin;
	}

	/**
	 * @see com.tordafen.pkcs11.session.login.PINProvider#onLoginSuccess(com.tordafen.pkcs11.session.login.LoginContext)
	 */
	public void onLoginSuccess(LoginContext loginContext) {
	}

	/**
	 * @see com.tordafen.pkcs11.session.login.PINProvider#onLogout(com.tordafen.pkcs11.session.login.LoginContext)
	 */
	public void onLogout(LoginContext loginContext) {
	}

	/**
	 * @see com.tordafen.pkcs11.session.login.PINProvider#onLoginError(com.tordafen.pkcs11.session.login.LoginContext,
	 *      java.lang.Exception)
	 */
	public void onLoginError(LoginContext loginContext, Exception error) {
	}

	/**
	 * @see com.tordafen.pkcs11.session.login.PINProvider#isAskToRetryEnabled()
	 */
	public boolean isAskToRetryEnabled() {
		return true;
	}

	/**
	 * @see com.tordafen.pkcs11.session.login.PINProvider#askToRetry(com.tordafen.pkcs11.session.login.LoginContext)
	 */
	public boolean askToRetry(LoginContext loginContext) {
		boolean ok = false;
		// Only an OK result counts as a yes; any other result returns false.
		AskToRetryDialog dialog = new AskToRetryDialog(safeWindowAncestor(), loginContext);
		if (dialog.getDialogResult() == DialogResult.OK) {
			ok = true;
		}
		return ok;
	}

	/**
	 * La finestra utilizza il componente genitore solo se è una finestra,
	 * altrimenti cerca la relativa finestra di appartenenza. Se non rientra in
	 * nessuno dei due casi, prosegue con finestra genitore pari a null.
	 */
	private Window safeWindowAncestor() {
		Window owner = null;
		if (parent != null) {
			if (parent instanceof Window) {
				owner = (Window) parent;
			} else {
				// getWindowAncestor yields null when the component is not yet inside any window,
				// and the dialog then opens without an owner.
				owner = SwingUtilities.getWindowAncestor(parent);
			}
		}
		return owner;
	}

}
