package com.tordafen.commons.cert.util;

import java.io.IOException;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.asn1.x509.X509Extension;

/**
 * Values of the PKCS#9 extensionRequest attribute of a PKCS#10 request.
 */
public final class ExtensionRequestFactory {

    private ExtensionRequestFactory() {
    }

    /**
     * @return the Extensions SEQUENCE holding one non-critical subjectAltName with the rfc822Name
     */
    public static DERSequence generateRFC822SANExtensionRequestValue(String rfc822Name) throws IOException {
        GeneralNames subjectAltName = new GeneralNames(new GeneralName(GeneralName.rfc822Name, rfc822Name));
        // Extensions is a SEQUENCE OF Extension. The inner sequence leaves out the critical field,
        // so the extension is non-critical by its DEFAULT FALSE.
        return new DERSequence(new DERSequence(new ASN1Encodable[] {
            X509Extension.subjectAlternativeName, new DEROctetString(subjectAltName.getEncoded())}));
    }
}
