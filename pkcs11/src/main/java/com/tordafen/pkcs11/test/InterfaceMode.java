package com.tordafen.pkcs11.test;

/**
 * Interface modes to use.
 *
 */
public enum InterfaceMode
{
	/**
	 * Dialog boxes.
	 */
    DIALOG,
    /**
     * Console.
     */
    CONSOLE
}
