/*
 * Action that sets the PIN for one kind of user on the token. It asks the token for a read-write
 * session of the chosen user type and calls setPIN on it. It then prints a success message naming
 * that user type, using text from PKCS11Messages.
 */
package com.tordafen.pkcs11.test.console.token;

import com.tordafen.commons.console.Action;
import com.tordafen.commons.console.ConsoleIO;
import com.tordafen.pkcs11.i18n.PKCS11Messages;
import com.tordafen.pkcs11.session.LPSession;
import com.tordafen.pkcs11.session.SessionUserType;
import com.tordafen.pkcs11.test.console.ConsoleMessages;
import com.tordafen.pkcs11.token.LPToken;

public class SetPINTokenAction implements Action {

    /**
     * The two factories only fix the user type: USER here and SO below.
     */
    public static SetPINTokenAction getUserInstance(LPToken token) {
        return new SetPINTokenAction(token, SessionUserType.USER);
    }

    public static SetPINTokenAction getSOInstance(LPToken token) {
        return new SetPINTokenAction(token, SessionUserType.SO);
    }
    
    private LPToken token;
    private SessionUserType userType;

    public SetPINTokenAction(LPToken token, SessionUserType userType) {
        this.token = token;
        this.userType = userType;
    }

    @Override
    public boolean process(ConsoleIO consoleIO) throws Exception {
        // The session is read-write because setting a PIN changes the token's state.
        LPSession session = token.getRWSession(userType);
        session.setPIN();
        // The displayed name is looked up with the type's value as a parameter, so USER and SO get
        // different wording.
        String userName = PKCS11Messages.getMessage("Session.UserType", userType.getValue());
        consoleIO.getOut().println(ConsoleMessages.getFormattedMessage("SetPINTokenAction.Success", userName));
        return true;
    }

}
