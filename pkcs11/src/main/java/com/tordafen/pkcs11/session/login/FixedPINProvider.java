/*
 * Supplies PINs from a PINRepositories keyed by token label and user type, so logins need no one
 * to type a PIN. A missing PIN fails at once with PKCS11AuthenticationException. Because retries
 * are disabled, LPSession.login gives up after the first wrong PIN.
 */
package com.tordafen.pkcs11.session.login;

/**
 * Gives the PINs kept in the repositories, without asking anyone; a failed login is not retried.
 */
public class FixedPINProvider implements PINProvider {

    private PINRepositories pinRepositories;

    /**
     * @param pinRepositories the PINs; null gives none
     */
    public FixedPINProvider(PINRepositories pinRepositories) {
        this.pinRepositories = (pinRepositories == null) ? new PINRepositories() : pinRepositories;
    }

    @Override
    public char[] askPIN(LoginContext loginContext) throws PKCS11AuthenticationException {
        // The repository hands back a copy, so the caller wiping the array leaves the stored PIN
        // intact.
        char[] pin = pinRepositories.getPIN(loginContext);
        if (pin == null) {
            throw new PKCS11AuthenticationException(LoginMessages.getFormattedMessage("Login.Failed",
                loginContext.getUserName(), loginContext.getTokenInfo().getLabel().trim()));
        }
        return pin;
    }

    @Override
    public void onLoginSuccess(LoginContext loginContext) {
    }

    @Override
    public void onLogout(LoginContext loginContext) {
    }

    @Override
    public void onLoginError(LoginContext loginContext, Exception error) {
    }

    @Override
    public boolean isAskToRetryEnabled() {
        return false;
    }

    @Override
    public boolean askToRetry(LoginContext loginContext) {
        return false;
    }
}
