package com.tordafen.pkcs11.objects;

import iaik.pkcs.pkcs11.objects.PKCS11Object;

import java.util.ArrayList;
import java.util.List;

/**
 * The objects found on a token, in the order found, each object (handle) once.
 */
public final class Objects {

    /**
     * Kept in insertion order; add keeps handles unique with a linear scan, so adding n objects
     * costs O(n²).
     */
    private final List<PKCS11Object> objects = new ArrayList<PKCS11Object>();

    /**
     * Adds the object unless an object with the same handle is already there.
     */
    public void add(PKCS11Object object) {
        for (PKCS11Object o : objects) {
            // Handles, not object equality, decide duplicates: an object found by two templates is
            // kept once, and the first copy wins.
            if (o.getObjectHandle() == object.getObjectHandle()) {
                return;
            }
        }
        objects.add(object);
    }

    public int size() {
        return objects.size();
    }

    public PKCS11Object get(int index) {
        return objects.get(index);
    }

    /**
     * @throws IllegalArgumentException if no object has this handle
     */
    public PKCS11Object getByHandle(long handle) {
        for (PKCS11Object o : objects) {
            if (o.getObjectHandle() == handle) {
                return o;
            }
        }
        // Throws rather than returning null.
        throw new IllegalArgumentException("No object with handle " + handle);
    }
}
