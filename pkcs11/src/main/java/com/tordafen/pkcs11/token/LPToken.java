package com.tordafen.pkcs11.token;

import com.tordafen.commons.utils.LPLogger;
import com.tordafen.pkcs11.key.LPKeyEntriesFinder;
import com.tordafen.pkcs11.key.LPKeyEntry;
import com.tordafen.pkcs11.module.LPModule;
import com.tordafen.pkcs11.provider.LPPkcs11Provider;
import com.tordafen.pkcs11.session.LPSession;
import com.tordafen.pkcs11.session.LPSessionPool;
import com.tordafen.pkcs11.session.SessionUserType;
import com.tordafen.pkcs11.session.login.PINProvider;
import com.tordafen.pkcs11.session.login.PKCS11AuthenticationException;

import iaik.pkcs.pkcs11.Session;
import iaik.pkcs.pkcs11.Token;
import iaik.pkcs.pkcs11.TokenException;
import iaik.pkcs.pkcs11.TokenInfo;

import java.security.cert.X509Certificate;

/**
 * A token present in a slot, with its sessions: the user read-only session and pools, and the
 * security officer's read-write session. Sessions are opened when first asked for. Login is per
 * token: the security officer's login closes the read-only sessions first, since PKCS#11 refuses
 * it while any is open.
 */
public class LPToken {

    private static final LPLogger logger = LPLogger.getLogger(LPToken.class);

    private LPModule module;
    private Token nativeToken;
    private PINProvider pinProvider;
    private String jceProvider;
    private X509Certificate[] trustCertificates;
    private String label;
    private String serialNumber;
    private String description;

    private LPPkcs11Provider provider;
    private LPSession userROSession;
    private LPSession soRWSession;
    private LPSessionPool userROSessionPool;
    private LPSessionPool userRWSessionPool;
    /**
     * Volatile so that isDestroyed, which is not synchronized, sees the flag that destroy sets
     * under the lock.
     */
    private volatile boolean destroyed;

    public LPToken(LPModule module, Token nativeToken, PINProvider pinProvider, String jceProvider,
        X509Certificate[] trustCertificates) throws TokenException {
        this.module = module;
        this.nativeToken = nativeToken;
        this.pinProvider = pinProvider;
        this.jceProvider = jceProvider;
        // A null array becomes an empty one, so callers need no null check.
        this.trustCertificates = (trustCertificates == null) ? new X509Certificate[0] : trustCertificates;
        TokenInfo info = nativeToken.getTokenInfo();
        // PKCS#11 pads the label, model and serial fields with blanks, so they are trimmed. The
        // trimmed label and serial also name the token folder.
        this.label = info.getLabel().trim();
        this.serialNumber = info.getSerialNumber().trim();
        // For example, label "A", model "M" and serial "12" give "A (M 12)".
        this.description = label + " (" + info.getModel().trim() + " " + serialNumber + ")";
        // The flag picks the kind of session: false gives read-only sessions and true gives
        // read-write.
        this.userROSessionPool = new LPSessionPool(this, false);
        this.userRWSessionPool = new LPSessionPool(this, true);
    }

    public String getDescription() {
        return description;
    }

    /**
     * @return the description, which the PIN dialog shows for the token as login item
     */
    @Override
    public String toString() {
        return description;
    }

    public LPTokenInfo getTokenInfo() throws TokenException {
        return new LPTokenInfo(nativeToken);
    }

    public Token getNativeToken() {
        return nativeToken;
    }

    public LPModule getModule() {
        return module;
    }

    public PINProvider getPINProvider() {
        return pinProvider;
    }

    /**
     * @return the name of the JCE provider for certificates, null for the default one
     */
    public String getJCEProvider() {
        return jceProvider;
    }

    public X509Certificate[] getTrustCertificates() {
        return trustCertificates;
    }

    /**
     * Created lazily under the lock, so every caller shares one provider instance.
     */
    public synchronized LPPkcs11Provider getProvider() {
        if (provider == null) {
            provider = new LPPkcs11Provider(this);
        }
        return provider;
    }

    public LPTokenDirectory getTokenDirectory() {
        return new LPTokenDirectory(label, serialNumber);
    }

    public synchronized LPSession getUserROSession() throws TokenException {
        if (userROSession == null) {
            userROSession = openSession(SessionUserType.USER, false);
        }
        return userROSession;
    }

    public synchronized LPSession getSORWSession() throws TokenException {
        if (soRWSession == null) {
            soRWSession = openSession(SessionUserType.SO, true);
        }
        return soRWSession;
    }

    /**
     * @return the session whose login() logs the given user in
     */
    public LPSession getLoginSession(SessionUserType userType) throws TokenException {
        return (userType == SessionUserType.SO) ? getSORWSession() : getUserROSession();
    }

    public LPSession getRWSession(SessionUserType userType) throws TokenException {
        // The user's read-write sessions come from the pool, while the SO always gets the single
        // shared session.
        return (userType == SessionUserType.SO) ? getSORWSession() : userRWSessionPool.select();
    }

    public LPSessionPool getUserROSessionPool() {
        return userROSessionPool;
    }

    public LPSessionPool getUserRWSessionPool() {
        return userRWSessionPool;
    }

    public LPSession openSession(SessionUserType userType, boolean readWrite) throws TokenException {
        // PKCS#11 requires serial sessions. No application object or notification callback is
        // given.
        Session session = nativeToken.openSession(Token.SessionType.SERIAL_SESSION, readWrite, null, null);
        return new LPSession(this, session, userType);
    }

    /**
     * Closes the read-only sessions, which the security officer's login does not allow; they are
     * opened again when next asked for.
     */
    public synchronized void closeReadOnlySessions() {
        close(userROSession);
        userROSession = null;
        userROSessionPool.close();
    }

    /**
     * Logs the token out; login is per token, so one logout ends it in every session.
     */
    public synchronized void logoutSessions() throws TokenException {
        if (soRWSession != null && soRWSession.isLogged()) {
            soRWSession.logout();
        } else {
            // With no SO logged in, logout goes through the user read-only session, which is
            // opened first if needed.
            getUserROSession().logout();
        }
    }

    /**
     * Closes every session, which logs the token out; the token is not to be used afterwards.
     */
    public synchronized void destroy() {
        // Set first, so other threads see the token as destroyed while its sessions are closing.
        destroyed = true;
        closeReadOnlySessions();
        close(soRWSession);
        soRWSession = null;
        userRWSessionPool.close();
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    public LPKeyEntry[] refreshKeyEntries() throws TokenException, PKCS11AuthenticationException {
        // Entries are read through the user read-only session, which is opened if needed.
        return LPKeyEntriesFinder.find(getUserROSession());
    }

    private static void close(LPSession session) {
        if (session != null) {
            try {
                // Close failures are logged at debug level and swallowed, so one failure does not
                // stop the remaining closes.
                session.close();
            } catch (TokenException e) {
                logger.debug(e.getMessage(), e);
            }
        }
    }
}
