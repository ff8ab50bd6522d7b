/*
 * Stand-in (stubs/): the three PKCS#11 calls that the JDK's native PKCS#11 wrapper, on which
 * sunpkcs11-wrapper 1.4.10 runs, does not offer: C_InitPIN, C_SetPIN and C_GetObjectSize. Each is called
 * through JNA on the same module library, with the wrapper's session and object handles; a return value
 * other than CKR_OK is thrown as the wrapper's PKCS11Exception.
 */
package iaik.pkcs.pkcs11.wrapper;

import java.nio.charset.StandardCharsets;

import com.sun.jna.Function;
import com.sun.jna.NativeLibrary;
import com.sun.jna.NativeLong;
import com.sun.jna.ptr.NativeLongByReference;

public final class MissingFunctions {

    private MissingFunctions() {
    }

    public static void C_InitPIN(String libraryPath, long hSession, char[] pin) throws PKCS11Exception {
        byte[] pinBytes = toBytes(pin);
        check(function(libraryPath, "C_InitPIN").invokeLong(new Object[] {
                new NativeLong(hSession), pinBytes, new NativeLong(pinBytes.length) }));
    }

    public static void C_SetPIN(String libraryPath, long hSession, char[] oldPin, char[] newPin)
            throws PKCS11Exception {
        byte[] oldBytes = toBytes(oldPin);
        byte[] newBytes = toBytes(newPin);
        check(function(libraryPath, "C_SetPIN").invokeLong(new Object[] {
                new NativeLong(hSession), oldBytes, new NativeLong(oldBytes.length), newBytes,
                new NativeLong(newBytes.length) }));
    }

    public static long C_GetObjectSize(String libraryPath, long hSession, long hObject) throws PKCS11Exception {
        NativeLongByReference size = new NativeLongByReference();
        check(function(libraryPath, "C_GetObjectSize").invokeLong(new Object[] {
                new NativeLong(hSession), new NativeLong(hObject), size }));
        return size.getValue().longValue();
    }

    private static Function function(String libraryPath, String name) {
        return NativeLibrary.getInstance(libraryPath).getFunction(name);
    }

    private static byte[] toBytes(char[] pin) {
        return pin == null ? new byte[0] : new String(pin).getBytes(StandardCharsets.UTF_8);
    }

    private static void check(long rv) throws PKCS11Exception {
        if (rv != PKCS11Constants.CKR_OK) {
            throw new PKCS11Exception(rv);
        }
    }
}
