package com.tordafen.fileutils.cert;

import java.util.Base64;

/**
 * Writes DER data in PEM form.
 */
public final class PEMFormatter {

    private static final String LINE_SEPARATOR = System.getProperty("line.separator");

    private PEMFormatter() {
    }

    /**
     * @param der the DER data
     * @param type the PEM type, e.g. "CERTIFICATE REQUEST"
     * @return "-----BEGIN type-----", the Base64 data in lines of 64 characters, "-----END type-----"
     */
    public static String convertToBase64PEM(byte[] der, String type) {
        // The MIME encoder breaks lines every 64 characters with the platform separator and adds
        // none after the last line, so the separator before END is needed.
        String base64 = Base64.getMimeEncoder(64, LINE_SEPARATOR.getBytes()).encodeToString(der);
        return "-----BEGIN " + type + "-----" + LINE_SEPARATOR + base64 + LINE_SEPARATOR
                + "-----END " + type + "-----";
    }
}
