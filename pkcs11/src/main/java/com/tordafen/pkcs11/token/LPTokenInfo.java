/*
 * Reads the slot ID, slot info, token info and every mechanism with its info once, in the
 * constructor, so the getters make no further token calls and reflect the state at creation. A
 * TokenException from any read aborts construction. LPToken builds a new snapshot on each
 * getTokenInfo call.
 */
package com.tordafen.pkcs11.token;

import iaik.pkcs.pkcs11.Mechanism;
import iaik.pkcs.pkcs11.MechanismInfo;
import iaik.pkcs.pkcs11.SlotInfo;
import iaik.pkcs.pkcs11.Token;
import iaik.pkcs.pkcs11.TokenException;
import iaik.pkcs.pkcs11.TokenInfo;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Snapshot of a token: its slot, its token information and its mechanisms, all read at creation.
 */
public class LPTokenInfo {

    private long slotID;
    private SlotInfo slotInfo;
    private TokenInfo tokenInfo;
    private Map<Mechanism, MechanismInfo> mechanisms;

    public LPTokenInfo(Token token) throws TokenException {
        this.slotID = token.getSlot().getSlotID();
        this.slotInfo = token.getSlot().getSlotInfo();
        this.tokenInfo = token.getTokenInfo();
        // LinkedHashMap keeps the order of getMechanismList; a mechanism equal to an earlier one
        // keeps the first position but takes the later info.
        this.mechanisms = new LinkedHashMap<Mechanism, MechanismInfo>();
        for (Mechanism mechanism : token.getMechanismList()) {
            // One getMechanismInfo call per listed mechanism.
            mechanisms.put(mechanism, token.getMechanismInfo(mechanism));
        }
    }

    public long getSlotID() {
        return slotID;
    }

    public SlotInfo getSlotInfo() {
        return slotInfo;
    }

    public TokenInfo getTokenInfo() {
        return tokenInfo;
    }

    /**
     * @return the mechanisms in the token's order
     */
    public Mechanism[] getMechanisms() {
        // Returns a fresh array, so changing it leaves the map untouched.
        return mechanisms.keySet().toArray(new Mechanism[0]);
    }

    public MechanismInfo getMechanismInfo(Mechanism mechanism) {
        // Null for a mechanism that was not in the token's list.
        return mechanisms.get(mechanism);
    }

    /**
     * @return the label as the token gives it, space-padded
     */
    public String getLabel() {
        return tokenInfo.getLabel();
    }

    public boolean isLoginRequired() {
        return tokenInfo.isLoginRequired();
    }

    public boolean isRNG() {
        return tokenInfo.isRNG();
    }
}
