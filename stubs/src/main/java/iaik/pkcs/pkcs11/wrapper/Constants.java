/*
 * Stand-in (stubs/): replaces iaik.pkcs.pkcs11.wrapper.Constants of older IAIK PKCS#11 wrappers, which
 * sunpkcs11-wrapper 1.4.10 dropped. Only the member the project reads is kept.
 */
package iaik.pkcs.pkcs11.wrapper;

public class Constants {

    public static final String NEWLINE = System.lineSeparator();

    private Constants() {
    }
}
