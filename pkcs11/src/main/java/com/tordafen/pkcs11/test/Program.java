package com.tordafen.pkcs11.test;

/**
 * Entry point of the test programs: hands the arguments to the test runner.
 */
public final class Program {

    /**
     * No instances; only main is used.
     */
    private Program() {
    }

    public static void main(String[] args) {
        new TestRunner().run(args);
    }
}
