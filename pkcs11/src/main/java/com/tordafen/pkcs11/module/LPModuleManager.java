package com.tordafen.pkcs11.module;

import com.tordafen.commons.utils.LPLogger;
import com.tordafen.pkcs11.session.login.PINProvider;
import com.tordafen.pkcs11.slot.SlotEventListener;
import com.tordafen.pkcs11.token.LPToken;

import iaik.pkcs.pkcs11.Slot;
import iaik.pkcs.pkcs11.TokenException;

import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the tokens present in the slots of one module. The slots are read again on every
 * getTokens() and checkSlotEvents(); only checkSlotEvents(), which the slot event watcher calls,
 * tells the listeners about inserted and removed tokens.
 */
public class LPModuleManager {

    private static final LPLogger logger = LPLogger.getLogger(LPModuleManager.class);

    private static final X509Certificate[] NO_CERTIFICATES = new X509Certificate[0];

    private LPModule module;
    private PINProvider pinProvider;
    private X509Certificate[] trustCertificates = NO_CERTIFICATES;
    private String provider;
    /**
     * A copy-on-write list, so listeners may add or remove listeners while an event is being
     * delivered.
     */
    private List<SlotEventListener> listeners = new CopyOnWriteArrayList<SlotEventListener>();
    // tokens by slot ID
    private Map<Long, LPToken> tokens = new LinkedHashMap<Long, LPToken>();
    // slots whose token the listeners were told about
    private Map<Long, LPToken> announced = new HashMap<Long, LPToken>();

    private LPModuleManager(LPModule module, PINProvider pinProvider) {
        this.module = module;
        this.pinProvider = pinProvider;
    }

    /**
     * Creates the manager; its tokens are made when first asked for, with the trust certificates and
     * provider set by then.
     */
    public static LPModuleManager getInstance(LPModule module, PINProvider pinProvider) throws TokenException {
        return new LPModuleManager(module, pinProvider);
    }

    /**
     * @param trustCertificates given to the tokens found from now on; null for none
     */
    public void setTrustCertificates(X509Certificate[] trustCertificates) {
        // The array is copied, so later changes by the caller do not reach new tokens.
        this.trustCertificates = (trustCertificates == null) ? NO_CERTIFICATES : trustCertificates.clone();
    }

    /**
     * @param provider the JCE provider name given to the tokens found from now on; null for the default
     */
    public void setProvider(String provider) {
        this.provider = provider;
    }

    public void addSlotEventListener(SlotEventListener listener) {
        listeners.add(listener);
    }

    public void removeSlotEventListener(SlotEventListener listener) {
        listeners.remove(listener);
    }

    public String getModuleName() {
        return module.getName();
    }

    public LPModule getModule() {
        return module;
    }

    /**
     * @return the tokens present now; a released token is replaced by a new one when still present
     */
    public synchronized Collection<LPToken> getTokens() {
        try {
            // Never fires events. On a read error the failure is logged and the tokens known so
            // far are returned.
            update(false);
        } catch (TokenException e) {
            logger.error(e.getMessage(), e);
        }
        return new ArrayList<LPToken>(tokens.values());
    }

    /**
     * Reads the slots and tells the listeners about the tokens inserted and removed since the last
     * call; the first call tells about every token present.
     */
    public synchronized void checkSlotEvents() throws TokenException {
        update(true);
    }

    /**
     * Closes the sessions of every token, without events; the library stays initialised.
     */
    public synchronized void destroy() {
        // Clearing announced makes the next checkSlotEvents() report every present token as
        // inserted again.
        for (LPToken token : tokens.values()) {
            token.destroy();
        }
        tokens.clear();
        announced.clear();
    }

    /**
     * Reads the slots: a token is made for each slot that has none (or only a released one), and the
     * tokens of emptied slots are destroyed. When fire is true, the listeners are told about the
     * tokens that came or went since the last such call.
     */
    private void update(boolean fire) throws TokenException {
        Set<Long> present = new LinkedHashSet<Long>();
        // getSlotList(true) returns only slots with a token present, so an emptied slot drops out
        // of present.
        for (Slot slot : module.getNativeModule().getSlotList(true)) {
            present.add(slot.getSlotID());
            LPToken token = tokens.get(slot.getSlotID());
            // A released token in a still-occupied slot is replaced without any event, because the
            // slot stays in announced.
            if (token == null || token.isDestroyed()) {
                tokens.put(slot.getSlotID(), new LPToken(module, slot.getToken(), pinProvider, provider, trustCertificates));
            }
        }
        for (Iterator<Map.Entry<Long, LPToken>> it = tokens.entrySet().iterator(); it.hasNext();) {
            Map.Entry<Long, LPToken> entry = it.next();
            if (!present.contains(entry.getKey())) {
                // The token is removed from the map before it is destroyed.
                it.remove();
                entry.getValue().destroy();
            }
        }
        if (fire) {
            for (Iterator<Map.Entry<Long, LPToken>> it = announced.entrySet().iterator(); it.hasNext();) {
                Map.Entry<Long, LPToken> entry = it.next();
                if (!present.contains(entry.getKey())) {
                    it.remove();
                    for (SlotEventListener listener : listeners) {
                        // Listeners get the token they were told about at insertion, which may
                        // differ from the current one in tokens.
                        listener.tokenRemoved(new EventObject(this), entry.getValue());
                    }
                }
            }
            // Insertions are reported in slot-list order, after all removals.
            for (Long slotID : present) {
                if (!announced.containsKey(slotID)) {
                    announced.put(slotID, tokens.get(slotID));
                    for (SlotEventListener listener : listeners) {
                        listener.tokenInserted(new EventObject(this), tokens.get(slotID));
                    }
                }
            }
        }
    }
}
