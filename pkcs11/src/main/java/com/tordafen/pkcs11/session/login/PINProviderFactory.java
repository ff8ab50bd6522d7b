package com.tordafen.pkcs11.session.login;

import com.tordafen.commons.console.ConsoleIO;
import com.tordafen.pkcs11.session.login.ui.PINProviderGUIType;
import com.tordafen.pkcs11.session.login.ui.PINProviderParameters;

import java.awt.Component;

/**
 * Classe factory per creare objetti <code>PINProvider</code>
 */
public class PINProviderFactory {

    /**
     * Gestore dell console utilizzato dal console PIN provider
     */
    private ConsoleIO consoleIO;

    /**
     * Finestra genitore che viene utilizzata per i dialog del gui PIN provider
     */
    private Component parent;

    /**
     * Oggetto che gestisce i PIN utilizzati dal fixed PIN provider
     */
    private PINRepositories pinRepositories;

    /**
     * Parametri utilizzati dal gui PIN provider
     */
    private PINProviderParameters parameters;

    /**
     * 
     * @param consoleIO
     *            The ConsoleIO instance to use
     */
    public void setConsoleIO(final ConsoleIO consoleIO) {
        this.consoleIO = consoleIO;
    }

    /**
     * Set the parent component for the dialogs used by the GUI PINProvider.
     * 
     * @param parent
     *            The parent component for the dialogs used
     */
    public void setParent(final Component parent) {
        this.parent = parent;
    }

    /**
     * Set the PIN repositories for the fixed PINProvider.
     * 
     * @param pinRepositories
     *            The PIN repositories object
     */
    public void setPinRepositories(final PINRepositories pinRepositories) {
        this.pinRepositories = pinRepositories;
    }

    /**
     * Set the parameters for the GUI PINProvider.
     * 
     * @param parameters
     *            The parameters used by the GUI PINProvider
     */
    public void setParameters(final PINProviderParameters parameters) {
        this.parameters = parameters;
    }

    /**
     * Create a new PINProvider: a fixed one if a password is given, otherwise a dialog or console one.
     * 
     * @param tokenInitialPassword
     *            token password; if <code>null</code> the user is asked for the PIN
     * @param useGUI
     *            whether to use dialogs instead of the console
     * @param keyPad
     *            whether the dialog uses the virtual keyboard
     * @return The PINProvider that show PIN dialogs to the user, or console prompt, or uses the fixed PIN
     */

    public PINProvider create(final char[] tokenInitialPassword, final boolean useGUI,final boolean keyPad) {
        // A non-null password always selects the fixed provider, even if it is empty; the GUI
        // flags are then ignored.
        PINProviderType pinProviderType=null;
        if (tokenInitialPassword == null) {
            if (!useGUI) {
                pinProviderType = PINProviderType.CONSOLE;
            } else if (keyPad) {
                pinProviderType = PINProviderType.DIALOG_VIRTUAL_KEYBOARD;
            } else {
                pinProviderType = PINProviderType.DIALOG_PASSWORD_FIELD;
            }
        } else {
            // The password itself is not passed on; the fixed provider reads its PINs from the
            // repositories set beforehand.
            pinProviderType = PINProviderType.FIXED;
        }
        return create(pinProviderType);
    }

    /**
     * Same choice as the three-argument overload without the fixed option, so console, keyboard or
     * password field.
     */
    public PINProvider create(final boolean useGUI, final boolean keyPad) {
        PINProviderType pinProviderType=null;
        if (!useGUI) {
            pinProviderType = PINProviderType.CONSOLE;
        } else if (keyPad) {
            pinProviderType = PINProviderType.DIALOG_VIRTUAL_KEYBOARD;
        } else {
            pinProviderType = PINProviderType.DIALOG_PASSWORD_FIELD;
        }
        return create(pinProviderType);
    }

    /**
     * Create a new PINProvider of the specified type.
     * 
     * @param pinProviderType
     *            the type of {@link PINProvider}
     * @return The specified PINProvider, that will use the relative medium to show dialogs or notifications to the
     *         user, or the console, or the GUI
     */
    public PINProvider create(final PINProviderType pinProviderType) {
        // A null type yields a null provider instead of throwing, so callers must check the
        // result.
        PINProvider pinProvider = null;
        if (pinProviderType != null) {
            switch (pinProviderType) {
            case CONSOLE:
                pinProvider = createConsole();
                break;
            case FIXED:
                pinProvider = createFixed();
                break;
            case DIALOG_PASSWORD_FIELD:
                pinProvider = createDialogPasswordField();
                break;
            case DIALOG_VIRTUAL_KEYBOARD:
                pinProvider = createDialogVirtualKeyboard();
                break;
            // Guards against enum constants added later, which fall back to the password field
            // dialog.
            default:
                pinProvider = createDialogPasswordField();
                break;
            }
        }
        return pinProvider;
    }

    private PINProvider createConsole() {
        // Uses whatever ConsoleIO was set, possibly null if setConsoleIO was never called.
        return new ConsolePINProvider(consoleIO);
    }

    private PINProvider createDialogPasswordField() {
        return createGUIPINProvider(PINProviderGUIType.PASSWORD_FIELD);
    }

    private PINProvider createDialogVirtualKeyboard() {
        return createGUIPINProvider(PINProviderGUIType.VIRTUAL_KEYBOARD);
    }

    private PINProvider createGUIPINProvider(final PINProviderGUIType guiType) {
        // Lazily creates default parameters once and keeps them, so every later GUI provider from
        // this factory shares the same instance.
        ensureHasGUIParameters();
        return new GUIPINProvider(parent, guiType, parameters);
    }

    private void ensureHasGUIParameters() {
        if (parameters == null) {
            parameters = new PINProviderParameters();
        }
    }

    private PINProvider createFixed() {
        // Passes the repositories as set, possibly null if setPinRepositories was never called.
        return new FixedPINProvider(pinRepositories);
    }

}
