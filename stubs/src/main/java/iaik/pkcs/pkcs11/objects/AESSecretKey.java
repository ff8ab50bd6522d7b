/*
 * Stand-in (stubs/): replaces the class of the same name that older IAIK PKCS#11 wrappers had and
 * sunpkcs11-wrapper 1.4.10 dropped. It is that version's ValuedSecretKey of key type CKK_AES.
 */
package iaik.pkcs.pkcs11.objects;

import iaik.pkcs.pkcs11.wrapper.PKCS11Constants;

public class AESSecretKey extends ValuedSecretKey {

    public AESSecretKey() {
        super(PKCS11Constants.CKK_AES);
    }
}
