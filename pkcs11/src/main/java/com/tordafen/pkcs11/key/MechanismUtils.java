package com.tordafen.pkcs11.key;

import iaik.pkcs.pkcs11.Mechanism;
import iaik.pkcs.pkcs11.objects.Key;
import iaik.pkcs.pkcs11.parameters.InitializationVectorParameters;
import iaik.pkcs.pkcs11.wrapper.PKCS11Constants;

/**
 * The wrap/unwrap mechanism of a wrapping key, by its key type: AES keys CKM_AES_KEY_WRAP_PAD
 * (RFC 5649, no IV; wraps secret and private keys), DES keys CKM_DES_CBC_PAD, DES2/DES3 keys
 * CKM_DES3_CBC_PAD (with an IV), RSA keys CKM_RSA_PKCS (secret keys only).
 */
public final class MechanismUtils {

    private MechanismUtils() {
    }

    /**
     * Throws for any key type other than AES, DES, DES2, DES3 or RSA. needsIV and
     * getWrappingMechanism throw for the same types.
     */
    public static long getWrappingMechanismCode(Key key) {
        long keyType = key.getKeyType().getLongValue();
        if (keyType == PKCS11Constants.CKK_AES) {
            return PKCS11Constants.CKM_AES_KEY_WRAP_PAD;
        } else if (keyType == PKCS11Constants.CKK_DES) {
            return PKCS11Constants.CKM_DES_CBC_PAD;
        } else if (keyType == PKCS11Constants.CKK_DES2 || keyType == PKCS11Constants.CKK_DES3) {
            return PKCS11Constants.CKM_DES3_CBC_PAD;
        } else if (keyType == PKCS11Constants.CKK_RSA) {
            return PKCS11Constants.CKM_RSA_PKCS;
        }
        throw new IllegalArgumentException("No wrapping mechanism for key type " + keyType);
    }

    /**
     * @return true when the mechanism of this wrapping key takes an initialization vector
     */
    public static boolean needsIV(Key key) {
        // Only the two CBC mechanisms take an IV. AES key wrap with padding and RSA PKCS take
        // none.
        long code = getWrappingMechanismCode(key);
        return code == PKCS11Constants.CKM_DES_CBC_PAD || code == PKCS11Constants.CKM_DES3_CBC_PAD;
    }

    /**
     * The mechanism for this wrapping key; an IV shorter than the 8-byte block is left-padded with
     * zeros (so the console default "0" is a zero IV), a longer one keeps its last 8 bytes.
     */
    public static Mechanism getWrappingMechanism(Key key, byte[] iv) {
        Mechanism mechanism = new Mechanism(getWrappingMechanismCode(key));
        if (needsIV(key)) {
            byte[] block = new byte[8];
            // A null or empty IV leaves the block all zero.
            int length = (iv == null) ? 0 : Math.min(iv.length, block.length);
            if (length > 0) {
                // Right-aligns the IV's last bytes. For example, iv {0x01, 0x02} gives 00 00 00 00
                // 00 00 01 02. A 10-byte IV drops its first 2 bytes.
                System.arraycopy(iv, iv.length - length, block, block.length - length, length);
            }
            mechanism.setParameters(new InitializationVectorParameters(block));
        }
        return mechanism;
    }
}
