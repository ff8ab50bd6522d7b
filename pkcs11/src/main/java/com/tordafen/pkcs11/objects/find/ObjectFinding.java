/*
 * Typed key searches on a session. findAll runs one search with a template and keeps only the
 * results of the requested class. findById then picks a key out of a list already fetched by
 * comparing CKA_ID bytes, so a caller can search once and match many times.
 */
package com.tordafen.pkcs11.objects.find;

import com.tordafen.pkcs11.session.LPSession;

import iaik.pkcs.pkcs11.TokenException;
import iaik.pkcs.pkcs11.objects.Key;
import iaik.pkcs.pkcs11.objects.PKCS11Object;
import iaik.pkcs.pkcs11.objects.PublicKey;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Searches for keys on a token.
 */
public final class ObjectFinding {

    private ObjectFinding() {
    }

    public static List<PublicKey> findAllPublicKeys(LPSession session) throws TokenException {
        return findAll(session, new PublicKey(), PublicKey.class);
    }

    public static <T extends PKCS11Object> List<T> findAll(LPSession session, T template, Class<T> type)
            throws TokenException {
        List<T> list = new ArrayList<T>();
        for (PKCS11Object object : session.findObjects(template)) {
            // Objects not of the requested type are dropped, so the cast below cannot fail.
            if (type.isInstance(object)) {
                list.add(type.cast(object));
            }
        }
        return list;
    }

    /**
     * @return the first key whose CKA_ID is the given one, null when none or id is null
     */
    public static <T extends Key> T findById(List<T> keys, byte[] id) {
        for (T key : keys) {
            // Keys without a CKA_ID are skipped. IDs are compared by content, e.g. two separate
            // arrays holding {1, 2} match.
            if (id != null && key.getId().isPresent() && Arrays.equals(id, key.getId().getByteArrayValue())) {
                return key;
            }
        }
        return null;
    }
}
