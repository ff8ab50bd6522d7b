/*
 * A modal Swing dialog that collects a PIN for a token login, typed either into a password field
 * or through an on-screen keypad. All the work happens in the constructor: init stores the context
 * and settings, builds the panels, packs and positions the dialog, then shows it. Because the
 * dialog is modal, the constructor returns only after okPressed or cancelPressed has set the
 * result and disposed the dialog. The parameters decide which information rows appear above the
 * PIN row. In keypad mode the dialog also registers itself as a global key dispatcher, so the
 * physical Backspace key can edit the read-only field, and it unregisters on close.
 */
package com.tordafen.pkcs11.session.login.ui;

import com.tordafen.pkcs11.i18n.PKCS11Messages;
import com.tordafen.pkcs11.session.login.LoginContext;
import com.tordafen.pkcs11.session.login.LoginMessages;
import com.tordafen.pkcs11.token.LPTokenInfo;
import com.tordafen.pkcs11.ui.ShowTokenShortInfoDialogListener;
import com.tordafen.pkcs11.ui.TokenIcons;
import com.tordafen.uiutils.DialogResult;
import com.tordafen.uiutils.ICancellableWindow;
import com.tordafen.uiutils.IConfirmableWindow;
import com.tordafen.uiutils.UIUtilities;
import com.tordafen.uiutils.labels.WarningLabel;
import com.tordafen.uiutils.listeners.CancelWindowListener;
import com.tordafen.uiutils.listeners.PasswordRevealerMouseListener;
import com.tordafen.uiutils.resources.UIUtilsResources;
import com.tordafen.uiutils.swing.JOKCancelPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.util.EventObject;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

/**
 * The dialog is its own OK/cancel target, keypad listener and keyboard dispatcher, so all these
 * callbacks edit the same passwordField.
 */
public class PINDialog extends JDialog 
	implements IConfirmableWindow, ICancellableWindow, VirtualKeyboardEventListener, KeyEventDispatcher {

	private static final long serialVersionUID = 1L;

	private transient LoginContext loginContext;	
	private PINProviderGUIType guiType;
	private transient PINProviderParameters parameters;

	/**
	 * Created only in VIRTUAL_KEYBOARD mode and null otherwise, which is why every use is guarded
	 * by a guiType check.
	 */
	private VirtualKeyboard virtualKeyboard;
	private JPasswordField passwordField;

	private DialogResult dialogResult;

	public PINDialog(LoginContext loginContext, 
		PINProviderGUIType guiType,
		PINProviderParameters parameters) {
		super();
		init(loginContext, guiType, parameters);
	}

	public PINDialog(Frame owner, LoginContext loginContext,
		PINProviderGUIType guiType,
		PINProviderParameters parameters) {
		super(owner);
		init(loginContext, guiType, parameters);
	}

	public PINDialog(Dialog owner, LoginContext loginContext,
		PINProviderGUIType guiType,
		PINProviderParameters parameters) {
		super(owner);
		init(loginContext, guiType, parameters);
	}

	public PINDialog(Window owner, LoginContext loginContext,
		PINProviderGUIType guiType,		
		PINProviderParameters parameters) {
		super(owner);
		init(loginContext, guiType, parameters);
	}

	private void init(LoginContext loginContext, 
		PINProviderGUIType guiType,
		PINProviderParameters parameters) {
		this.loginContext = loginContext;
		this.guiType = guiType;
		this.parameters = parameters;

		// Starts as CANCEL, so closing the window by any route that never reaches okPressed
		// reports a cancellation.
		dialogResult = DialogResult.CANCEL;

		LPTokenInfo tokenInfo = loginContext.getTokenInfo();
		// Trimmed so that trailing blanks in the token label do not show in the title bar.
		setTitle(tokenInfo.getLabel().trim());
		setIconImage(UIUtilsResources.getSecurity16x16Image());
		// Closing from the title bar goes to CancelWindowListener instead of hiding the window
		// directly.
		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		addWindowListener(new CancelWindowListener(this));
		UIUtilities.makeCancellableByEscape(this);
		// Must be set before setVisible below. A modal dialog blocks that call until it is
		// disposed, which lets callers read the result right after construction.
		setModal(true);
		setResizable(false);

		initComponents();

		pack();
		setLocationRelativeTo(getOwner());

		setVisible(true);
	}

	private void initComponents() {
		Container contentPane = getContentPane();
		contentPane.setLayout(new BorderLayout(5, 5));

		contentPane.add(createWestPanel(), BorderLayout.WEST);
		contentPane.add(createMainPanel(), BorderLayout.CENTER);
		contentPane.add(new JOKCancelPanel(this, this), BorderLayout.SOUTH);
	}

	private JPanel createWestPanel() {
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.insets = new Insets(10, 10, 0, 10);
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.fill = GridBagConstraints.NONE;
		constraints.weightx = 1.0;
		constraints.weighty = 0.0;
		constraints.gridx = 0;
		constraints.gridy = 0;

		JLabel iconLabel = new JLabel(TokenIcons.loginManagerKey);
		iconLabel.addMouseListener(new ShowTokenShortInfoDialogListener(iconLabel,
			loginContext.getTokenInfo()));
		panel.add(iconLabel, constraints);

		constraints.fill = GridBagConstraints.BOTH;
		constraints.weighty = 1.0;
		constraints.gridy++;
		// An empty filler with weighty 1 takes all extra height, so the icon stays pinned at the
		// top-left.
		panel.add(new JLabel(), constraints); // Label invisibile

		return panel;
	}

	private JPanel createMainPanel() {
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.insets = new Insets(5, 5, 5, 5);
		constraints.anchor = GridBagConstraints.WEST;
		constraints.fill = GridBagConstraints.NONE;
		constraints.weightx = 0.0;
		constraints.gridx = 0;
		constraints.gridy = 0;
		// Information rows span all three columns of the PIN row below: the label, the field and
		// the reveal icon.
		constraints.gridwidth = 3;

		// Each optional row uses the current gridy and then advances it, so skipped rows leave no
		// gaps. With the default parameters only the description, the login item and any
		// applicable warnings appear.
		if (parameters.isShowDescription()) {
			panel.add(new JLabel(parameters.getDescription()), constraints);
			constraints.gridy++;
		}

		if (parameters.isShowPINUsage()) {
			panel.add(new JLabel(LoginMessages.getLabelMessage("PINUsage", loginContext.getUsage())), constraints);
			constraints.gridy++;
		}

		if (parameters.isShowLoginItem()) {
			Object loginItem = loginContext.getItem();
			JComponent loginItemComponent = ItemComponentFactories.create(this, loginItem);
			// If the factory returns null for the item, the row is skipped and gridy does not
			// move. Fill and weight are reset right after, so later rows keep their natural width.
			if (loginItemComponent != null) {
				constraints.fill = GridBagConstraints.HORIZONTAL;
				constraints.weightx = 1.0;
				panel.add(loginItemComponent, constraints);
				constraints.fill = GridBagConstraints.NONE;
				constraints.weightx = 0.0;
				constraints.gridy++;
			}
		}

		if (parameters.isShowSessionInfo()) {
			// Sessione su token...
			String sessionDetails = PKCS11Messages.getFormattedMessage("Session.format",
				loginContext.getBehaviorName(),
				loginContext.getUserName());
			panel.add(new JLabel(sessionDetails), constraints);
			constraints.gridy++;
		}

		// Both the parameter and the token state must hold; the warning appears only when the
		// login context reports a low PIN count.
		if (parameters.isShowPinCountLowWarning() && loginContext.isPinCountLow()) {
			WarningLabel warningLabel = new WarningLabel(PKCS11Messages.getMessage("TokenInfo.PINCountLow"));
			warningLabel.setForeground(Color.RED);
			panel.add(warningLabel, constraints);
			constraints.gridy++;
		}

		if (parameters.isShowPinFinalTryWarning() && loginContext.isPinFinalTry()) {
			WarningLabel warningLabel = new WarningLabel(PKCS11Messages.getMessage("TokenInfo.PINFinalTry"));
			warningLabel.setForeground(Color.RED);
			panel.add(warningLabel, constraints);
			constraints.gridy++;
		}

		// From here on the grid has three columns: the PIN label at x 0, the field at x 1 taking
		// the spare width, and the reveal label at x 2.
		constraints.gridwidth = 1;

		// PIN
		constraints.fill = GridBagConstraints.HORIZONTAL;
		JLabel label = new JLabel(LoginMessages.getLabelMessage("PIN", ""));
		constraints.weightx = 0.0;
		panel.add(label, constraints);

		constraints.gridx++;
		this.passwordField = new JPasswordField();
		// Editable only in PASSWORD_FIELD mode. In keypad mode the field is read-only: selectKey
		// fills it and dispatchKeyEvent handles Backspace.
		passwordField.setEditable(guiType == PINProviderGUIType.PASSWORD_FIELD);
		constraints.weightx = 1.0;
		label.setLabelFor(passwordField);
		panel.add(passwordField, constraints);		
		
		// Utilizzo di un mouseListener per mostrare la password
		JLabel showPINLabel = new JLabel();
		showPINLabel.addMouseListener(new PasswordRevealerMouseListener(passwordField,showPINLabel));
	
		constraints.gridx++;
		constraints.weightx = 0.0;
		// The left inset shrinks to 1 so the reveal icon sits next to the field. It is restored to
		// 5 below because the same constraints object is reused for later rows.
		constraints.insets.left = 1;
		panel.add(showPINLabel, constraints);

        constraints.gridy++;
		constraints.insets.left = 5;
		constraints.gridwidth = 3;

		if (guiType == PINProviderGUIType.VIRTUAL_KEYBOARD) {
			// Tastiera virtuale
			this.virtualKeyboard = new VirtualKeyboard(4, 4, 2);
			virtualKeyboard.addKeyEventListener(this);
			virtualKeyboard.setSelectionTime(500);
			virtualKeyboard.setButtonSize(16);
			virtualKeyboard.setSize(100,100);
			constraints.weightx = 1.0;
			constraints.gridx = 0;
			panel.add(virtualKeyboard, constraints);
			// The dispatcher is registered globally, so it sees key events for every window.
			// closeDialog must remove it, or it outlives the dialog.
			KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(this);
			constraints.gridy++;
		}

		// A final filler takes the extra space, so the rows above stay packed at the top.
		constraints.weightx = 1.0;
		constraints.weighty = 1.0;
		panel.add(new JLabel(), constraints);

		return panel;
	}	

	public void cancelPressed() {
		closeDialog(DialogResult.CANCEL);
	}

	public void okPressed() {
		closeDialog(DialogResult.OK);
	}

	private void closeDialog(DialogResult dialogResult) {
		this.dialogResult = dialogResult;
		if (this.dialogResult == DialogResult.CANCEL) {
			// Clearing the field on cancel means a getPIN call after a cancel returns an empty
			// array instead of what was typed.
			passwordField.setText("");
		}
		if (guiType == PINProviderGUIType.VIRTUAL_KEYBOARD) {			
			virtualKeyboard.dispose();			
			KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(this);
		}
		dispose();
	}

	/**
	 * Listener sulla tastiere (di sistema) per utilizzare
	 * solo il tasto di cancellazione carattere durante la digitazione del PIN
	 * 
	 */
	public boolean dispatchKeyEvent(KeyEvent e) {		
		boolean keyHandled = false;
		if (guiType == PINProviderGUIType.VIRTUAL_KEYBOARD) {
	        // Only Backspace presses are handled here. Other keys return false and go on to their
	        // normal target, where the read-only field ignores typing.
	        if (e.getID() == KeyEvent.KEY_PRESSED && e.getKeyCode() == KeyEvent.VK_BACK_SPACE) {
	        	char[] pass = passwordField.getPassword();
	        	// On an empty field the event is not consumed and passes through unchanged.
	        	if (pass.length <= 0) {	        		
	        		return false;
	        	}
	        	// Removes the last character whatever the caret position; for example, "1234"
	        	// becomes "123". Returning true then consumes the key.
	        	char[] newPass = new char[pass.length - 1];
	        	System.arraycopy(pass, 0, newPass, 0, newPass.length);
	        	passwordField.setText(new String(newPass));
	            keyHandled = true;
	        }
		}
	    return keyHandled;
	}

	/**
	 * Utilizzato dalla tastiera virtuale (VirtualKeyboard)
	 * per riempire la password al carattere digitato
	 */
	public void selectKey(EventObject eventObject, char key) {
        // Inserts at the caret, not at the end. With "1234", caret 2 and key '9', the copy takes
        // "12", puts '9' at index 2 and shifts "34" to indices 3 and 4, giving "12934".
        int caretPos = passwordField.getCaretPosition();
        char[]password = passwordField.getPassword();
        char[] newPassword = new char[password.length+1];
      
        System.arraycopy(password,0,newPassword,0,caretPos);
        newPassword[caretPos]=key;
        
        for (int i=caretPos;i < password.length;i++) {
             newPassword[i+1] = password[i];
        }
        passwordField.setText(String.valueOf(newPassword));
        // The caret moves just past the new key (3 in the example), so the next keypad press
        // continues from there.
        passwordField.setCaretPosition(caretPos+1);
	}

	public DialogResult getDialogResult() {
		return this.dialogResult;
	}

	/**
	 * Restituisce il PIN digitato dall'utente
	 * in binario (char[]) in modo da poterlo
	 * cancellare una volta utilizzato
	 */
	public char[] getPIN() {
		// JPasswordField returns a new array on each call, so the caller can wipe it without
		// touching the field.
		return passwordField.getPassword();
	}

}
