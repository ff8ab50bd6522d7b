/*
 * Menu of operations on a single key entry, titled with the subject name of the first certificate
 * in its path. createOptions always offers the display, destroy, certificate, digest choice,
 * signing and benchmark options. It adds the wrap, unwrap and wrap-this-key options only when the
 * token key attributes allow them. createAction maps each option key to an action. One
 * DigestAlgorithmMenuAction lives as long as the menu, so the algorithm picked through option 6 is
 * the one the signing and benchmark actions receive.
 */
package com.tordafen.pkcs11.test.console.key.entry;

import com.tordafen.commons.console.AbstractMenu;
import com.tordafen.commons.console.Action;
import com.tordafen.commons.console.ConsoleIO;
import com.tordafen.commons.console.NoAction;
import com.tordafen.commons.console.Option;
import com.tordafen.commons.console.Options;
import com.tordafen.commons.console.QuitMenuAction;
import com.tordafen.pkcs11.i18n.PKCS11AttributeExtractor;
import com.tordafen.pkcs11.key.LPKeyEntry;
import com.tordafen.pkcs11.provider.keys.TokenPrivateKey;
import com.tordafen.pkcs11.provider.keys.TokenPublicKey;
import com.tordafen.pkcs11.test.console.ConsoleMessages;
import com.tordafen.pkcs11.test.console.certificates.DisplayCertificateInfoAction;
import com.tordafen.pkcs11.test.console.certificates.DisplayCertificatePathAction;
import com.tordafen.pkcs11.test.console.certificates.ExportCertificatePathAction;
import com.tordafen.pkcs11.test.console.certificates.PrintCertificatePathAction;
import com.tordafen.pkcs11.test.console.key.DigestAlgorithmMenuAction;
import com.tordafen.pkcs11.test.console.key.ExtractableKeyListMenuAction;
import com.tordafen.pkcs11.test.console.key.UnwrappableKeyFileListMenuAction;
import com.tordafen.pkcs11.test.console.key.WrappingKeyListMenuAction;

import java.security.cert.X509Certificate;

public class KeyEntryOperationMenu
extends AbstractMenu
{

	/**
	 * createAction compares the entered key against these strings with equals, so each key must be
	 * distinct and must differ from the quit key "q".
	 */
	private final static String DISPLAY_KEY_INFO = "0"; 
	private final static String DESTROY_KEY_ENTRY = "1"; 
	private final static String DISPLAY_CERTIFICATE_INFO = "2";
	private final static String DISPLAY_CERTIFICATE_PATH = "3";
	private final static String PRINT_CERTIFICATE_PATH = "4";
	private final static String EXPORT_CERTIFICATE_PATH = "5"; 
	private final static String CHOOSE_DIGEST_ALGORITHM = "6";
	private final static String SIGN = "7";
	private final static String SIGNATURE_BENCHMARK = "8";
	private final static String WRAP_A_KEY_BY_USING_PUBLIC_KEY = "9";
	private final static String UNWRAP_A_KEY_BY_USING_PRIVATE_KEY = "10";
	private final static String WRAP_THIS_PRIVATE_KEY = "11";

	private LPKeyEntry keyEntry;
	/**
	 * Assigned only in the constructor and shared by the digest choice option and the sign and
	 * benchmark actions, so a chosen algorithm lasts across menu rounds.
	 */
	private DigestAlgorithmMenuAction digestAlgorithmMenuAction;
	private ConsoleIO consoleIO;

	public KeyEntryOperationMenu(
		LPKeyEntry keyEntry,
		ConsoleIO consoleIO
		) {
		this.keyEntry = keyEntry;
		digestAlgorithmMenuAction = new DigestAlgorithmMenuAction(); 
		this.consoleIO = consoleIO;
	}
	
	@Override
	public String getTitle() {
		X509Certificate[] certificates = keyEntry.getCertificatePath();
		// Assumes a non-empty certificate path; the title uses the subject of element 0.
		X509Certificate signerCertificate = certificates[0];
		
		return ConsoleMessages.getFormattedMessage(
			"KeyEntryOperationMenu.Title",
			signerCertificate.getSubjectX500Principal().getName()
			);
	}

	@Override
	public Options createOptions() {
		Options options = new Options();
		
		options.put(ConsoleMessages.PREVIOUS_MENU);
		
		options.put(new Option(DISPLAY_KEY_INFO,     ConsoleMessages.getMessage("KeyEntryOperationMenu.DisplayKeyInfo")));
		options.put(new Option(DESTROY_KEY_ENTRY,     ConsoleMessages.getMessage("KeyEntryOperationMenu.DestroyKeyInfo")));
		options.put(new Option(DISPLAY_CERTIFICATE_INFO,     ConsoleMessages.getMessage("KeyEntryOperationMenu.DisplayCertificateInfo")));
		options.put(new Option(DISPLAY_CERTIFICATE_PATH,     ConsoleMessages.getMessage("KeyEntryOperationMenu.DisplayCertificatePath")));
		options.put(new Option(PRINT_CERTIFICATE_PATH,       ConsoleMessages.getMessage("KeyEntryOperationMenu.PrintCertificatePath")));
		options.put(new Option(EXPORT_CERTIFICATE_PATH,      ConsoleMessages.getMessage("KeyEntryOperationMenu.ExportCertificatePath")));
		// The label is formatted with the algorithm that is current when the options are built, so
		// a later choice shows only after createOptions runs again.
		options.put(new Option(CHOOSE_DIGEST_ALGORITHM, ConsoleMessages.getFormattedMessage("KeyEntryOperationMenu.ChooseDigestAlgorithm", digestAlgorithmMenuAction.getCurrentAlgorithm())));
		options.put(new Option(SIGN,         ConsoleMessages.getMessage("KeyEntryOperationMenu.Signature")));
		options.put(new Option(SIGNATURE_BENCHMARK,      ConsoleMessages.getMessage("KeyEntryOperationMenu.SignatureBenchmark")));

		// Reading key attributes can throw. The catch keeps the options added before the failure,
		// so an error while checking the private key still leaves the public-key wrap option in
		// place.
		try {
			TokenPublicKey publicKey = keyEntry.getTokenPublicKey();
			
			if (publicKey != null) {
				// Offered only when the public key exists and its wrap attribute reads true.
				if (PKCS11AttributeExtractor.getBoolean(publicKey.getNativeKey().getWrap())) {
					options.put(
						new Option(WRAP_A_KEY_BY_USING_PUBLIC_KEY, ConsoleMessages.getMessage("KeyEntryOperationMenu.WrapWithPublicKey"))
					);
				}
			}

			TokenPrivateKey privateKey = keyEntry.getTokenPrivateKey();
			
			if (privateKey != null) {
				// Unwrap needs the unwrap attribute and wrap-this-key needs the extractable
				// attribute. The two checks are independent, so either option, both or neither may
				// appear.
				if (PKCS11AttributeExtractor.getBoolean(privateKey.getNativeKey().getUnwrap())) {
					options.put(
						new Option(UNWRAP_A_KEY_BY_USING_PRIVATE_KEY, ConsoleMessages.getMessage("KeyEntryOperationMenu.UnwrapWithPrivateKey"))
					);
				}
				if (PKCS11AttributeExtractor.getBoolean(privateKey.getNativeKey().getExtractable())) {
					options.put(
						new Option(WRAP_THIS_PRIVATE_KEY, ConsoleMessages.getMessage("KeyEntryOperationMenu.WrapThisPrivateKey"))
					);
				}
			}
			
		} catch(Exception e) {
			e.printStackTrace(consoleIO.getErr());
		}

		return options;
	}

	@Override
	public String getPrompt() {
		return ConsoleMessages.getMessage("KeyEntryOperationMenu.Prompt");
	}

	@Override
    public Action createAction(
    	Option option
    	) {

	    Action action = null;
		String key = option.getKey();
		
		// Each branch tests one key. An unlisted key such as "12" falls through to NoAction. Keys
		// 9 to 11 are accepted here even when createOptions did not offer them.
		if (key.equals("q")) {

			action = QuitMenuAction.INSTANCE;

		} else if (key.equals(DISPLAY_KEY_INFO)) {

			action = new DisplayKeyEntryAction(keyEntry);

		} else if (key.equals(DESTROY_KEY_ENTRY)) {

			action = new DestroyKeyEntryAction(keyEntry);

		} else if (key.equals(DISPLAY_CERTIFICATE_INFO)) {

			action = new DisplayCertificateInfoAction(keyEntry.getCertificatePath());

		} else if (key.equals(DISPLAY_CERTIFICATE_PATH)) {

			action = new DisplayCertificatePathAction(keyEntry.getCertificatePath());

		} else if (key.equals(PRINT_CERTIFICATE_PATH)) {

			action = new PrintCertificatePathAction(keyEntry.getCertificatePath());

		} else if (key.equals(EXPORT_CERTIFICATE_PATH)) {

			action = new ExportCertificatePathAction(
				keyEntry.getToken().getTokenDirectory(),
				keyEntry.getCertificatePath()
				);

		} else if (key.equals(CHOOSE_DIGEST_ALGORITHM)) {

			// Hands out the shared instance rather than a new one, so the algorithm it records
			// stays visible to later sign and benchmark choices.
			action = digestAlgorithmMenuAction;

		} else if (key.equals(SIGN)) {

			// The algorithm is read when the action is created, so it stays fixed for that action.
			action = new KeyEntrySignAction(keyEntry, digestAlgorithmMenuAction.getCurrentAlgorithm());

		} else if (key.equals(SIGNATURE_BENCHMARK)) {

			action = new KeyEntrySignatureBenchmarkAction(keyEntry, digestAlgorithmMenuAction.getCurrentAlgorithm());

		} else if (key.equals(WRAP_A_KEY_BY_USING_PUBLIC_KEY)) {

			// The three wrap and unwrap options go through helpers that turn any failure into
			// NoAction instead of letting it escape createAction.
			action = tryToCreateWrapAKeyAction();
			
		} else if (key.equals(UNWRAP_A_KEY_BY_USING_PRIVATE_KEY)) {

			action = tryToCreateUnwrapAKeyAction();
			
		} else if (key.equals(WRAP_THIS_PRIVATE_KEY)) {

			action = tryToCreateWrapThisKeyAction();

		} else {

			action = NoAction.INSTANCE;
		}
		
		return action;
	}

	/**
	 * Builds a menu action over extractable keys, given the token and this entry's native public
	 * key. If the public key is null, the dereference throws, and the catch prints the trace and
	 * returns NoAction.
	 */
	private Action tryToCreateWrapAKeyAction() {
		Action action;
		
		try {
			TokenPublicKey publicKey = keyEntry.getTokenPublicKey();

			action = new ExtractableKeyListMenuAction(
				keyEntry.getToken(),
				publicKey.getNativeKey()
				);
		} catch(Exception e) {
			e.printStackTrace(consoleIO.getErr());
			action = NoAction.INSTANCE;
		}
		
		return action;
	}

	/**
	 * Same pattern as the wrap helper, but passes the native private key to a menu action over
	 * unwrappable key files.
	 */
	private Action tryToCreateUnwrapAKeyAction() {
		Action action;
		
		try {
			TokenPrivateKey privateKey = keyEntry.getTokenPrivateKey();
	
			action = new UnwrappableKeyFileListMenuAction(
				keyEntry.getToken(),
				privateKey.getNativeKey()
				);
		} catch(Exception e) {
			e.printStackTrace(consoleIO.getErr());
			action = NoAction.INSTANCE;
		}
		
		return action;
	}

	/**
	 * Passes this entry's native private key to a menu action that lists wrapping keys; a failure
	 * again prints to the error stream and yields NoAction.
	 */
	private Action tryToCreateWrapThisKeyAction() {
		Action action;
		
		try {
			TokenPrivateKey privateKey = keyEntry.getTokenPrivateKey();
			
			action = new WrappingKeyListMenuAction(
				keyEntry.getToken(),
				privateKey.getNativeKey()
				);
		} catch(Exception e) {
			e.printStackTrace(consoleIO.getErr());
			action = NoAction.INSTANCE;
		}
		
		return action;
	}
	
}
