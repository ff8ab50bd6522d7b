/*
 * Holds a token together with one of its objects. Both are set once in the package-private
 * constructor and read back through getters; there are no setters.
 */
package com.tordafen.pkcs11.test.console.objects;

import com.tordafen.pkcs11.token.LPToken;

import iaik.pkcs.pkcs11.objects.PKCS11Object;

final class TokenObject {
	private LPToken token;
	private PKCS11Object object;
	
	TokenObject(LPToken token, PKCS11Object object) {
		this.token = token;
		this.object = object;
	}
	LPToken getToken() {
		return token;
	}
	PKCS11Object getObject() {
		return object;
	}
}
