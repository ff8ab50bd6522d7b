/*
 * Console menu of operations on one token key pair. createOptions always offers display, destroy
 * and digest selection. It adds signing, benchmarking, CSR generation, wrapping and unwrapping
 * only when the matching PKCS#11 attributes of the pair's keys are true. createAction maps the
 * typed key to a new action object, except the digest choice, which reuses one
 * DigestAlgorithmMenuAction held for the menu's lifetime. Sign, benchmark and CSR actions copy
 * that action's current algorithm when they are created.
 */
package com.tordafen.pkcs11.test.console.key.pair;

import com.tordafen.commons.console.AbstractMenu;
import com.tordafen.commons.console.Action;
import com.tordafen.commons.console.NoAction;
import com.tordafen.commons.console.Option;
import com.tordafen.commons.console.Options;
import com.tordafen.commons.console.QuitMenuAction;
import com.tordafen.pkcs11.i18n.PKCS11AttributeExtractor;
import com.tordafen.pkcs11.provider.keys.TokenKeyPair;
import com.tordafen.pkcs11.provider.keys.TokenPrivateKey;
import com.tordafen.pkcs11.provider.keys.TokenPublicKey;
import com.tordafen.pkcs11.test.console.ConsoleMessages;
import com.tordafen.pkcs11.test.console.key.DigestAlgorithmMenuAction;
import com.tordafen.pkcs11.test.console.key.ExtractableKeyListMenuAction;
import com.tordafen.pkcs11.test.console.key.UnwrappableKeyFileListMenuAction;
import com.tordafen.pkcs11.test.console.key.WrappingKeyListMenuAction;

public class KeyPairOperationMenu extends AbstractMenu {

	/**
	 * Option keys. createOptions and createAction must use the same constants, since createAction
	 * dispatches on the key string alone.
	 */
	private static final String DISPLAY_KEY_INFO = "0";
	private static final String DESTROY_KEY_PAIR = "1";
	private static final String CHOOSE_DIGEST_ALGORITHM = "2";
	private static final String SIGN = "3";
	private static final String SIGNATURE_BENCHMARK = "4";
	private static final String GENERATE_CSR = "5";
	private static final String WRAP_A_KEY_BY_USING_PUBLIC_KEY = "6";
	private static final String UNWRAP_A_KEY_BY_USING_PRIVATE_KEY = "7";
	private static final String WRAP_THIS_PRIVATE_KEY = "8";

	private TokenKeyPair keyPair;
	/**
	 * One instance per menu, so a digest picked through option 2 stays in effect for later
	 * signing, benchmark and CSR choices in this menu.
	 */
	private DigestAlgorithmMenuAction digestAlgorithmMenuAction;

	public KeyPairOperationMenu(TokenKeyPair keyPair) {
		this.keyPair = keyPair;
		this.digestAlgorithmMenuAction = new DigestAlgorithmMenuAction();
	}

	public String getTitle() {
		return ConsoleMessages.getFormattedMessage(
				"KeyPairOperationMenu.Title", keyPair.getLabel());
	}

	public Options createOptions() {
		Options options = new Options();

		options.put(ConsoleMessages.PREVIOUS_MENU);

		options.put(new Option(DISPLAY_KEY_INFO, ConsoleMessages
				.getMessage("KeyPairOperationMenu.DisplayKeyInfo")));

		options.put(new Option(DESTROY_KEY_PAIR, ConsoleMessages
				.getMessage("KeyPairOperationMenu.DestroyKeyPair")));

		// The option text shows the current digest and picks up a new choice whenever the options
		// are rebuilt.
		options.put(new Option(CHOOSE_DIGEST_ALGORITHM, ConsoleMessages
				.getFormattedMessage(
						"KeyPairOperationMenu.ChooseDigestAlgorithm",
						digestAlgorithmMenuAction.getCurrentAlgorithm())));

		TokenPrivateKey privateKey = keyPair.getPrivateKey();
		// Reads the private key's sign attribute; the three signature-based options depend on it.
		boolean isSignable = PKCS11AttributeExtractor.getBoolean(privateKey
				.getNativeKey().getSign());
		if (isSignable) {
			options.put(new Option(SIGN, ConsoleMessages
					.getMessage("KeyPairOperationMenu.Signature")));

			options.put(new Option(SIGNATURE_BENCHMARK, ConsoleMessages
					.getMessage("KeyPairOperationMenu.SignatureBenchmark")));

			options.put(new Option(GENERATE_CSR, ConsoleMessages
					.getMessage("KeyPairOperationMenu.GenerateCSR")));
		}

		TokenPublicKey publicKey = keyPair.getPublicKey();
		// Wrapping with this pair uses the public key's wrap attribute; a pair whose public key is
		// missing on the token has none.
		boolean isWrapKey = publicKey.getNativeKey() != null
				&& PKCS11AttributeExtractor.getBoolean(publicKey.getNativeKey().getWrap());
		if (isWrapKey) {
			options.put(new Option(WRAP_A_KEY_BY_USING_PUBLIC_KEY,
					ConsoleMessages
							.getMessage("KeyPairOperationMenu.WrapWithPublicKey")));
		}

		// The private key's unwrap attribute enables the unwrap option.
		boolean isUnwrapKey = PKCS11AttributeExtractor.getBoolean(privateKey
				.getNativeKey().getUnwrap());
		if (isUnwrapKey) {
			options.put(new Option(UNWRAP_A_KEY_BY_USING_PRIVATE_KEY,
					ConsoleMessages
							.getMessage("KeyPairOperationMenu.UnwrapWithPrivateKey")));
		}

		// An extractable private key can itself be wrapped, so this attribute enables option 8.
		boolean isExtractable = PKCS11AttributeExtractor.getBoolean(privateKey
				.getNativeKey().getExtractable());
		if (isExtractable) {
			options.put(new Option(WRAP_THIS_PRIVATE_KEY, ConsoleMessages
					.getMessage("KeyPairOperationMenu.WrapThisPrivateKey")));
		}

		return options;
	}

	public String getPrompt() {
		return ConsoleMessages.getMessage("KeyPairOperationMenu.Prompt");
	}

	public Action createAction(Option option) {
		Action action = null;

		String key = option.getKey();

		if (key.equals("q")) {
			action = QuitMenuAction.INSTANCE;
		} else if (key.equals(DISPLAY_KEY_INFO)) {
			action = new DisplayKeyPairAction(keyPair);
		} else if (key.equals(DESTROY_KEY_PAIR)) {
			action = new DestroyKeyPairAction(keyPair);
		} else if (key.equals(CHOOSE_DIGEST_ALGORITHM)) {
			action = digestAlgorithmMenuAction;
		} else if (key.equals(SIGN)) {
			// The digest name is captured now; choosing another digest later does not change this
			// action.
			action = new KeyPairSignAction(keyPair,
					digestAlgorithmMenuAction.getCurrentAlgorithm());
		} else if (key.equals(SIGNATURE_BENCHMARK)) {
			action = new KeyPairSignatureBenchmarkAction(keyPair,
					digestAlgorithmMenuAction.getCurrentAlgorithm());
		} else if (key.equals(GENERATE_CSR)) {
			action = new PKCS10GenerationAction(keyPair,
					digestAlgorithmMenuAction.getCurrentAlgorithm());
		} else if (key.equals(WRAP_A_KEY_BY_USING_PUBLIC_KEY)) {
			// Passes the token and the pair's native public key as the wrapping key.
			action = new ExtractableKeyListMenuAction(keyPair.getToken(),
					keyPair.getNativePublicKey());
		} else if (key.equals(UNWRAP_A_KEY_BY_USING_PRIVATE_KEY)) {
			// Unwrapping uses the pair's native private key on the same token.
			action = new UnwrappableKeyFileListMenuAction(keyPair.getToken(),
					keyPair.getNativePrivateKey());
		} else if (key.equals(WRAP_THIS_PRIVATE_KEY)) {
			// Here the native private key is the key to be wrapped, not the wrapping key.
			action = new WrappingKeyListMenuAction(keyPair.getToken(),
					keyPair.getNativePrivateKey());
		} else {
			// Any key other than q and 0 to 8 gives NoAction.
			action = NoAction.INSTANCE;
		}

		return action;
	}
}
