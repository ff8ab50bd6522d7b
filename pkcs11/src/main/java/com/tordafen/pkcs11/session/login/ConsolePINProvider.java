/*
 * Implements PINProvider on a ConsoleIO: each PIN is read with readPassword after a prompt naming
 * the token label, the user and the usage, and login outcomes are printed as messages. A retry is
 * offered only after setAskToRetryEnabled(true), since the flag starts false, and only an answer
 * matching the localized yes word accepts it.
 */
package com.tordafen.pkcs11.session.login;

import com.tordafen.commons.console.ConsoleIO;

import java.io.PrintStream;

/**
 * Asks the PINs on the console and reports the logins there; after a failed login it can offer to
 * try again.
 */
public class ConsolePINProvider implements PINProvider {

    private ConsoleIO consoleIO;
    private boolean askToRetryEnabled;

    /**
     * @param consoleIO the console; null uses the standard streams
     */
    public ConsolePINProvider(ConsoleIO consoleIO) {
        this.consoleIO = (consoleIO == null) ? new ConsoleIO() : consoleIO;
    }

    public void setAskToRetryEnabled(boolean askToRetryEnabled) {
        this.askToRetryEnabled = askToRetryEnabled;
    }

    @Override
    public char[] askPIN(LoginContext loginContext) throws PKCS11AuthenticationCanceledException {
        PrintStream out = consoleIO.getOut();
        // PKCS#11 token labels are blank-padded, so trim drops the padding before the label is
        // shown.
        out.print(LoginMessages.getFormattedMessage("ConsolePINProvider.Prompt",
            loginContext.getTokenInfo().getLabel().trim(), loginContext.getUserName(), loginContext.getUsage()));
        // The prompt is printed without a line end, so it is flushed to show it before
        // readPassword blocks.
        out.flush();
        char[] pin = consoleIO.getIn().readPassword();
        // The end of the input cancels, as closing the PIN dialog does.
        if (pin == null) {
            throw new PKCS11AuthenticationCanceledException(LoginMessages.getMessage("ConsolePINProvider.Canceled"));
        }
        return pin;
    }

    @Override
    public void onLoginSuccess(LoginContext loginContext) {
        consoleIO.getOut().println(LoginMessages.getFormattedMessage("ConsolePINProvider.Success",
            loginContext.getUserName(), loginContext.getTokenInfo().getLabel().trim()));
    }

    @Override
    public void onLogout(LoginContext loginContext) {
        consoleIO.getOut().println(LoginMessages.getFormattedMessage("ConsolePINProvider.Logout",
            loginContext.getUserName(), loginContext.getTokenInfo().getLabel().trim()));
    }

    @Override
    public void onLoginError(LoginContext loginContext, Exception error) {
        // Only the error's message is printed; the context is not used here.
        consoleIO.getOut().println(LoginMessages.getFormattedMessage("ConsolePINProvider.Error", error.getMessage()));
    }

    @Override
    public boolean isAskToRetryEnabled() {
        return askToRetryEnabled;
    }

    @Override
    public boolean askToRetry(LoginContext loginContext) {
        consoleIO.getOut().print(LoginMessages.getMessage("ConsolePINProvider.AskToRetry"));
        consoleIO.getOut().flush();
        String answer = consoleIO.getIn().readLine();
        // A null answer at the end of the input declines, as does any text that differs from the
        // yes message once surrounding spaces are trimmed; letter case is ignored, so an answer in
        // a different case still accepts.
        return answer != null && answer.trim().equalsIgnoreCase(LoginMessages.getMessage("ConsolePINProvider.Yes"));
    }
}
