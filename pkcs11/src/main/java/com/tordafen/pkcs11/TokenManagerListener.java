package com.tordafen.pkcs11;

import com.tordafen.pkcs11.token.LPToken;

/**
 * Listener of the token manager, told on the slot event watcher's thread when a token is inserted
 * or removed.
 */
public interface TokenManagerListener {

    /**
     * An exception thrown here stops later listeners from being told.
     */
    void tokenInserted(LPToken token);

    void tokenRemoved(LPToken token);
}
