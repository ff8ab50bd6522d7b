/*
 * Turns fields of an LPTokenInfo snapshot into CheckResult values with localised names and
 * messages. Memory checks hand the free and total sizes to checkFreeMemory. Flag checks hand the
 * flag, the value it should have and the status to report otherwise to checkFlag. Nothing here
 * queries the token, so the results only change when a new snapshot is read.
 */
package com.tordafen.pkcs11.token.monitor;

import com.tordafen.pkcs11.i18n.PKCS11Messages;
import com.tordafen.pkcs11.token.LPTokenInfo;

import iaik.pkcs.pkcs11.TokenInfo;

/**
 * Checks of a token info snapshot: free memory, initialisation and the user and SO PIN flags.
 */
public final class TokenInfoMonitors {

    private TokenInfoMonitors() {
    }

    public static CheckResult checkFreePrivateMemory(LPTokenInfo tokenInfo) {
        TokenInfo info = tokenInfo.getTokenInfo();
        // E.g. free 0 of total 32768 gives CRITICAL, while free 10 of the same total gives OK.
        return checkFreeMemory("TokenInfoMonitors.FreePrivateMemory", info.getFreePrivateMemory(),
                info.getTotalPrivateMemory());
    }

    public static CheckResult checkFreePublicMemory(LPTokenInfo tokenInfo) {
        TokenInfo info = tokenInfo.getTokenInfo();
        return checkFreeMemory("TokenInfoMonitors.FreePublicMemory", info.getFreePublicMemory(),
                info.getTotalPublicMemory());
    }

    public static CheckResult checkTokenInitialized(LPTokenInfo tokenInfo) {
        // Expected true, so an uninitialised token gives CRITICAL.
        return checkFlag("TokenInfoMonitors.TokenInitialized", tokenInfo.getTokenInfo().isTokenInitialized(), true,
                CheckStatus.CRITICAL);
    }

    public static CheckResult checkUserPINInitialized(LPTokenInfo tokenInfo) {
        return checkFlag("TokenInfoMonitors.UserPINInitialized", tokenInfo.getTokenInfo().isUserPinInitialized(), true,
                CheckStatus.CRITICAL);
    }

    public static CheckResult checkUserPINCountLow(LPTokenInfo tokenInfo) {
        // Expected false: a low count gives WARNING, not CRITICAL, since tries remain.
        return checkFlag("TokenInfoMonitors.UserPINCountLow", tokenInfo.getTokenInfo().isUserPinCountLow(), false,
                CheckStatus.WARNING);
    }

    public static CheckResult checkUserPINFinalTry(LPTokenInfo tokenInfo) {
        // The final try before a lock is treated as critical, like the lock itself.
        return checkFlag("TokenInfoMonitors.UserPINFinalTry", tokenInfo.getTokenInfo().isUserPinFinalTry(), false,
                CheckStatus.CRITICAL);
    }

    public static CheckResult checkUserPINLocked(LPTokenInfo tokenInfo) {
        return checkFlag("TokenInfoMonitors.UserPINLocked", tokenInfo.getTokenInfo().isUserPinLocked(), false,
                CheckStatus.CRITICAL);
    }

    public static CheckResult checkUserPINToBeChanged(LPTokenInfo tokenInfo) {
        return checkFlag("TokenInfoMonitors.UserPINToBeChanged", tokenInfo.getTokenInfo().isUserPinToBeChanged(),
                false, CheckStatus.WARNING);
    }

    public static CheckResult checkSOPINCountLow(LPTokenInfo tokenInfo) {
        // The SO PIN checks mirror the user PIN ones with the same expected values and statuses.
        return checkFlag("TokenInfoMonitors.SOPINCountLow", tokenInfo.getTokenInfo().isSoPinCountLow(), false,
                CheckStatus.WARNING);
    }

    public static CheckResult checkSOPINFinalTry(LPTokenInfo tokenInfo) {
        return checkFlag("TokenInfoMonitors.SOPINFinalTry", tokenInfo.getTokenInfo().isSoPinFinalTry(), false,
                CheckStatus.CRITICAL);
    }

    public static CheckResult checkSOPINLocked(LPTokenInfo tokenInfo) {
        return checkFlag("TokenInfoMonitors.SOPINLocked", tokenInfo.getTokenInfo().isSoPinLocked(), false,
                CheckStatus.CRITICAL);
    }

    public static CheckResult checkSOPINToBeChanged(LPTokenInfo tokenInfo) {
        return checkFlag("TokenInfoMonitors.SOPINToBeChanged", tokenInfo.getTokenInfo().isSoPinToBeChanged(), false,
                CheckStatus.WARNING);
    }

    /**
     * OK when the flag has the expected value, otherwise the given failure status.
     */
    private static CheckResult checkFlag(String key, boolean value, boolean expected, CheckStatus failure) {
        // E.g. isUserPinLocked true with expected false gives CRITICAL, and the message is the
        // localised text for the key "true".
        return new CheckResult(PKCS11Messages.getMessage(key), (value == expected) ? CheckStatus.OK : failure,
                PKCS11Messages.getMessage(Boolean.toString(value)));
    }

    /**
     * UNKNOWN when the token does not give its free memory, CRITICAL when none is left, OK otherwise.
     */
    private static CheckResult checkFreeMemory(String key, long free, long total) {
        String name = PKCS11Messages.getMessage(key);
        // Tested first so an unavailable free value is never taken for a size or compared with
        // zero.
        if (isUnavailable(free)) {
            return new CheckResult(name, CheckStatus.UNKNOWN, PKCS11Messages.getMessage("TokenInfo.Unavailable"));
        }
        // Total may be unavailable while free is known; the message then shows the unavailable
        // text in place of the total.
        String message = PKCS11Messages.getFormattedMessage("TokenInfoMonitors.Memory.format", String.valueOf(free),
                isUnavailable(total) ? PKCS11Messages.getMessage("TokenInfo.Unavailable") : String.valueOf(total));
        // Only zero free is critical; a nearly full token still gives OK.
        return new CheckResult(name, (free == 0) ? CheckStatus.CRITICAL : CheckStatus.OK, message);
    }

    /**
     * The token gives UNAVAILABLE_INFORMATION as a 32-bit value, or as -1 where CK_ULONG has 64 bits.
     */
    private static boolean isUnavailable(long value) {
        // Any other value, 0 included, counts as a real size.
        return value == TokenInfo.UNAVAILABLE_INFORMATION || value == -1L;
    }
}
