package com.tordafen.pkcs11.test;

/**
 * Abstract class for the test programs.
 *
 */
public abstract class AbstractTokenManagerTest
{
	/**
	 * Constructor.
	 */
    protected AbstractTokenManagerTest() {
	}

    /**
	 * Method to override to run the test.
	 * @param parameters the parameters
	 * @throws TestException if an error occurs
	 */
	public abstract void run(TestParameters parameters) throws TestException;

	/**
	 * Method to display the error.
	 * @param e the exception occuring
	 */
	public abstract void displayError(Exception e);
}
