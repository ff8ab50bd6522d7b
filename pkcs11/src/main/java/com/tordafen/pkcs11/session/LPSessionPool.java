package com.tordafen.pkcs11.session;

import com.tordafen.pkcs11.token.LPToken;

import iaik.pkcs.pkcs11.TokenException;

import java.util.ArrayList;
import java.util.List;

/**
 * User sessions of a token, read-only or read-write, handed out in turn. Sessions are opened when
 * first selected, up to the size of the pool (1 by default).
 */
public class LPSessionPool {

    private LPToken token;
    private boolean readWrite;
    /**
     * size bounds the number of open sessions. next is the index of the session last handed out.
     */
    private int size = 1;
    private int next;
    private List<LPSession> sessions = new ArrayList<LPSession>();

    public LPSessionPool(LPToken token, boolean readWrite) {
        this.token = token;
        this.readWrite = readWrite;
    }

    /**
     * Opens a new session while below size, otherwise hands out the next one in turn. With size 1,
     * every call returns the same session. Callers must lock the session they get.
     */
    public synchronized LPSession select() throws TokenException {
        if (sessions.size() < size) {
            sessions.add(token.openSession(SessionUserType.USER, readWrite));
            return sessions.get(sessions.size() - 1);
        }
        next = (next + 1) % sessions.size();
        return sessions.get(next);
    }

    /**
     * Sets the number of sessions; sessions beyond it are closed.
     */
    public synchronized void realloc(int size) throws TokenException {
        this.size = size;
        // Only shrinking happens here. Growth happens as select opens sessions.
        while (sessions.size() > size) {
            sessions.remove(sessions.size() - 1).close();
        }
        // Reset so that next stays inside the shorter list.
        next = 0;
    }

    /**
     * Closes every session; the pool opens new ones when next selected.
     */
    public synchronized void close() {
        for (LPSession session : sessions) {
            try {
                session.close();
            } catch (TokenException e) {
                // the session is dropped anyway
            }
        }
        sessions.clear();
        next = 0;
    }
}
