package com.tordafen.pkcs11.key;

import com.tordafen.pkcs11.session.login.PKCS11AuthenticationException;
import com.tordafen.pkcs11.token.LPToken;

import iaik.pkcs.pkcs11.TokenException;

import java.security.PrivateKey;

/**
 * A token-held private key with its token: a key entry or a key pair.
 */
public interface TokenAsymetric {

    LPToken getToken();

    /**
     * Token and login failures are declared because getting the key may involve the token.
     */
    PrivateKey getPrivateKey() throws TokenException, PKCS11AuthenticationException;
}
