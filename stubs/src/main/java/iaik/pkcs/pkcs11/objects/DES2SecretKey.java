/*
 * Stand-in (stubs/): replaces the class of the same name that older IAIK PKCS#11 wrappers had and
 * sunpkcs11-wrapper 1.4.10 dropped. It is that version's ValuedSecretKey of key type CKK_DES2.
 */
package iaik.pkcs.pkcs11.objects;

import iaik.pkcs.pkcs11.wrapper.PKCS11Constants;

public class DES2SecretKey extends ValuedSecretKey {

    public DES2SecretKey() {
        super(PKCS11Constants.CKK_DES2);
    }
}
