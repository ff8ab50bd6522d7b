/*
 * Stand-in (stubs/): replaces the class of the same name that older IAIK PKCS#11 wrappers had and
 * sunpkcs11-wrapper 1.4.10 renamed to ECPrivateKey.
 */
package iaik.pkcs.pkcs11.objects;

public class ECDSAPrivateKey extends ECPrivateKey {

    public ECDSAPrivateKey() {
        super();
    }
}
