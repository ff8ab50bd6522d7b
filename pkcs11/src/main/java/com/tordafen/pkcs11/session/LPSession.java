package com.tordafen.pkcs11.session;

import com.tordafen.pkcs11.session.login.LoginContext;
import com.tordafen.pkcs11.session.login.LoginMessages;
import com.tordafen.pkcs11.session.login.PINProvider;
import com.tordafen.pkcs11.session.login.PKCS11AuthenticationException;
import com.tordafen.pkcs11.token.LPToken;

import iaik.pkcs.pkcs11.Session;
import iaik.pkcs.pkcs11.State;
import iaik.pkcs.pkcs11.TokenException;
import iaik.pkcs.pkcs11.objects.PKCS11Object;
import iaik.pkcs.pkcs11.wrapper.MissingFunctions;
import iaik.pkcs.pkcs11.wrapper.PKCS11Constants;
import iaik.pkcs.pkcs11.wrapper.PKCS11Exception;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A session of a token for a user type. A PKCS#11 session is not thread-safe: multi-step
 * operations run synchronized on this object.
 */
public class LPSession {

    private LPToken token;
    private Session session;
    private SessionUserType userType;

    public LPSession(LPToken token, Session session, SessionUserType userType) {
        this.token = token;
        this.session = session;
        this.userType = userType;
    }

    public Session getSession() {
        return session;
    }

    public LPToken getToken() {
        return token;
    }

    /**
     * The state is read from the token on each call. The security officer counts as logged in only
     * in RW_SO_FUNCTIONS, the user in either user state.
     */
    public boolean isLogged() throws TokenException {
        State state = session.getSessionInfo().getState();
        if (userType == SessionUserType.SO) {
            return state.equals(State.RW_SO_FUNCTIONS);
        }
        return state.equals(State.RO_USER_FUNCTIONS) || state.equals(State.RW_USER_FUNCTIONS);
    }

    /**
     * Logs the token in for the user type, with the PIN the provider gives; returns at once when
     * already logged in. After a wrong PIN the provider may offer another try. The security
     * officer's login first closes the token's read-only sessions and logs the user out.
     */
    public void login() throws TokenException, PKCS11AuthenticationException {
        // The lock is on the token, not the session. A PKCS#11 login applies to every session of
        // the token, so two sessions must not log in at once.
        synchronized (token) {
            if (isLogged()) {
                return;
            }
            if (userType == SessionUserType.SO) {
                // PKCS#11 refuses it while a read-only session is open or the user is logged in
                token.closeReadOnlySessions();
                if (session.getSessionInfo().getState().equals(State.RW_USER_FUNCTIONS)) {
                    session.logout();
                }
            }
            PINProvider provider = token.getPINProvider();
            // Loops until login succeeds, someone is already logged in, or no retry is wanted.
            // Each try asks a fresh PIN.
            while (true) {
                LoginContext context = createContext("PINUsage.Login");
                char[] pin = provider.askPIN(context);
                try {
                    session.login(userType == SessionUserType.USER, pin);
                    provider.onLoginSuccess(context);
                    return;
                } catch (PKCS11Exception e) {
                    // Another thread or application logged in first, which counts as success.
                    // onLoginSuccess is not called in that case.
                    if (e.getErrorCode() == PKCS11Constants.CKR_USER_ALREADY_LOGGED_IN) {
                        return;
                    }
                    provider.onLoginError(context, e);
                    // the retry is asked with the token's new state (PIN count low, final try)
                    if (!provider.isAskToRetryEnabled() || !provider.askToRetry(createContext("PINUsage.Login"))) {
                        throw new PKCS11AuthenticationException(LoginMessages.getFormattedMessage("Login.Failed",
                            context.getUserName(), token.getDescription()), e);
                    }
                } finally {
                    // The array askPIN returned is zeroed after every try, success or not, so the
                    // PIN provider must not keep it.
                    Arrays.fill(pin, '\0');
                }
            }
        }
    }

    /**
     * Logs the token out; doing so when nobody is logged in does nothing.
     */
    public void logout() throws TokenException {
        // Logging out, like logging in, applies to the whole token, hence the token lock.
        synchronized (token) {
            try {
                session.logout();
            } catch (PKCS11Exception e) {
                if (e.getErrorCode() == PKCS11Constants.CKR_USER_NOT_LOGGED_IN) {
                    return;
                }
                throw e;
            }
            // onLogout is told only when a logout actually took place.
            token.getPINProvider().onLogout(createContext("PINUsage.Login"));
        }
    }

    /**
     * Changes the PIN of the user logged in on this session (of the user when nobody is), asking
     * the current and the new PIN.
     */
    public void setPIN() throws TokenException, PKCS11AuthenticationException {
        PINProvider provider = token.getPINProvider();
        // The old PIN is asked outside the try. If asking the new PIN fails, only the old one
        // needs wiping.
        char[] oldPin = provider.askPIN(createContext("PINUsage.OldPIN"));
        char[] newPin = null;
        try {
            newPin = provider.askPIN(createContext("PINUsage.NewPIN"));
            // The session's own lock, as its other operations use, keeps C_SetPIN off a session
            // another thread is using.
            synchronized (this) {
                MissingFunctions.C_SetPIN(token.getModule().getLibraryPath(), session.getSessionHandle(), oldPin, newPin);
            }
        } finally {
            Arrays.fill(oldPin, '\0');
            if (newPin != null) {
                Arrays.fill(newPin, '\0');
            }
        }
    }

    /**
     * Sets a new user PIN, which unlocks it; the security officer must be logged in on this
     * read-write session.
     */
    public void initPIN() throws TokenException, PKCS11AuthenticationException {
        // The context names the user even though this is the security officer's session, because
        // the PIN being set is the user's.
        char[] pin = token.getPINProvider().askPIN(new LoginContext(token.getTokenInfo(), SessionUserType.USER,
            LoginMessages.getMessage("PINUsage.NewPIN"), token, token.getDescription()));
        try {
            synchronized (this) {
                MissingFunctions.C_InitPIN(token.getModule().getLibraryPath(), session.getSessionHandle(), pin);
            }
        } finally {
            Arrays.fill(pin, '\0');
        }
    }

    /**
     * @return the objects matching the template, with their attributes read
     */
    public synchronized PKCS11Object[] findObjects(PKCS11Object template) throws TokenException {
        List<PKCS11Object> objects = new ArrayList<PKCS11Object>();
        session.findObjectsInit(template);
        try {
            PKCS11Object[] found;
            // Reads in batches of 100 until a batch comes back empty. findObjectsFinal runs even
            // on failure, because a session allows one search at a time and an unfinished one
            // blocks the next.
            while ((found = session.findObjects(100)).length > 0) {
                objects.addAll(Arrays.asList(found));
            }
        } finally {
            session.findObjectsFinal();
        }
        return objects.toArray(new PKCS11Object[0]);
    }

    public synchronized <T extends PKCS11Object> T createObject(T template, Class<T> type) throws TokenException {
        return type.cast(session.createObject(template));
    }

    public synchronized void destroyObject(PKCS11Object object) throws TokenException {
        session.destroyObject(object);
    }

    /** A token that gives no size (CK_UNAVAILABLE_INFORMATION, as SoftHSM2 does) is reported, not shown as -1. */
    public synchronized long getObjectSize(PKCS11Object object) throws TokenException {
        long size = MissingFunctions.C_GetObjectSize(token.getModule().getLibraryPath(), session.getSessionHandle(),
            object.getObjectHandle());
        if (size == -1L) {
            throw new TokenException("The token does not give the size of object " + object.getObjectHandle());
        }
        return size;
    }

    public synchronized void close() throws TokenException {
        session.closeSession();
    }

    private LoginContext createContext(String usageKey) throws TokenException {
        return new LoginContext(token.getTokenInfo(), userType, LoginMessages.getMessage(usageKey), token,
            token.getDescription());
    }
}
