/*
 * Stand-in (stubs/): replaces the class of the same name that older IAIK PKCS#11 wrappers had and
 * sunpkcs11-wrapper 1.4.10 dropped. It is that version's ValuedSecretKey of key type CKK_DES3.
 */
package iaik.pkcs.pkcs11.objects;

import iaik.pkcs.pkcs11.wrapper.PKCS11Constants;

public class DES3SecretKey extends ValuedSecretKey {

    public DES3SecretKey() {
        super(PKCS11Constants.CKK_DES3);
    }
}
