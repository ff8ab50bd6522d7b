package com.tordafen.fileutils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Human-readable sizes.
 */
public final class FileSizeDisplayer {

    private static final String[] UNITS = {"bytes", "KB", "MB", "GB", "TB"};

    private FileSizeDisplayer() {
    }

    /**
     * Gives a size in the largest unit (of 1024) it reaches, e.g. "2 KB".
     *
     * @param bytes the size in bytes
     * @param fractionDigits the number of digits after the decimal point
     */
    public static String getFileSize(long bytes, short fractionDigits) {
        int unit = 0;
        BigDecimal size = BigDecimal.valueOf(bytes);
        BigDecimal kilo = BigDecimal.valueOf(1024);
        while (size.abs().compareTo(kilo) >= 0 && unit < UNITS.length - 1) {
            // Dividing by 1024 always gives a terminating decimal, so divide without a MathContext
            // does not throw.
            size = size.divide(kilo);
            unit++;
        }
        // For example, 1536 bytes with 1 digit gives "1.5 KB". Sizes of 1024 TB and more stay in
        // TB.
        return size.setScale(fractionDigits, RoundingMode.HALF_UP).toPlainString() + " " + UNITS[unit];
    }
}
