/*
 * Base for console menus that list the PKCS#11 objects an ObjectFinder finds on a token and turn a
 * selected object into an action. getTitle asks the token for a user read-only session and
 * replaces the shared objects list, which createOptions and createAction then read. Options are
 * keyed by object handle rather than by position, so a selection is looked up by handle in the
 * list from the last update. Subclasses give the title and prompt message keys and the action for
 * a chosen object.
 */
package com.tordafen.pkcs11.test.console.objects;

import com.tordafen.commons.console.AbstractMenu;
import com.tordafen.commons.console.Action;
import com.tordafen.commons.console.ConsoleIO;
import com.tordafen.commons.console.NoAction;
import com.tordafen.commons.console.Option;
import com.tordafen.commons.console.Options;
import com.tordafen.commons.console.QuitMenuAction;
import com.tordafen.commons.utils.LPLogger;
import com.tordafen.pkcs11.i18n.PKCS11ObjectFormatter;
import com.tordafen.pkcs11.objects.Objects;
import com.tordafen.pkcs11.objects.find.ObjectFinder;
import com.tordafen.pkcs11.session.LPSession;
import com.tordafen.pkcs11.test.console.ConsoleMessages;
import com.tordafen.pkcs11.test.console.RefreshMenuAction;
import com.tordafen.pkcs11.token.LPToken;

import iaik.pkcs.pkcs11.objects.PKCS11Object;

/**
 * AbstractObjectListMenu is a menu displaying a list of objects
 */
public abstract class AbstractObjectListMenu extends AbstractMenu {

    /**
     * The logger
     */
    private static final LPLogger logger = LPLogger.getLogger(AbstractObjectListMenu.class);

    /**
     * The token
     */
    private LPToken token;

    /**
     * The object finder
     */
    private ObjectFinder objectFinder;

    /**
     * The token objects
     */
    private Objects objects;

    /**
     * The console io
     */
    private ConsoleIO consoleIO;

    /**
     * Constructor
     * @param token The token
     * @param objectFinder The object finder
     * @param consoleIO The console io
     */
    protected AbstractObjectListMenu(LPToken token, ObjectFinder objectFinder, ConsoleIO consoleIO) {
        this.token = token;
        this.objectFinder = objectFinder;
        // The list is empty until the first getTitle, so before then the options hold only the
        // previous and refresh entries.
        this.objects = new Objects();
        this.consoleIO = consoleIO;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getTitle() {
        update();
        // The size after the update is the format argument; if the update failed it is 0.
        return ConsoleMessages.getFormattedMessage(getTitleKey(), objects.size());
    }

    /**
     * @return The title key
     */
    protected abstract String getTitleKey();

    /**
     * {@inheritDoc}
     */
    @Override
    public Options createOptions() {
        Options options = new Options();
        options.put(ConsoleMessages.PREVIOUS_MENU);
        // Both fixed entries are put before any object, and createAction tests "q" and
        // RefreshMenuAction.KEY before it tries to parse a handle.
        options.put(ConsoleMessages.REFRESH_MENU);
        for( int i = 0; i < objects.size(); i++ ) {
            PKCS11Object object = objects.get(i);
            // The key is the object's handle in decimal; handle 42 gives "42", which createAction
            // parses back with Long.parseLong.
            String key = Long.toString(object.getObjectHandle());
            options.put(new Option(key, PKCS11ObjectFormatter.createObjectDescription(object)));
        }
        return options;
    }

    /**
     * Updates the object list
     */
    private void update() {
        try {
            // A session is requested from the token on every update, and the finder searches
            // through it.
            LPSession session = token.getUserROSession();
            objects = objectFinder.findAll(session);
        } catch(Exception e) {
            // Errors are printed to the console's error stream, not to the logger. The list is
            // reset to empty, so the title shows 0 and only the fixed entries remain.
            e.printStackTrace(consoleIO.getErr());
            objects = new Objects();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getPrompt() {
        return ConsoleMessages.getMessage(getPromptKey());
    }

    /**
     * @return The prompt key
     */
    protected abstract String getPromptKey();

    /**
     * {@inheritDoc}
     */
    @Override
    public Action createAction(Option option) {
        Action action = null;
        String key = option.getKey();
        if( key.equals("q") ) {
            action = QuitMenuAction.INSTANCE;
        } else if( key.equals(RefreshMenuAction.KEY) ) {
            action = RefreshMenuAction.INSTANCE;
        } else {
            try {
                // A non-numeric key throws NumberFormatException. That exception, and any
                // exception from getByHandle or the subclass's createAction, is logged and turned
                // into NoAction.
                long handle = Long.parseLong(key);
                PKCS11Object nativeObject = objects.getByHandle(handle);
                action = createAction(token, nativeObject);
            } catch(Exception e) {
                logger.error(e.getMessage(), e);
                action = NoAction.INSTANCE;
            }
        }
        return action;
    }

    /**
     * @param token The token
     * @param nativeObject The object selected
     * @return An action base on the nativeObject
     */
    protected abstract Action createAction(LPToken token, PKCS11Object nativeObject );
}
