/*
 * Turns module, slot, token, mechanism and provider information into lines of localized text. Each
 * public method starts a new list, appends label lines through the two private add overloads, and
 * returns the list. The boolean overload first maps true or false to its localized word, and count
 * turns the token's special counter values into messages. Only the constant flag-name array is
 * shared, so the methods can be called in any order.
 */
package com.tordafen.pkcs11.i18n;

import com.tordafen.pkcs11.token.LPTokenInfo;

import iaik.pkcs.pkcs11.Info;
import iaik.pkcs.pkcs11.Mechanism;
import iaik.pkcs.pkcs11.MechanismInfo;
import iaik.pkcs.pkcs11.SlotInfo;
import iaik.pkcs.pkcs11.TokenInfo;

import java.security.Provider;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/**
 * Formats module, slot, token, mechanism and provider information as lines of text. Every method
 * returns a fresh list that the caller may change.
 */
public final class PKCS11Formatter {

    /**
     * Index i names the flag at position i of the array built in getStringsMechanisms. Both must
     * keep the same order and length: a shift shows a flag under the wrong name, and a longer
     * flags array makes the lookup throw ArrayIndexOutOfBoundsException.
     */
    private static final String[] MECHANISM_FLAGS = {"Hw", "Encrypt", "Decrypt", "Digest", "Sign", "SignRecover",
        "Verify", "VerifyRecover", "Generate", "GenerateKeyPair", "Wrap", "Unwrap", "Derive", "EcFp", "EcF2m",
        "EcEcParameters", "EcNamedCurve", "EcUncompress", "EcCompress", "Extension"};

    /**
     * Only static methods, so no instance is ever made.
     */
    private PKCS11Formatter() {
    }

    /**
     * The lines come out in call order, so the display order is the order of these add calls.
     */
    public static List<String> getStringsInfo(Info info) {
        List<String> strings = new ArrayList<String>();
        add(strings, "Info.CryptokiVersion", info.getCryptokiVersion());
        // PKCS#11 pads its fixed-length text fields with blanks, so each text field is trimmed
        // before use; version objects are passed unchanged to the label pattern.
        add(strings, "Info.ManufacturerID", info.getManufacturerID().trim());
        add(strings, "Info.LibraryDescription", info.getLibraryDescription().trim());
        add(strings, "Info.LibraryVersion", info.getLibraryVersion());
        return strings;
    }

    public static List<String> getStringsSlot(LPTokenInfo tokenInfo) {
        SlotInfo slotInfo = tokenInfo.getSlotInfo();
        List<String> strings = new ArrayList<String>();
        // The slot ID is made into plain text here, not passed as a number to the label pattern.
        add(strings, "Slot.ID", String.valueOf(tokenInfo.getSlotID()));
        add(strings, "Slot.Description", slotInfo.getSlotDescription().trim());
        add(strings, "Slot.ManufacturerID", slotInfo.getManufacturerID().trim());
        add(strings, "Slot.HardwareVersion", slotInfo.getHardwareVersion());
        add(strings, "Slot.FirmwareVersion", slotInfo.getFirmwareVersion());
        // These flags go through the boolean overload, which shows the localized message for the
        // key "true" or "false".
        add(strings, "Slot.TokenPresent", slotInfo.isTokenPresent());
        add(strings, "Slot.RemovableDevice", slotInfo.isRemovableDevice());
        add(strings, "Slot.HardwareSlot", slotInfo.isHwSlot());
        return strings;
    }

    /**
     * The token's identity: label, manufacturer, model, serial number, versions and clock.
     */
    public static List<String> getStringsToken(LPTokenInfo tokenInfo) {
        TokenInfo info = tokenInfo.getTokenInfo();
        List<String> strings = new ArrayList<String>();
        add(strings, "TokenInfo.Label", info.getLabel().trim());
        add(strings, "TokenInfo.ManufacturerID", info.getManufacturerID().trim());
        add(strings, "TokenInfo.Model", info.getModel().trim());
        add(strings, "TokenInfo.SerialNumber", info.getSerialNumber().trim());
        add(strings, "TokenInfo.HardwareVersion", info.getHardwareVersion());
        add(strings, "TokenInfo.FirmwareVersion", info.getFirmwareVersion());
        // Without a clock, the time line is left out entirely rather than shown as empty.
        if (info.isClockOnToken()) {
            add(strings, "TokenInfo.Time", info.getTime());
        }
        return strings;
    }

    /**
     * The token's state: session counters, PIN lengths, memory and flags.
     */
    public static List<String> getStringsTokenInfo(LPTokenInfo tokenInfo) {
        TokenInfo info = tokenInfo.getTokenInfo();
        List<String> strings = new ArrayList<String>();
        // Only the two maximum session counts pass true, because only there does 0 mean no limit.
        // A session count of 0 is shown as "0", while a maximum session count of 0 is shown as the
        // Infinite message.
        add(strings, "TokenInfo.SessionCount", count(info.getSessionCount(), false));
        add(strings, "TokenInfo.MaxSessionCount", count(info.getMaxSessionCount(), true));
        add(strings, "TokenInfo.RwSessionCount", count(info.getRwSessionCount(), false));
        add(strings, "TokenInfo.MaxRwSessionCount", count(info.getMaxRwSessionCount(), true));
        add(strings, "TokenInfo.MinPinLen", count(info.getMinPinLen(), false));
        add(strings, "TokenInfo.MaxPinLen", count(info.getMaxPinLen(), false));
        add(strings, "TokenInfo.FreePublicMemory", count(info.getFreePublicMemory(), false));
        add(strings, "TokenInfo.TotalPublicMemory", count(info.getTotalPublicMemory(), false));
        add(strings, "TokenInfo.FreePrivateMemory", count(info.getFreePrivateMemory(), false));
        add(strings, "TokenInfo.TotalPrivateMemory", count(info.getTotalPrivateMemory(), false));
        add(strings, "TokenInfo.RNG", info.isRNG());
        add(strings, "TokenInfo.WriteProtected", info.isWriteProtected());
        add(strings, "TokenInfo.LoginRequired", info.isLoginRequired());
        add(strings, "TokenInfo.UserPinInitialized", info.isUserPinInitialized());
        add(strings, "TokenInfo.RestoreKeyNotNeeded", info.isRestoreKeyNotNeeded());
        add(strings, "TokenInfo.ClockOnToken", info.isClockOnToken());
        add(strings, "TokenInfo.ProtectedAuthenticationPath", info.isProtectedAuthenticationPath());
        add(strings, "TokenInfo.DualCryptoOperations", info.isDualCryptoOperations());
        add(strings, "TokenInfo.TokenInitialized", info.isTokenInitialized());
        add(strings, "TokenInfo.SecondaryAuthentication", info.isSecondaryAuthentication());
        add(strings, "TokenInfo.UserPinCountLow", info.isUserPinCountLow());
        add(strings, "TokenInfo.UserPinFinalTry", info.isUserPinFinalTry());
        add(strings, "TokenInfo.UserPinLocked", info.isUserPinLocked());
        add(strings, "TokenInfo.UserPinToBeChanged", info.isUserPinToBeChanged());
        add(strings, "TokenInfo.SoPinCountLow", info.isSoPinCountLow());
        add(strings, "TokenInfo.SoPinFinalTry", info.isSoPinFinalTry());
        add(strings, "TokenInfo.SoPinLocked", info.isSoPinLocked());
        add(strings, "TokenInfo.SoPinToBeChanged", info.isSoPinToBeChanged());
        return strings;
    }

    /**
     * One line per mechanism: name, key sizes and the flags that are set.
     */
    public static List<String> getStringsMechanisms(LPTokenInfo tokenInfo) {
        List<String> strings = new ArrayList<String>();
        for (Mechanism mechanism : tokenInfo.getMechanisms()) {
            MechanismInfo info = tokenInfo.getMechanismInfo(mechanism);
            // A mechanism with no info gets a bare name line, with no key sizes or flags.
            if (info == null) {
                strings.add(mechanism.getName());
                continue;
            }
            // Each entry is read in the same order as MECHANISM_FLAGS, so flags[i] pairs with
            // MECHANISM_FLAGS[i].
            boolean[] flags = {info.isHw(), info.isEncrypt(), info.isDecrypt(), info.isDigest(), info.isSign(),
                info.isSignRecover(), info.isVerify(), info.isVerifyRecover(), info.isGenerate(),
                info.isGenerateKeyPair(), info.isWrap(), info.isUnwrap(), info.isDerive(), info.isEcFp(),
                info.isEcF2m(), info.isEcEcParameters(), info.isEcNamedCurve(), info.isEcUncompress(),
                info.isEcCompress(), info.isExtension()};
            StringBuilder flagNames = new StringBuilder();
            for (int i = 0; i < flags.length; i++) {
                if (flags[i]) {
                    // The separator goes before every name except the first. With Sign and Verify
                    // set this gives "<Sign>, <Verify>" in localized words, and with no flag set
                    // the builder stays empty.
                    flagNames.append(flagNames.length() == 0 ? "" : ", ")
                        .append(PKCS11Messages.getMessage("MechanismInfo." + MECHANISM_FLAGS[i]));
                }
            }
            // The key sizes are made into text first, and the builder is passed as an object, so
            // the pattern formats it through its toString.
            strings.add(PKCS11Messages.getFormattedMessage("Mechanism.format", mechanism.getName(),
                String.valueOf(info.getMinKeySize()), String.valueOf(info.getMaxKeySize()), flagNames));
        }
        return strings;
    }

    /**
     * The provider's name, version and description, then its services sorted by type and algorithm.
     */
    public static List<String> getStringsProvider(Provider provider) {
        List<String> strings = new ArrayList<String>();
        add(strings, "Provider.Name", provider.getName());
        add(strings, "Provider.Version", provider.getVersionStr());
        add(strings, "Provider.Info", provider.getInfo());
        // The TreeSet sorts the formatted lines as strings, so the order follows the leading
        // fields of Provider.Service.format. Two services that give the same line appear only
        // once.
        TreeSet<String> services = new TreeSet<String>();
        for (Provider.Service service : provider.getServices()) {
            services.add(PKCS11Messages.getFormattedMessage("Provider.Service.format", service.getType(),
                service.getAlgorithm(), service.getClassName()));
        }
        // The sorted service lines come after the three header lines.
        strings.addAll(services);
        return strings;
    }

    /**
     * Every line is Label.format applied to the key's message and the value.
     */
    private static void add(List<String> strings, String key, Object value) {
        strings.add(PKCS11Messages.getLabelMessage(key, value));
    }

    /**
     * A boolean is turned into the key "true" or "false", and that key's message becomes the
     * value.
     */
    private static void add(List<String> strings, String key, boolean value) {
        add(strings, key, PKCS11Messages.getMessage(Boolean.toString(value)));
    }

    /**
     * The token gives UNAVAILABLE_INFORMATION as a 32-bit value, or as -1 where CK_ULONG has 64 bits;
     * a maximum of EFFECTIVELY_INFINITE (0) means no limit.
     */
    private static String count(long value, boolean maximum) {
        if (value == TokenInfo.UNAVAILABLE_INFORMATION || value == -1L) {
            return PKCS11Messages.getMessage("TokenInfo.Unavailable");
        }
        // Where maximum is false, a 0 such as no free memory falls through and is shown as "0".
        if (maximum && value == TokenInfo.EFFECTIVELY_INFINITE) {
            return PKCS11Messages.getMessage("TokenInfo.Infinite");
        }
        return String.valueOf(value);
    }
}
