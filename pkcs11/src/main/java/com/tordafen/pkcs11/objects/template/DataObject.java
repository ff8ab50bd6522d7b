package com.tordafen.pkcs11.objects.template;

/**
 * The value of a data object to create.
 */
public class DataObject {

    /**
     * Held by reference; the array is copied neither on set nor on get.
     */
    private byte[] value;

    public byte[] getValue() {
        return value;
    }

    public void setValue(byte[] value) {
        this.value = value;
    }
}
