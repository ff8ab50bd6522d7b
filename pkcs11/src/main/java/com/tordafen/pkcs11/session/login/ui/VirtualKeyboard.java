package com.tordafen.pkcs11.session.login.ui;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EventObject;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.Timer;

/**
 * Keypad of the ten digits, placed at random over a grid of rows x columns so that the position
 * of a click does not tell the digit; the other cells stay empty. A clicked key is sent to the
 * listeners and stays pressed for the selection time.
 */
public class VirtualKeyboard extends JPanel implements ActionListener {

    private static final long serialVersionUID = 1L;

    private List<VirtualKeyboardEventListener> listeners = new ArrayList<VirtualKeyboardEventListener>();
    private List<JToggleButton> keys = new ArrayList<JToggleButton>();
    private Timer selectionTimer;
    private JToggleButton selectedKey;

    /**
     * For example, 4 x 4 gives 16 cells: ten digits and six blanks. A grid smaller than ten cells
     * gets no blanks, and because GridLayout with a row count derives the columns from the number
     * of components, it grows columns to fit all ten digits.
     */
    public VirtualKeyboard(int rows, int columns, int gap) {
        super(new GridLayout(rows, columns, gap, gap));
        List<Character> cells = new ArrayList<Character>();
        for (char c = '0'; c <= '9'; c++) {
            cells.add(c);
        }
        // Blanks fill the grid so that the digits' positions vary across the whole grid.
        while (cells.size() < rows * columns) {
            cells.add(null);
        }
        // SecureRandom makes the order hard to predict, so the layout does not reveal the digits.
        Collections.shuffle(cells, new SecureRandom());
        for (Character c : cells) {
            if (c == null) {
                add(new JLabel());
            } else {
                JToggleButton key = new JToggleButton(c.toString());
                key.setMargin(new Insets(0, 0, 0, 0));
                // The focus stays in the PIN field, where the keys are inserted at the caret.
                key.setFocusable(false);
                key.addActionListener(this);
                keys.add(key);
                add(key);
            }
        }
        // The delay is 0 until setSelectionTime is called; the timer only releases the pressed
        // key.
        selectionTimer = new Timer(0, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                releaseSelectedKey();
            }
        });
        // One shot: each click starts it once.
        selectionTimer.setRepeats(false);
    }

    public void addKeyEventListener(VirtualKeyboardEventListener listener) {
        listeners.add(listener);
    }

    /**
     * Milliseconds a clicked key stays pressed.
     */
    public void setSelectionTime(int selectionTime) {
        // Applies from the next click, because actionPerformed restarts the timer.
        selectionTimer.setInitialDelay(selectionTime);
    }

    /**
     * Side of the square keys in pixels; the digits are scaled to fit.
     */
    public void setButtonSize(int buttonSize) {
        for (JToggleButton key : keys) {
            key.setPreferredSize(new Dimension(buttonSize, buttonSize));
            // The font is three quarters of the side: 16 px keys get a 12 pt bold font.
            key.setFont(key.getFont().deriveFont(Font.BOLD, buttonSize * 3 / 4f));
        }
    }

    public void actionPerformed(ActionEvent e) {
        // Releases the previous key first, so at most one key looks pressed.
        releaseSelectedKey();
        selectedKey = (JToggleButton) e.getSource();
        selectedKey.setSelected(true);
        // A quick second click restarts the countdown for the new key.
        selectionTimer.restart();
        // Each key's text is one digit, so the first character is the digit.
        char key = selectedKey.getText().charAt(0);
        for (VirtualKeyboardEventListener listener : listeners) {
            // Every listener gets its own event with the keyboard as the source.
            listener.selectKey(new EventObject(this), key);
        }
    }

    private void releaseSelectedKey() {
        if (selectedKey != null) {
            selectedKey.setSelected(false);
            selectedKey = null;
        }
    }

    /**
     * Stops the selection timer and drops the listeners, once the dialog closes.
     */
    public void dispose() {
        // The keys stay in the panel; after this, clicks only toggle the buttons and reach no
        // listener.
        selectionTimer.stop();
        listeners.clear();
    }
}
