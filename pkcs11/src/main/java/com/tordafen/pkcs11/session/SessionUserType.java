package com.tordafen.pkcs11.session;

/**
 * PKCS#11 user types: the normal user and the security officer.
 */
public enum SessionUserType {
    USER("USER"),
    SO("SO");

    /**
     * The value equals the constant's name and is appended to message and repository keys, so
     * changing it changes those lookups.
     */
    private String value;

    private SessionUserType(String value) {
        this.value = value;
    }

    /**
     * @return the value that suffixes the message keys of the user type, e.g. "Session.UserType.USER"
     */
    public String getValue() {
        return value;
    }
}
