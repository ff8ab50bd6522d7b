package com.tordafen.pkcs11.token;

/**
 * Kinds of file kept in the token directory, each in its own sub-folder.
 */
public enum TokenObjectFilterType {
    /**
     * Each string is the sub-folder name; renaming one changes where files of that kind are looked
     * for.
     */
    CERTIFICATE("certificates"),
    DATA("data"),
    PKCS12_FILE("pkcs12"),
    WRAPPED_KEY("wrapped");

    private String directoryName;

    private TokenObjectFilterType(String directoryName) {
        this.directoryName = directoryName;
    }

    public String getDirectoryName() {
        return directoryName;
    }
}
