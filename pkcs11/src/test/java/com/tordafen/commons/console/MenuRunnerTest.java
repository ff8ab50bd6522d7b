/*
 * Drives MenuRunner from a scripted System.in and records each getTitle, createOptions and
 * createAction call of a one-option menu in calls. The recorded order shows that title and options
 * are asked again before every input line. Input keys are trimmed and matched whole, and an
 * action's exception is written to the error stream without ending the loop. Only the quit action
 * stops the runner, and it leaves any later input unread.
 */
package com.tordafen.commons.console;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;

public class MenuRunnerTest {

    private final InputStream systemIn = System.in;
    private final List<String> calls = new ArrayList<String>();
    private final ByteArrayOutputStream err = new ByteArrayOutputStream();

    /**
     * Offers only key 10. The q key gives the quit action, x gives an action that throws "boom",
     * and every other key gives NoAction, which keeps the loop going.
     */
    private final AbstractMenu menu = new AbstractMenu() {
        public String getTitle() {
            calls.add("title");
            return "Title";
        }

        public Options createOptions() {
            calls.add("options");
            Options options = new Options();
            options.put(new Option("10", "Ten"));
            return options;
        }

        public String getPrompt() {
            return ">";
        }

        public Action createAction(final Option option) {
            calls.add(option.getKey() + "=" + option.getLabel());
            if (option.getKey().equals("q")) {
                return QuitMenuAction.INSTANCE;
            }
            if (option.getKey().equals("x")) {
                return new Action() {
                    public boolean process(ConsoleIO consoleIO) throws Exception {
                        throw new Exception("boom");
                    }
                };
            }
            return NoAction.INSTANCE;
        }
    };

    @After
    public void restore() {
        System.setIn(systemIn);
    }

    private void run(String script) {
        System.setIn(new ByteArrayInputStream(script.getBytes()));
        // Normal output is thrown away; only error output is kept in err for the assertion.
        ConsoleIO consoleIO = new ConsoleIO(new PrintStream(new ByteArrayOutputStream()), new PrintStream(err));
        new MenuRunner(consoleIO).run(menu);
    }

    @Test
    public void dispatchesWholeTrimmedKeysUntilAnActionReturnsFalse() {
        // Trace: " 10 " is trimmed to 10 and gives Ten. "1" is not taken as a prefix of 10, so it
        // arrives with key and label both 1. "x" throws and the loop goes on. "q" quits, so
        // "after" stays in the stream.
        run(" 10 \n1\nx\nq\nafter\n");
        assertEquals("[title, options, 10=Ten, title, options, 1=1, title, options, x=x, title, options, q=q]",
                calls.toString());
        assertTrue(err.toString().contains("boom"));
        // After quitting, the menu is no longer displayable.
        assertFalse(menu.isDisplayable());
        // A second console over the same System.in reads what the menu left.
        assertEquals("after", new ConsoleIO().getIn().readLine());
    }
}
