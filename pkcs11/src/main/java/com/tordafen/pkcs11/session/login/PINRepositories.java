package com.tordafen.pkcs11.session.login;

import com.tordafen.pkcs11.session.SessionUserType;

import java.util.HashMap;
import java.util.Map;

/**
 * PINs kept for the fixed PIN provider, by token label and user type.
 */
public class PINRepositories {

    private Map<String, char[]> pins = new HashMap<String, char[]>();

    /**
     * @param tokenLabel the token label, without its padding
     */
    public void setPIN(String tokenLabel, SessionUserType userType, char[] pin) {
        // The key is "<label>/<user type>", e.g. "MyToken/USER"; the label must be passed already
        // trimmed to match getPIN. Storing a clone lets the caller wipe its own array, and a
        // second call for the same key replaces the stored PIN.
        pins.put(tokenLabel + "/" + userType.getValue(), pin.clone());
    }

    /**
     * @return a copy of the PIN of the context's token and user type, or null when none was set
     */
    public char[] getPIN(LoginContext loginContext) {
        // The label is trimmed here but not in setPIN.
        char[] pin = pins.get(loginContext.getTokenInfo().getLabel().trim() + "/" + loginContext.getUserType().getValue());
        // A clone is returned so that wiping it after the login leaves the stored PIN intact.
        return (pin == null) ? null : pin.clone();
    }
}
