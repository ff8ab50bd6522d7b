/*
 * engineInitSign must come first: it stores the key and clears the buffer. Updates then append to
 * the buffer, and engineSign consumes and clears it, so each signature covers only the data since
 * the last init or sign. The key check compares the key's JCA algorithm name with the one this
 * instance was built for, and the digest name chooses both the combined RSA mechanism and the
 * software hash and its OID.
 */
package com.tordafen.pkcs11.provider.spi;

import static iaik.pkcs.pkcs11.wrapper.PKCS11Constants.CKM_ECDSA;
import static iaik.pkcs.pkcs11.wrapper.PKCS11Constants.CKM_RSA_PKCS;

import com.tordafen.commons.algorithm.LP7AlgoUtils;
import com.tordafen.pkcs11.provider.DigestImplementationType;
import com.tordafen.pkcs11.provider.LPPkcs11Provider;
import com.tordafen.pkcs11.provider.keys.TokenPrivateKey;
import com.tordafen.pkcs11.session.LPSession;

import iaik.pkcs.pkcs11.Mechanism;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.InvalidParameterException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SignatureException;
import java.security.SignatureSpi;
import java.util.Arrays;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.DigestInfo;

/**
 * Signs on the token with a TokenPrivateKey. RSA signs with the token's CKM_&lt;digest&gt;_RSA_PKCS when
 * digests are INTERNAL, else with CKM_RSA_PKCS over the DigestInfo of the software hash; EC signs
 * the hash with CKM_ECDSA and DER-encodes r and s. Verification is left to software providers.
 */
public class TokenSignatureSpi extends SignatureSpi {

    private final LPPkcs11Provider provider;
    private final String digest;
    private final String keyAlgorithm;
    private final ByteArrayOutputStream data = new ByteArrayOutputStream();
    /**
     * Set only by engineInitSign and null until then.
     */
    private TokenPrivateKey privateKey;

    public TokenSignatureSpi(LPPkcs11Provider provider, String digest, String keyAlgorithm) {
        this.provider = provider;
        this.digest = digest;
        this.keyAlgorithm = keyAlgorithm;
    }

    @Override
    protected void engineInitVerify(PublicKey publicKey) throws InvalidKeyException {
        throw new InvalidKeyException("The token provider only signs");
    }

    @Override
    protected void engineInitSign(PrivateKey privateKey) throws InvalidKeyException {
        // getAlgorithm maps the native key type, so a token EC key offered to an RSA instance
        // fails here, as does any key not held by a token.
        if (!(privateKey instanceof TokenPrivateKey) || !keyAlgorithm.equals(privateKey.getAlgorithm())) {
            throw new InvalidKeyException("Not a " + keyAlgorithm + " key of a token");
        }
        this.privateKey = (TokenPrivateKey) privateKey;
        data.reset();
    }

    @Override
    protected void engineUpdate(byte b) {
        data.write(b);
    }

    @Override
    protected void engineUpdate(byte[] b, int off, int len) {
        data.write(b, off, len);
    }

    @Override
    protected byte[] engineSign() throws SignatureException {
        byte[] input = data.toByteArray();
        // Cleared before signing so that a failure still leaves the buffer empty for the next
        // signature.
        data.reset();
        try {
            long mechanism;
            boolean rsa = keyAlgorithm.equals("RSA");
            // EC always takes the software hash path, whatever the digest implementation type.
            if (rsa && provider.getDigestImplementationType() == DigestImplementationType.INTERNAL) {
                mechanism = LPPkcs11Provider.getRSAMechanism(digest);
            }
            else {
                byte[] hash = provider.digest(digest, input);
                mechanism = rsa ? CKM_RSA_PKCS : CKM_ECDSA;
                // DigestInfo is the SEQUENCE of the digest algorithm identifier with NULL
                // parameters and the hash; CKM_RSA_PKCS pads it for PKCS#1 v1.5 but does not hash,
                // so the structure must be built here.
                input = rsa ? new DigestInfo(new AlgorithmIdentifier(new ASN1ObjectIdentifier(LP7AlgoUtils.getAlgorithmOID(digest)),
                    DERNull.INSTANCE), hash).getEncoded() : hash;
            }
            LPSession session = provider.getToken().getUserROSessionPool().select();
            session.login();
            byte[] signature;
            // signInit and sign stay together under the lock, because another thread's signInit on
            // the same session between them would replace the operation.
            synchronized (session) {
                session.getSession().signInit(Mechanism.get(mechanism), privateKey.getNativeKey());
                signature = session.getSession().sign(input);
            }
            if (rsa) {
                return signature;
            }
            // CKM_ECDSA returns r and s concatenated at equal length; for a P-256 key the 64 bytes
            // split into 32 and 32.
            int half = signature.length / 2;
            // BigInteger with signum 1 reads each half as unsigned, and ASN1Integer adds a leading
            // zero when the top bit is set, giving the DER SEQUENCE form of an ECDSA signature.
            return new DERSequence(new ASN1Encodable[] {
                new ASN1Integer(new BigInteger(1, Arrays.copyOfRange(signature, 0, half))),
                new ASN1Integer(new BigInteger(1, Arrays.copyOfRange(signature, half, signature.length)))}).getEncoded();
        }
        catch (Exception e) {
            // Every failure, token and encoding errors included, reaches the caller as
            // SignatureException.
            throw new SignatureException(e);
        }
    }

    @Override
    protected boolean engineVerify(byte[] sigBytes) throws SignatureException {
        throw new SignatureException("The token provider only signs");
    }

    /**
     * Deprecated string parameters are refused for any name.
     */
    @Override
    @Deprecated
    protected void engineSetParameter(String param, Object value) {
        throw new InvalidParameterException(param);
    }

    @Override
    @Deprecated
    protected Object engineGetParameter(String param) {
        throw new InvalidParameterException(param);
    }
}
