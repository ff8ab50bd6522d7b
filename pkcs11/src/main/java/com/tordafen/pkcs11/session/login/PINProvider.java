package com.tordafen.pkcs11.session.login;

/**
 * Gives the PINs for the logins and PIN changes of the sessions, and is told how the login went.
 */
public interface PINProvider {

    /**
     * @return the PIN the context asks for; the caller wipes the array after use
     */
    char[] askPIN(LoginContext loginContext) throws PKCS11AuthenticationException;

    void onLoginSuccess(LoginContext loginContext);

    void onLogout(LoginContext loginContext);

    /**
     * error is the exception of the attempt that just failed; ConsolePINProvider prints only its
     * message.
     */
    void onLoginError(LoginContext loginContext, Exception error);

    boolean isAskToRetryEnabled();

    /**
     * @return true to try the login again after a failure
     */
    boolean askToRetry(LoginContext loginContext);
}
