package com.tordafen.fileutils.cert;

/**
 * File encodings of certificates and requests.
 */
public enum PKIDataEncoding {

    /**
     * Extensions are lowercase and carry no dot.
     */
    DER("der"), PEM("pem");

    private final String extension;

    PKIDataEncoding(String extension) {
        this.extension = extension;
    }

    /**
     * @return the file name extension, without the dot
     */
    public String getExtension() {
        return extension;
    }
}
