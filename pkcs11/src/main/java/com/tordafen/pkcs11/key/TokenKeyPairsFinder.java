/*
 * Pairs each private key on a token with its public key. find reads every public key once, then
 * for each private key the session finds, picks the first public key whose CKA_ID bytes equal the
 * private key's and wraps token, private key and public key in a TokenKeyPair. The list is fixed
 * when find returns and is read through asList.
 */
package com.tordafen.pkcs11.key;

import com.tordafen.pkcs11.i18n.PKCS11AttributeExtractor;
import com.tordafen.pkcs11.objects.find.ObjectFinding;
import com.tordafen.pkcs11.provider.keys.TokenKeyPair;
import com.tordafen.pkcs11.session.LPSession;

import iaik.pkcs.pkcs11.TokenException;
import iaik.pkcs.pkcs11.objects.PrivateKey;
import iaik.pkcs.pkcs11.objects.PublicKey;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The key pairs of a token: each private key, with the public key of the same CKA_ID when there
 * is one.
 */
public class TokenKeyPairsFinder {

    private final List<TokenKeyPair> keyPairs;

    private TokenKeyPairsFinder(List<TokenKeyPair> keyPairs) {
        this.keyPairs = keyPairs;
    }

    public static TokenKeyPairsFinder find(LPSession session) throws TokenException {
        // Public keys are fetched in one search up front, so every private key is matched against
        // this list in memory.
        List<PublicKey> publicKeys = ObjectFinding.findAllPublicKeys(session);
        List<TokenKeyPair> keyPairs = new ArrayList<TokenKeyPair>();
        for (PrivateKey privateKey : ObjectFinding.findAll(session, new PrivateKey(), PrivateKey.class)) {
            // When the extracted ID is null or no public key has the same ID, the pair gets a null
            // public key; with duplicate IDs the earliest public key in the list wins.
            PublicKey publicKey = ObjectFinding.findById(publicKeys,
                    PKCS11AttributeExtractor.getByteArray(privateKey.getId()));
            keyPairs.add(new TokenKeyPair(session.getToken(), privateKey, publicKey));
        }
        return new TokenKeyPairsFinder(keyPairs);
    }

    public List<TokenKeyPair> asList() {
        // Read-only view over the list built by find.
        return Collections.unmodifiableList(keyPairs);
    }
}
