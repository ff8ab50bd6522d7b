/*
 * Builds the user menu for a token and maps each chosen key to an Action that works on that token,
 * from login and PIN change to key, certificate, data, object, random, digest and POC operations.
 * Which entries show depends on whether the token requires login, whether its user read-only
 * session is logged in and, for random operations, whether the token reports an RNG. createOptions
 * and createAction share the string keys "0" to "17", and createAction turns any other key into
 * NoAction. A failure while reading token state reduces the menu to its previous-menu entry.
 */
package com.tordafen.pkcs11.test.console.token;

import com.tordafen.commons.console.AbstractMenu;
import com.tordafen.commons.console.Action;
import com.tordafen.commons.console.NoAction;
import com.tordafen.commons.console.Option;
import com.tordafen.commons.console.Options;
import com.tordafen.commons.console.QuitMenuAction;
import com.tordafen.commons.utils.LPLogger;
import com.tordafen.pkcs11.session.SessionUserType;
import com.tordafen.pkcs11.test.console.ConsoleMessages;
import com.tordafen.pkcs11.test.console.certificates.ImportableCertificateFileListMenuAction;
import com.tordafen.pkcs11.test.console.certificates.X509PublicKeyCertificateListMenuAction;
import com.tordafen.pkcs11.test.console.data.DataListMenuAction;
import com.tordafen.pkcs11.test.console.data.ImportPasswordAction;
import com.tordafen.pkcs11.test.console.data.ImportableDataFileListMenuAction;
import com.tordafen.pkcs11.test.console.key.ImportablePKCS12FileListMenuAction;
import com.tordafen.pkcs11.test.console.key.entry.KeyEntryListMenuAction;
import com.tordafen.pkcs11.test.console.key.pair.KeyPairGenAlgsMenuAction;
import com.tordafen.pkcs11.test.console.key.pair.KeyPairListMenuAction;
import com.tordafen.pkcs11.test.console.key.secret.SecretKeyGenAlgsMenuAction;
import com.tordafen.pkcs11.test.console.key.secret.SecretKeyListMenuAction;
import com.tordafen.pkcs11.test.console.objects.AliasesListAction;
import com.tordafen.pkcs11.test.console.objects.ObjectListMenuAction;
import com.tordafen.pkcs11.test.console.poc.POCOperationMenuAction;
import com.tordafen.pkcs11.token.LPToken;

public class TokenUserOperationMenu extends AbstractMenu {

    private static final LPLogger logger =
        LPLogger.getLogger(TokenUserOperationMenu.class);

    /**
     * Keys are compared as whole strings, so two-digit keys such as "10" never collide with "1";
     * each key must match one branch in createAction and stay distinct from "q".
     */
    private static final String LOGIN_LOGOUT = "0";

    private static final String CHANGE_PIN = "1";

    private static final String LIST_DIGITAL_IDENTITIES = "2";

    private static final String GENERATE_KEY_PAIR = "3";

    private static final String LIST_KEY_PAIRS = "4";

    private static final String GENERATE_SECRET_KEY = "5";

    private static final String LIST_SECRET_KEYS = "6";

    private static final String IMPORT_CERTIFICATE = "7";

    private static final String LIST_X509_PUBLIC_KEY_CERTIFICATES = "8";

    private static final String IMPORT_DATA = "9";
    
    private static final String IMPORT_SECURE_DATA = "10";

    private static final String LIST_DATA = "11";

    private static final String IMPORT_PKCS12_FILE = "12";

    private static final String LIST_OBJECTS = "13";

    private static final String LIST_ALIASES = "14";

    private static final String RANDOM_OPERATIONS = "15";

    private static final String DIGEST_OPERATIONS = "16";

    private static final String POC_OPERATIONS = "17";

    /**
     * Token shared by every action this menu creates; its token info and user session decide which
     * entries appear.
     */
    private LPToken token;

    public TokenUserOperationMenu(LPToken token) {
        this.token = token;
    }

    @Override
    public String getTitle() {
        return ConsoleMessages.getFormattedMessage(
            "TokenUserOperationMenu.Title", token.getDescription());
    }

    @Override
    public Options createOptions() {
        Options options = new Options();
        try {
            boolean isLoginRequired = token.getTokenInfo().isLoginRequired();
            // The logged state comes from the token's user read-only session and is read once for
            // each build of the options.
            boolean isLogged = token.getUserROSession().isLogged();
            options.put(ConsoleMessages.PREVIOUS_MENU);
            // When login is required, entry 0 is labelled Logout if the session is logged in and
            // Login otherwise; createLoginLogoutAction repeats the same test to pick the action.
            if (isLoginRequired) {
                Option loginLogout = null;
                if (isLogged) {
                    loginLogout = new Option(LOGIN_LOGOUT, ConsoleMessages.
                        getMessage("TokenUserOperationMenu.Logout"));
                }
                else {
                    loginLogout = new Option(LOGIN_LOGOUT, ConsoleMessages.
                        getMessage("TokenUserOperationMenu.Login"));
                }
                options.put(loginLogout);
            }
            else {
                // Without a login requirement, entry 0 still appears but only as a notice, and
                // choosing it gives NoAction.
                options.put(new Option(LOGIN_LOGOUT, ConsoleMessages.getMessage(
                    "TokenUserOperationMenu.LoginNotRequired")));
            }
            // Every entry from 1 onwards is offered only when the token needs no login or the user
            // is logged in. Example: login required and not logged in leaves just the
            // previous-menu and Login entries.
            if (!isLoginRequired || isLogged) {
                options.put(new Option(CHANGE_PIN, ConsoleMessages
                    .getMessage("TokenUserOperationMenu.ChangePIN")));
                options.put(new Option(LIST_DIGITAL_IDENTITIES,
                    ConsoleMessages.getMessage(
                        "TokenUserOperationMenu.ListDigitalIdentities")));
                options.put(new Option(GENERATE_KEY_PAIR, ConsoleMessages.
                    getMessage("TokenUserOperationMenu.GenerateKeyPair")));
                options.put(new Option(LIST_KEY_PAIRS, ConsoleMessages
                    .getMessage("TokenUserOperationMenu.ListKeyPairs")));
                options.put(new Option(GENERATE_SECRET_KEY, ConsoleMessages
                    .getMessage("TokenUserOperationMenu.GenerateSecretKey")));
                options.put(new Option(LIST_SECRET_KEYS, ConsoleMessages
                    .getMessage("TokenUserOperationMenu.ListSecretKeys")));
                options.put(new Option(IMPORT_CERTIFICATE, ConsoleMessages
                    .getMessage("TokenUserOperationMenu.ImportCertificate")));
                options.put(new Option(LIST_X509_PUBLIC_KEY_CERTIFICATES,
                    ConsoleMessages.getMessage("TokenUserOperationMenu."
                        + "ListX509PublicKeyCertificates")));
                options.put(new Option(IMPORT_DATA, ConsoleMessages
                    .getMessage("TokenUserOperationMenu.ImportData")));
                // Entry 10 is labelled with the ImportPassword message and leads to
                // ImportPasswordAction.
                options.put(new Option(IMPORT_SECURE_DATA, ConsoleMessages
                    .getMessage("TokenUserOperationMenu.ImportPassword")));
                options.put(new Option(LIST_DATA, ConsoleMessages
                    .getMessage("TokenUserOperationMenu.ListData")));
                options.put(new Option(IMPORT_PKCS12_FILE, ConsoleMessages
                    .getMessage("TokenUserOperationMenu.ImportPKCS12File")));
                options.put(new Option(LIST_OBJECTS, ConsoleMessages
                    .getMessage("TokenUserOperationMenu.ListObjects")));
                options.put(new Option(LIST_ALIASES, ConsoleMessages
                    .getMessage("TokenUserOperationMenu.ListAliases")));
                // The token info is fetched again here, and entry 15 appears only when the token
                // reports a random number generator, so the listed keys can skip from 14 to 16.
                if (token.getTokenInfo().isRNG()) {
                    options.put(new Option(RANDOM_OPERATIONS, ConsoleMessages
                        .getMessage("TokenUserOperationMenu."
                            + "RandomOperations")));
                }
                options.put(new Option(DIGEST_OPERATIONS, ConsoleMessages
                    .getMessage(
                        "TokenUserOperationMenu.MessageDigestOperations")));
                options.put(new Option(POC_OPERATIONS, ConsoleMessages
                    .getMessage(
                        "TokenUserOperationMenu.POCOperations")));
            }
        }
        catch (Exception e) {
            // A failure from any token query is logged, and the menu keeps only the previous-menu
            // entry, dropping anything added before the exception.
            logger.error(e.getMessage(), e);
            options.clear();
            options.put(ConsoleMessages.PREVIOUS_MENU);
        }
        return options;
    }

    @Override
    public String getPrompt() {
        return ConsoleMessages.getMessage("TokenUserOperationMenu.Prompt");
    }

    @Override
    public Action createAction(Option option) {
        Action action = null;
        String key = option.getKey();
        // The literal "q" gives QuitMenuAction, which does not destroy the token the way the token
        // menu's release action does.
        if (key.equals("q")) {
            action = QuitMenuAction.INSTANCE;
        }
        else if (key.equals(LOGIN_LOGOUT)) {
            action = createLoginLogoutAction();
        }
        else if (key.equals(CHANGE_PIN)) {
            // The user variant of SetPINTokenAction is used here, matching the SO variant in the
            // security officer menu.
            action = SetPINTokenAction.getUserInstance(token);
        }
        else if (key.equals(LIST_DIGITAL_IDENTITIES)) {
            // The digital identity entry is served by the key entry list, which works on the same
            // token.
            action = new KeyEntryListMenuAction(token);
        }
        else if (key.equals(GENERATE_KEY_PAIR)) {
            action = new KeyPairGenAlgsMenuAction(token);
        }
        else if (key.equals(LIST_KEY_PAIRS)) {
            action = new KeyPairListMenuAction(token);
        }
        else if (key.equals(GENERATE_SECRET_KEY)) {
            action = new SecretKeyGenAlgsMenuAction(token);
        }
        else if (key.equals(LIST_SECRET_KEYS)) {
            action = new SecretKeyListMenuAction(token);
        }
        else if (key.equals(IMPORT_CERTIFICATE)) {
            action = new ImportableCertificateFileListMenuAction(token);
        }
        else if (key.equals(LIST_X509_PUBLIC_KEY_CERTIFICATES)) {
            action = new X509PublicKeyCertificateListMenuAction(token);
        }
        else if (key.equals(IMPORT_DATA)) {
            action = new ImportableDataFileListMenuAction(token);
        }
        else if (key.equals(IMPORT_SECURE_DATA)) {
            action = new ImportPasswordAction(token);
        }
        else if (key.equals(LIST_DATA)) {
            action = new DataListMenuAction(token);
        }
        else if (key.equals(IMPORT_PKCS12_FILE)) {
            action = new ImportablePKCS12FileListMenuAction(token);
        }
        else if (key.equals(LIST_OBJECTS)) {
            action = new ObjectListMenuAction(token);
        }
        else if (key.equals(LIST_ALIASES)) {
            action = new AliasesListAction(token);
        }
        else if (key.equals(RANDOM_OPERATIONS)) {
            action = new RandomOperationMenuAction(token);
        }
        else if (key.equals(DIGEST_OPERATIONS)) {
            action = new MessageDigestAction(token);
        }
        else if (key.equals(POC_OPERATIONS)) {
            action = new POCOperationMenuAction(token);
        }
        else {
            // Unknown keys fall back to NoAction rather than null.
            action = NoAction.INSTANCE;
        }
        return action;
    }
    
    /**
     * Picks the action for entry 0 from fresh token state. Login required with the user session
     * logged in gives LogoutTokenAction, and login required without a login gives LoginTokenAction
     * for a USER. No login requirement gives NoAction, and an exception is logged and also yields
     * NoAction.
     */
    private Action createLoginLogoutAction() {
        Action action = null;
        try {
            boolean isLoginRequired = token.getTokenInfo().isLoginRequired();
            if (isLoginRequired) {
                if (token.getUserROSession().isLogged()) {
                    action = new LogoutTokenAction(token);
                }
                else {
                    action = new LoginTokenAction(token, SessionUserType.USER);
                }
            }
            else {
                action = NoAction.INSTANCE;
            }
        }
        catch (Exception e) {
            logger.error(e.getMessage(), e);
            action = NoAction.INSTANCE;
        }
        return action;
    }
}
