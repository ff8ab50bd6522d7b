package com.tordafen.pkcs11.session.login;

import com.tordafen.pkcs11.session.SessionUserType;
import com.tordafen.pkcs11.token.LPTokenInfo;

/**
 * What a PIN is asked for: the token (as it was when asked), the user type, the usage of the PIN
 * (login, current PIN, new PIN) and the item the login is for.
 */
public class LoginContext {

    private LPTokenInfo tokenInfo;
    private SessionUserType userType;
    private String usage;
    private Object item;
    private String behaviorName;

    /**
     * @param usage the usage message, e.g. LoginMessages.getMessage("PINUsage.Login")
     * @param behaviorName what the session is on, e.g. the token description
     */
    public LoginContext(LPTokenInfo tokenInfo, SessionUserType userType, String usage, Object item,
        String behaviorName) {
        // Nothing is copied, so the token info reflects the state when the context was built, not
        // the token's current state.
        this.tokenInfo = tokenInfo;
        this.userType = userType;
        this.usage = usage;
        this.item = item;
        this.behaviorName = behaviorName;
    }

    public LPTokenInfo getTokenInfo() {
        return tokenInfo;
    }

    public SessionUserType getUserType() {
        return userType;
    }

    public String getUsage() {
        return usage;
    }

    public Object getItem() {
        return item;
    }

    public String getBehaviorName() {
        return behaviorName;
    }

    /**
     * Looks up the key "UserType.USER" or "UserType.SO" in the login messages.
     */
    public String getUserName() {
        return LoginMessages.getMessage("UserType." + userType.getValue());
    }

    /**
     * Any user type other than USER reads the SO flags.
     */
    public boolean isPinCountLow() {
        return userType == SessionUserType.USER ? tokenInfo.getTokenInfo().isUserPinCountLow()
            : tokenInfo.getTokenInfo().isSoPinCountLow();
    }

    /**
     * Reads the same token info snapshot as isPinCountLow, so both answers refer to one moment.
     */
    public boolean isPinFinalTry() {
        return userType == SessionUserType.USER ? tokenInfo.getTokenInfo().isUserPinFinalTry()
            : tokenInfo.getTokenInfo().isSoPinFinalTry();
    }
}
