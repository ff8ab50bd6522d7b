/*
 * Builds the console menu of operations for one PKCS#11 object and turns the user's chosen key
 * into an Action. createOptions tests the object's type once and adds one group of type-specific
 * options. For keys, it also checks the wrap, unwrap and extractable attributes. createAction
 * checks only the broad type (certificate, Key or Data) for each key, not the attribute that
 * decided whether the option was shown. Certificate actions first convert the token object to an
 * X509Certificate with the token's JCE provider. The token, object and console are fixed when the
 * menu is constructed.
 */
package com.tordafen.pkcs11.test.console.objects;

import com.tordafen.commons.console.AbstractMenu;
import com.tordafen.commons.console.Action;
import com.tordafen.commons.console.ConsoleIO;
import com.tordafen.commons.console.NoAction;
import com.tordafen.commons.console.Option;
import com.tordafen.commons.console.Options;
import com.tordafen.commons.console.QuitMenuAction;
import com.tordafen.pkcs11.i18n.PKCS11AttributeExtractor;
import com.tordafen.pkcs11.i18n.PKCS11ObjectFormatter;
import com.tordafen.pkcs11.provider.certificates.X509CertificateFactory;
import com.tordafen.pkcs11.test.console.ConsoleMessages;
import com.tordafen.pkcs11.test.console.certificates.DisplayCertificateInfoAction;
import com.tordafen.pkcs11.test.console.certificates.ExportCertificatePathAction;
import com.tordafen.pkcs11.test.console.certificates.PrintCertificatePathAction;
import com.tordafen.pkcs11.test.console.data.ExportDataAction;
import com.tordafen.pkcs11.test.console.key.ExtractableKeyListMenuAction;
import com.tordafen.pkcs11.test.console.key.UnwrappableKeyFileListMenuAction;
import com.tordafen.pkcs11.test.console.key.WrappingKeyListMenuAction;
import com.tordafen.pkcs11.token.LPToken;

import iaik.pkcs.pkcs11.objects.Data;
import iaik.pkcs.pkcs11.objects.Key;
import iaik.pkcs.pkcs11.objects.PKCS11Object;
import iaik.pkcs.pkcs11.objects.PrivateKey;
import iaik.pkcs.pkcs11.objects.PublicKey;
import iaik.pkcs.pkcs11.objects.SecretKey;
import iaik.pkcs.pkcs11.objects.X509PublicKeyCertificate;

import java.io.IOException;
import java.security.cert.X509Certificate;

public class ObjectOperationMenu extends AbstractMenu {
	/**
	 * Keys the user types to pick an option; createOptions and createAction must use the same
	 * values, and none of them may be "q", which createAction maps to leaving the menu.
	 */
	private static final String DISPLAY_OBJECT_INFORMATION = "0";
	private static final String DISPLAY_OBJECT_SIZE = "1";
	private static final String DESTROY_OBJECT = "2";
	private static final String DISPLAY_CERTIFICATE_INFO = "3";
	private static final String PRINT_CERTIFICATE = "4";
	private static final String EXPORT_CERTIFICATE = "5";
	private static final String WRAP_A_KEY = "6";
	private static final String UNWRAP_A_KEY = "7";
	private static final String WRAP_THIS_KEY = "8";
	private static final String EXPORT_DATA = "9";
	
	/**
	 * Passed on to the actions; it supplies sessions, the export directory and the JCE provider
	 * used for certificate conversion.
	 */
	private LPToken token;
	private PKCS11Object object;
	/**
	 * Used only for its error stream, where failed certificate conversions print their stack
	 * trace.
	 */
	private ConsoleIO consoleIO;
	
	public ObjectOperationMenu(LPToken token, PKCS11Object object, ConsoleIO consoleIO) {
		this.token = token;
		this.object = object;
		this.consoleIO = consoleIO;
	}
	@Override
	public String getTitle() {
		// The title embeds a description of the object, so each object gets its own heading.
		return ConsoleMessages.getFormattedMessage(
				"ObjectOperationMenu.Title",
				PKCS11ObjectFormatter.createObjectDescription(object));
	}
	@Override
	public Options createOptions() {
		// The previous-menu option and options 0 to 2 are offered for every object type; the rest
		// depend on the branches below.
		Options options = new Options();
		options.put(ConsoleMessages.PREVIOUS_MENU);
		options.put(new Option(DISPLAY_OBJECT_INFORMATION,
				ConsoleMessages.getMessage(
				"ObjectOperationMenu.DisplayObject")));
		options.put(new Option(DISPLAY_OBJECT_SIZE,
				ConsoleMessages.getMessage(
				"ObjectOperationMenu.ObjectSize")));
		options.put(new Option(DESTROY_OBJECT,
				ConsoleMessages.getMessage(
				"ObjectOperationMenu.DestroyObject")));
		// The else-if chain adds options for at most one type group; an object matching none of
		// the types gets only the common options.
		if(object instanceof X509PublicKeyCertificate) {
			options.put(new Option(DISPLAY_CERTIFICATE_INFO,
					ConsoleMessages.getMessage(
					"ObjectOperationMenu.DisplayCertificateInfo")));
			options.put(new Option(PRINT_CERTIFICATE,
					ConsoleMessages.getMessage(
					"ObjectOperationMenu.PrintCertificate")));
			options.put(new Option(EXPORT_CERTIFICATE,
					ConsoleMessages.getMessage(
					"ObjectOperationMenu.ExportCertificate")));
		}else if(object instanceof PublicKey) {
			PublicKey publicKey = (PublicKey)object;
			definePublicKeyOptions(options, publicKey);
		} else if(object instanceof PrivateKey) {
			PrivateKey privateKey = (PrivateKey)object;
			definePrivateKeyOptions(options, privateKey);
		} else if(object instanceof SecretKey) {
			SecretKey secretKey = (SecretKey)object;
			defineSecretKeyOptions(options, secretKey);
		} else if(object instanceof Data) {
			options.put(new Option(EXPORT_DATA,
					ConsoleMessages.getMessage(
					"ObjectOperationMenu.ExportData")));
		}
		return options;
	}
	/**
	 * A public key only offers wrapping another key, and only when its wrap attribute reads as
	 * true.
	 */
	private void definePublicKeyOptions(Options options, PublicKey publicKey) {
		if(PKCS11AttributeExtractor.getBoolean(publicKey.getWrap())) {
			options.put(new Option(WRAP_A_KEY,
					ConsoleMessages.getMessage(
					"ObjectOperationMenu.WrapAKey")));
		}
	}
	/**
	 * A private key offers unwrapping when its unwrap attribute is true and wrapping itself when
	 * it is extractable; both, one or neither may appear.
	 */
	private void definePrivateKeyOptions(Options options, PrivateKey privateKey) {
		if(PKCS11AttributeExtractor.getBoolean(privateKey.getUnwrap())) {
			options.put(new Option(UNWRAP_A_KEY,
					ConsoleMessages.getMessage(
					"ObjectOperationMenu.UnwrapAKey")));
		}
		if(PKCS11AttributeExtractor.getBoolean(privateKey.getExtractable())) {
			options.put(new Option(WRAP_THIS_KEY,
					ConsoleMessages.getMessage(
					"ObjectOperationMenu.WrapThisKey")));
		}
	}
	/**
	 * A secret key is checked for all three capabilities, so it can show options 6, 7 and 8
	 * together.
	 */
	private void defineSecretKeyOptions(Options options, SecretKey secretKey) {
		if(PKCS11AttributeExtractor.getBoolean(secretKey.getWrap())) {
			options.put(new Option(WRAP_A_KEY,
					ConsoleMessages.getMessage(
					"ObjectOperationMenu.WrapAKey")));
		}
		if(PKCS11AttributeExtractor.getBoolean(secretKey.getUnwrap())) {
			options.put(new Option(UNWRAP_A_KEY,
					ConsoleMessages.getMessage(
					"ObjectOperationMenu.UnwrapAKey")));
		}
		if(PKCS11AttributeExtractor.getBoolean(secretKey.getExtractable())) {
			options.put(new Option(WRAP_THIS_KEY,
					ConsoleMessages.getMessage(
					"ObjectOperationMenu.WrapThisKey")));
		}
	}
	@Override
	public String getPrompt() {
		return ConsoleMessages.getMessage(
				"ObjectOperationMenu.Prompt");
	}
	@Override
	public Action createAction(Option option) {
		Action action = null;
		String key = option.getKey();
		// Checked first so that quitting never depends on the object's type.
		if(key.equals("q")) {
			action = QuitMenuAction.INSTANCE;
		} else if(key.equals(DISPLAY_OBJECT_INFORMATION)) {
			action = new DisplayObjectAction(object);
		} else if(key.equals(DISPLAY_OBJECT_SIZE)) {
			action = new ObjectSizeAction(token, object);
		} else if(key.equals(DESTROY_OBJECT)) {
			action = new DestroyObjectAction(token, object);
		} else if(isDisplayCertificateInfoAction(key)) {
			action = tryToCreateDisplayCertificateAction();
		} else if(isPrintCertificateAction(key)) {
			action = tryToCreatePrintCertificateAction();
		} else if(isExportCertificateAction(key)) {
			action = tryToCreateExportCertificateAction();
		} else if(isWrapAKeyAction(key)) {
			// The cast to Key relies on the instanceof check in isWrapAKeyAction; the same holds
			// for the two branches below.
			action = new ExtractableKeyListMenuAction(token, (Key)object);
		} else if(isUnwrapAKeyAction(key)) {
			action = new UnwrappableKeyFileListMenuAction(token, (Key)object);
		} else if(isWrapThisKeyAction(key)) {
			action = new WrappingKeyListMenuAction(token, (Key)object);
		} else if(isExportDataAction(key)) {
			// Exported data goes under the token's own directory.
			action = new ExportDataAction(token.getTokenDirectory(), (Data)object);
		} else {
			// Any key that matched no branch, including unknown input, yields NoAction.
			action = NoAction.INSTANCE;
		}
		return action;
	}
	private boolean isDisplayCertificateInfoAction(String key) {
		return (key.equals(DISPLAY_CERTIFICATE_INFO) && (object instanceof X509PublicKeyCertificate));
	}
	private boolean isPrintCertificateAction(String key) {
		return (key.equals(PRINT_CERTIFICATE) && (object instanceof X509PublicKeyCertificate));
	}
	private boolean isExportCertificateAction(String key) {
		return (key.equals(EXPORT_CERTIFICATE) && (object instanceof X509PublicKeyCertificate));
	}
	private boolean isWrapAKeyAction(String key) {
		return (key.equals(WRAP_A_KEY) && (object instanceof Key));
	}
	private boolean isUnwrapAKeyAction(String key) {
		return (key.equals(UNWRAP_A_KEY) && (object instanceof Key));
	}
	private boolean isWrapThisKeyAction(String key) {
		return (key.equals(WRAP_THIS_KEY) && (object instanceof Key));
	}
	private boolean isExportDataAction(String key) {
		return (key.equals(EXPORT_DATA) && (object instanceof Data));
	}
	/**
	 * All three tryToCreate methods share one pattern: convert the object, wrap the certificate in
	 * an action, and fall back to NoAction on failure.
	 */
	private Action tryToCreateDisplayCertificateAction() {
		Action action = null;
		try {
			X509Certificate certificate = convertAsCertificate();
			action = new DisplayCertificateInfoAction(certificate);
		} catch (Exception e) {
			e.printStackTrace(consoleIO.getErr());
			action = NoAction.INSTANCE;
		}
		return action;
	}
	private Action tryToCreatePrintCertificateAction() {
		Action action = null;
		try {
			X509Certificate certificate = convertAsCertificate();
			action = new PrintCertificatePathAction(certificate);
		} catch (Exception e) {
			e.printStackTrace(consoleIO.getErr());
			action = NoAction.INSTANCE;
		}
		return action;
	}
	private Action tryToCreateExportCertificateAction() {
		Action action = null;
		try {
			X509Certificate certificate = convertAsCertificate();
			// Unlike the display and print actions, the export action also needs the token
			// directory as its target location.
			action = new ExportCertificatePathAction(token.getTokenDirectory(), certificate);
		} catch (Exception e) {
			e.printStackTrace(consoleIO.getErr());
			action = NoAction.INSTANCE;
		}
		return action;
	}
	/**
	 * Callers must have confirmed that the object is an X509PublicKeyCertificate, because the cast
	 * here is unchecked.
	 */
	private X509Certificate convertAsCertificate() throws IOException {
		return X509CertificateFactory.convert((X509PublicKeyCertificate)object, token.getJCEProvider());
	}
}
