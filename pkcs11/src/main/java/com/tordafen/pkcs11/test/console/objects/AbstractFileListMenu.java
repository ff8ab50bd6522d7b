/*
 * Base for console menus that list the files of a token directory matching one filter type and
 * turn a selected file into an action. getTitle refreshes the shared files array from the token
 * before formatting its count. createOptions and createAction then index that same array, so until
 * getTitle has run only the previous-menu entry is listed. Subclasses supply the title and prompt
 * message keys and the action for a chosen file.
 */
package com.tordafen.pkcs11.test.console.objects;

import com.tordafen.commons.console.AbstractMenu;
import com.tordafen.commons.console.Action;
import com.tordafen.commons.console.NoAction;
import com.tordafen.commons.console.Option;
import com.tordafen.commons.console.Options;
import com.tordafen.commons.console.QuitMenuAction;
import com.tordafen.commons.utils.LPLogger;
import com.tordafen.fileutils.directory.ListingUtilities;
import com.tordafen.pkcs11.test.console.ConsoleMessages;
import com.tordafen.pkcs11.token.LPToken;
import com.tordafen.pkcs11.token.LPTokenDirectory;
import com.tordafen.pkcs11.token.TokenObjectFilterType;

import java.io.File;

/**
 * AbstractFileListMenu is a menu displaying a list of FILES
 */
public abstract class AbstractFileListMenu extends AbstractMenu {

    /**
     * The logger
     */
    private static final LPLogger logger = LPLogger.getLogger(AbstractFileListMenu.class);

    /**
     * The token
     */
    private LPToken token;

    /**
     * The type of files to filter
     */
    private TokenObjectFilterType type;

    /**
     * The token files
     */
    private File files[];

    /**
     * Constructor
     * @param token The token
     * @param type The filter type
     */
    protected AbstractFileListMenu(LPToken token, TokenObjectFilterType type) {
        this.token = token;
        this.type = type;
        // Starting from an empty array lets createOptions and createAction run before the first
        // update without a null check.
        this.files = ListingUtilities.EMPTY_FILE_ARRAY;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getTitle() {
        update();
        // The count is the array length after the update; for example, three matching files give 3
        // as the format argument.
        return ConsoleMessages.getFormattedMessage(getTitleKey(), files.length);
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
        for( int i = 0; i < files.length; i++ ) {
            File file = files[i];
            // Keys are array positions: the third file gets "2", which createAction parses back
            // into the same index.
            String key = Integer.toString(i);
            // The label is the parent directory name and the file name joined by File.separator.
            options.put(new Option(key, file.getParentFile().getName() + File.separator +  file.getName()));
        }
        return options;
    }

    /**
     * Updates the file list
     */
    private void update() {
        try {
            LPTokenDirectory tokenDirectory = token.getTokenDirectory();
            files = tokenDirectory.listFiles(type);
        } catch(Exception e) {
            logger.warn(e.getMessage(), e);
            files = ListingUtilities.EMPTY_FILE_ARRAY;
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
        } else {
            // The index is resolved against the array as it stands now, which the latest getTitle
            // may have replaced. A non-numeric key or an out-of-range one, such as "5" with three
            // files, throws an exception that is logged and turned into NoAction.
            try {
                int i = Integer.parseInt(key);
                File file = files[i];
                action = createAction(token, file);
            } catch(Exception e) {
                logger.error(e.getMessage(), e);
                action = NoAction.INSTANCE;
            }
        }
        return action;
    }

    /**
     * @param token The token
     * @param file The file selected
     * @return An action base on the file
     */
    protected abstract Action createAction(LPToken token, File file);
}
