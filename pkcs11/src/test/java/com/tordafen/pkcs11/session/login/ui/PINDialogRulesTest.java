/*
 * Tests the PIN-entry rules of PINDialog's virtual keyboard and the OK, Cancel, Escape and close
 * handling of a window, without showing a window. The dialog helper builds a PINDialog without
 * running a constructor and sets two of its fields by reflection. It shares this test's password
 * field so the test can move the caret and read the text. buttons and press find keypad buttons by
 * their text. The keypad steps run on the event thread through invokeAndWait, which rethrows a
 * failed assertion as an exception that fails the test.
 */
package com.tordafen.pkcs11.session.login.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.tordafen.uiutils.DialogResult;
import com.tordafen.uiutils.ICancellableWindow;
import com.tordafen.uiutils.IConfirmableWindow;
import com.tordafen.uiutils.UIUtilities;
import com.tordafen.uiutils.listeners.CancelWindowListener;
import com.tordafen.uiutils.swing.JOKCancelPanel;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.KeyEvent;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JPasswordField;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The PIN rules that run headless (java.awt.headless=true): the keypad test allocates a PINDialog
 * without its window and gives it the field and type its constructor would build.
 */
public class PINDialogRulesTest {

    /**
     * JUnit makes a new instance per test, so each test gets a fresh field; both dialogs in the
     * keypad test share it.
     */
    private JPasswordField field = new JPasswordField();

    private PINDialog dialog(PINProviderGUIType guiType) throws Exception {
        // allocateInstance creates the object without running any constructor. Every field other
        // than the two set below stays null, zero or false.
        Field theUnsafe = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
        theUnsafe.setAccessible(true);
        PINDialog dialog = (PINDialog) ((sun.misc.Unsafe) theUnsafe.get(null)).allocateInstance(PINDialog.class);
        // Only passwordField and guiType are set, so the dialog methods under test must not need
        // any other field.
        for (Object[] nameAndValue : new Object[][] { { "passwordField", field }, { "guiType", guiType } }) {
            Field f = PINDialog.class.getDeclaredField((String) nameAndValue[0]);
            f.setAccessible(true);
            f.set(dialog, nameAndValue[1]);
        }
        return dialog;
    }

    /**
     * Only direct children are searched; buttons inside nested containers are not found.
     */
    private static List<AbstractButton> buttons(Container container) {
        List<AbstractButton> found = new ArrayList<AbstractButton>();
        for (Component c : container.getComponents()) {
            if (c instanceof AbstractButton) {
                found.add((AbstractButton) c);
            }
        }
        return found;
    }

    /**
     * Clicks every button whose text equals the key; doClick(0) presses with no hold delay.
     */
    private static void press(VirtualKeyboard keyboard, char key) {
        for (AbstractButton button : buttons(keyboard)) {
            if (button.getText().equals(String.valueOf(key))) {
                button.doClick(0);
            }
        }
    }

    @Test
    public void keypadKeysGoInAtTheCaretAndBackspaceRemovesTheLast() throws Exception {
        final PINDialog dialog = dialog(PINProviderGUIType.VIRTUAL_KEYBOARD);
        final VirtualKeyboard keyboard = new VirtualKeyboard(4, 4, 2);
        // The dialog receives the keypad's key events, which makes a button click edit the field.
        keyboard.addKeyEventListener(dialog);
        final KeyEvent backspace = new KeyEvent(field, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_BACK_SPACE, '\b');
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                StringBuilder digits = new StringBuilder();
                for (AbstractButton button : buttons(keyboard)) {
                    digits.append(button.getText());
                }
                char[] sorted = digits.toString().toCharArray();
                java.util.Arrays.sort(sorted);
                // Sorting the button texts must give each digit exactly once, whatever order the
                // keypad lays them out in.
                assertEquals("0123456789", new String(sorted));

                press(keyboard, '1');
                press(keyboard, '2');
                press(keyboard, '4');
                // After typing "124", caret 2 sits between 2 and 4, so the 3 goes there to make
                // "1234", and the caret moves to 3, just after it.
                field.setCaretPosition(2);
                press(keyboard, '3');
                assertEquals("1234", new String(dialog.getPIN()));
                assertEquals(3, field.getCaretPosition());

                field.setCaretPosition(1);
                // With the caret at 1, Backspace is consumed (true) and removes the last
                // character, 4, not the 1 before the caret.
                assertTrue(dialog.dispatchKeyEvent(backspace));
                assertEquals("123", new String(dialog.getPIN()));
                // Other keys are not consumed, so the dialog returns false for them.
                assertFalse(dialog.dispatchKeyEvent(
                    new KeyEvent(field, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_5, '5')));
                field.setText("");
                // On an empty field Backspace has nothing to remove and is not consumed.
                assertFalse(dialog.dispatchKeyEvent(backspace));
            }
        });
        // With the password field, Backspace is the field's own editing.
        assertFalse(dialog(PINProviderGUIType.PASSWORD_FIELD).dispatchKeyEvent(backspace));
    }

    /** A window that keeps how it was last closed. */
    private static class RecordingWindow extends JInternalFrame implements IConfirmableWindow, ICancellableWindow {
        private static final long serialVersionUID = 1L;
        /**
         * Null until a button, the Escape action or closing sets it. The test resets it to null so
         * each check sees a new call.
         */
        private DialogResult result;

        public void okPressed() {
            result = DialogResult.OK;
        }

        public void cancelPressed() {
            result = DialogResult.CANCEL;
        }
    }

    @Test
    public void okConfirmsWhileCancelEscapeAndCloseCancel() {
        RecordingWindow window = new RecordingWindow();
        // The window is passed as both its confirmable and its cancellable part. The list is taken
        // to hold OK first and Cancel second.
        List<AbstractButton> okCancel = buttons(new JOKCancelPanel(window, window));
        // OK must be the root pane's default button, which Swing triggers on Enter.
        assertSame(okCancel.get(0), window.getRootPane().getDefaultButton());
        okCancel.get(0).doClick(0);
        assertEquals(DialogResult.OK, window.result);
        okCancel.get(1).doClick(0);
        assertEquals(DialogResult.CANCEL, window.result);

        // This adds an Escape binding to the WHEN_IN_FOCUSED_WINDOW input map. The test looks the
        // binding up there and runs its action directly with a null event.
        UIUtilities.makeCancellableByEscape(window);
        JRootPane rootPane = window.getRootPane();
        Object escape = rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
            .get(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0));
        window.result = null;
        rootPane.getActionMap().get(escape).actionPerformed(null);
        assertEquals(DialogResult.CANCEL, window.result);
        window.result = null;
        // Closing the window with a null event must also record CANCEL.
        new CancelWindowListener(window).windowClosing(null);
        assertEquals(DialogResult.CANCEL, window.result);
    }
}
