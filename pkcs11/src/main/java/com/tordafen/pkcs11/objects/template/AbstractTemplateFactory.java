/*
 * Turns template requirements into IAIK object templates. Each create makes an empty object of the
 * matching class and passes it to fill. fill applies the requirements' fixed values first. Then,
 * for each attribute name in the requirements, it asks the subclass for a text value, passing the
 * default when one is set for that name, and stores that text through TemplateAttributeMap. The
 * certificate and data variants fill the template the same way and then set their value attributes
 * from the certificate or data object given.
 */
package com.tordafen.pkcs11.objects.template;

import iaik.pkcs.pkcs11.objects.AESSecretKey;
import iaik.pkcs.pkcs11.objects.DES2SecretKey;
import iaik.pkcs.pkcs11.objects.DES3SecretKey;
import iaik.pkcs.pkcs11.objects.DESSecretKey;
import iaik.pkcs.pkcs11.objects.Data;
import iaik.pkcs.pkcs11.objects.ECDSAPrivateKey;
import iaik.pkcs.pkcs11.objects.ECDSAPublicKey;
import iaik.pkcs.pkcs11.objects.PKCS11Object;
import iaik.pkcs.pkcs11.objects.RSAPrivateKey;
import iaik.pkcs.pkcs11.objects.RSAPublicKey;
import iaik.pkcs.pkcs11.objects.X509PublicKeyCertificate;

import java.io.IOException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.Map;

import org.bouncycastle.asn1.ASN1Integer;

/**
 * Builds each template from its requirements: the fixed values first, then every required or
 * optional attribute in order, whose value the subclass gives through getValue.
 */
public abstract class AbstractTemplateFactory implements TemplateFactory {

    /**
     * @return the value of the attribute (text, see {@link TemplateAttributeMap}); null or empty
     *         leaves it unset
     */
    protected abstract String getValue(String attributeName, AttributeValue attributeRequirement);

    /**
     * Same, with a default value taken from the context offered instead of the requirement's.
     */
    protected abstract String getValue(String attributeName, AttributeValue attributeRequirement,
            String defaultValue);

    /**
     * Each typed create only chooses the empty template class; the declared type of the
     * requirements decides at compile time which overload runs.
     */
    public RSAPrivateKey create(RSAPrivateKeyRequirements requirements) throws TemplateException {
        return fill(new RSAPrivateKey(), requirements);
    }

    public RSAPublicKey create(RSAPublicKeyRequirements requirements) throws TemplateException {
        return fill(new RSAPublicKey(), requirements);
    }

    public ECDSAPrivateKey create(ECDSAPrivateKeyRequirements requirements) throws TemplateException {
        return fill(new ECDSAPrivateKey(), requirements);
    }

    public ECDSAPublicKey create(ECDSAPublicKeyRequirements requirements) throws TemplateException {
        return fill(new ECDSAPublicKey(), requirements);
    }

    public AESSecretKey create(AESSecretKeyRequirements requirements) throws TemplateException {
        return fill(new AESSecretKey(), requirements);
    }

    public DESSecretKey create(DESSecretKeyRequirements requirements) throws TemplateException {
        return fill(new DESSecretKey(), requirements);
    }

    public DES2SecretKey create(DES2SecretKeyRequirements requirements) throws TemplateException {
        return fill(new DES2SecretKey(), requirements);
    }

    public DES3SecretKey create(DES3SecretKeyRequirements requirements) throws TemplateException {
        return fill(new DES3SecretKey(), requirements);
    }

    public X509PublicKeyCertificate create(X509PublicKeyCertificateRequirements requirements)
            throws TemplateException {
        return fill(new X509PublicKeyCertificate(), requirements);
    }

    /**
     * Goes through the one-argument create (so an overriding factory is used), offering the subject
     * as label.
     */
    public X509PublicKeyCertificate create(X509PublicKeyCertificateRequirements requirements,
            X509Certificate certificate) throws TemplateException {
        // A label default that is already set is kept; otherwise the subject DN, in the RFC 2253
        // string form getName gives, becomes the label default.
        if (requirements.getDefaultValues().get("Storage.Label") == null) {
            requirements.getDefaultValues().put("Storage.Label", certificate.getSubjectX500Principal().getName());
        }
        // The certificate fields set next overwrite whatever the requirements put in CKA_VALUE,
        // CKA_SUBJECT, CKA_ISSUER and CKA_SERIAL_NUMBER.
        X509PublicKeyCertificate template = create(requirements);
        try {
            template.getValue().setByteArrayValue(certificate.getEncoded());
            template.getSubject().setByteArrayValue(certificate.getSubjectX500Principal().getEncoded());
            template.getIssuer().setByteArrayValue(certificate.getIssuerX500Principal().getEncoded());
            // CKA_SERIAL_NUMBER gets the whole DER INTEGER, tag and length included, not the bare
            // number; e.g. serial 1 is stored as 02 01 01.
            template.getSerialNumber().setByteArrayValue(new ASN1Integer(certificate.getSerialNumber()).getEncoded());
        } catch (CertificateEncodingException e) {
            // Encoding failures from the certificate or from the ASN.1 serial both come out as
            // TemplateException with the cause kept.
            throw new TemplateException(e.getMessage(), e);
        } catch (IOException e) {
            throw new TemplateException(e.getMessage(), e);
        }
        return template;
    }

    public Data create(DataRequirements requirements, DataObject dataObject) throws TemplateException {
        Data template = fill(new Data(), requirements);
        // The data bytes are set after fill, so they replace any value the requirements gave.
        template.getValue().setByteArrayValue(dataObject.getValue());
        return template;
    }

    private <T extends PKCS11Object> T fill(T template, TemplateRequirements requirements)
            throws TemplateException {
        // Fixed values are applied before the loop, so a value the loop writes for the same
        // attribute comes after them.
        requirements.getFixedValues().applyTo(template);
        for (Map.Entry<String, AttributeValue> entry : requirements.getAttributes().entrySet()) {
            String name = entry.getKey();
            String defaultValue = requirements.getDefaultValues().get(name);
            // The three-argument getValue runs only when a default is registered for this name;
            // e.g. the Storage.Label default set by the certificate create reaches the subclass
            // this way.
            String value = (defaultValue == null) ? getValue(name, entry.getValue())
                    : getValue(name, entry.getValue(), defaultValue);
            // The subclass gives text; TemplateAttributeMap sets it on the template under the
            // attribute name.
            TemplateAttributeMap.set(template, name, value);
        }
        return template;
    }
}
