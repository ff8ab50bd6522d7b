package com.tordafen.pkcs11.slot;

import com.tordafen.pkcs11.token.LPToken;

import java.util.EventObject;

/**
 * Listener of the token events of a module manager; the event source is the module manager.
 */
public interface SlotEventListener {

    /**
     * When called from SlotEventWatcher's poll, a slow callback delays the next check of every
     * module manager.
     */
    void tokenInserted(EventObject eventObject, LPToken token);

    void tokenRemoved(EventObject eventObject, LPToken token);
}
