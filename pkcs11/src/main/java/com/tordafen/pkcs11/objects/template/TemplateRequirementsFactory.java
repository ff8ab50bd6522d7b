/*
 * Builds the requirement sets that a template factory turns into IAIK templates, one public method
 * per object type. The public methods call nested private helpers (object inside key inside
 * privateKey, publicKey or secretKey), which fix the token flag, the private flag and the id, and
 * queue the label and usage flags. Type-specific sizes are queued last. The only state is the
 * private-flag text, which is fixed per instance.
 */
package com.tordafen.pkcs11.objects.template;

import com.tordafen.commons.utils.predicate.TriState;

/**
 * Makes the requirements of each object type: token objects, the given CKA_ID (lowercase hex),
 * CKA_PRIVATE on private and secret keys and data when the token requires a login, then the
 * attributes to ask for with their defaults (RSA 2048 bits, exponent 65537, curve P-256, AES 256).
 */
public class TemplateRequirementsFactory {

    /**
     * Optional with an empty default, so an empty answer leaves the attribute unset, since
     * TemplateAttributeMap.set returns on an empty value.
     */
    private static final AttributeValue OPTIONAL = new AttributeValue(TriState.TRUE_OR_FALSE, "");
    private static final AttributeValue YES = new AttributeValue(TriState.TRUE, "true");
    /**
     * Required like YES, only with false offered, so the flag is still asked but defaults to off.
     */
    private static final AttributeValue NO = new AttributeValue(TriState.TRUE, "false");

    private final String privateObjects;

    public TemplateRequirementsFactory(boolean loginRequired) {
        // Boolean.toString gives "true" or "false", the two texts that TemplateAttributeMap.set
        // accepts for a boolean attribute.
        this.privateObjects = Boolean.toString(loginRequired);
    }

    public RSAPrivateKeyRequirements createRSAPrivateKeyRequirements(String id) {
        return privateKey(new RSAPrivateKeyRequirements(), id);
    }

    public RSAPublicKeyRequirements createRSAPublicKeyRequirements(String id) {
        RSAPublicKeyRequirements requirements = publicKey(new RSAPublicKeyRequirements(), id);
        // Decimal size in bits; the exponent below is hex text.
        requirements.getAttributes().put("RSAPublicKey.ModulusBits", new AttributeValue(TriState.TRUE, "2048"));
        requirements.getAttributes().put("RSAPublicKey.PublicExponent", new AttributeValue(TriState.TRUE, "010001"));
        return requirements;
    }

    public ECDSAPrivateKeyRequirements createECDSAPrivateKeyRequirements(String id) {
        return privateKey(new ECDSAPrivateKeyRequirements(), id);
    }

    public ECDSAPublicKeyRequirements createECDSAPublicKeyRequirements(String id) {
        ECDSAPublicKeyRequirements requirements = publicKey(new ECDSAPublicKeyRequirements(), id);
        // The parameters are hex text, decoded to bytes when set, and offered as the required
        // default.
        requirements.getAttributes().put("ECPublicKey.EcdsaParams",
                new AttributeValue(TriState.TRUE, "06082a8648ce3d030107"));
        return requirements;
    }

    public AESSecretKeyRequirements createAESSecretKeyRequirements(String id) {
        AESSecretKeyRequirements requirements = secretKey(new AESSecretKeyRequirements(), id);
        // ValueLen counts bytes, so 32 bytes is 32 × 8 = 256 bits; the DES variants set no length.
        requirements.getAttributes().put("ValuedSecretKey.ValueLen", new AttributeValue(TriState.TRUE, "32"));
        return requirements;
    }

    public DESSecretKeyRequirements createDESSecretKeyRequirements(String id) {
        return secretKey(new DESSecretKeyRequirements(), id);
    }

    public DES2SecretKeyRequirements createDES2SecretKeyRequirements(String id) {
        return secretKey(new DES2SecretKeyRequirements(), id);
    }

    public DES3SecretKeyRequirements createDES3SecretKeyRequirements(String id) {
        return secretKey(new DES3SecretKeyRequirements(), id);
    }

    public X509PublicKeyCertificateRequirements createX509PublicKeyCertificateRequirements(String id) {
        X509PublicKeyCertificateRequirements requirements = new X509PublicKeyCertificateRequirements();
        // Certificates get "false" instead of the login-based flag, so they are never made
        // private. object also queues an optional label, which the put below replaces while
        // keeping its first place in the asking order.
        object(requirements, "false");
        // Only the part after the last dot picks the getter, so this prefix reaches getId just as
        // "Key.Id" does for keys.
        requirements.getFixedValues().put("X509PublicKeyCertificate.Id", id);
        // required, so an empty answer takes the label offered (the subject when importing)
        requirements.getAttributes().put("Storage.Label", new AttributeValue(TriState.TRUE, ""));
        return requirements;
    }

    public DataRequirements createDataRequirements() {
        DataRequirements requirements = new DataRequirements();
        // Data objects follow the login setting like keys but get no id, only an optional
        // application.
        object(requirements, privateObjects);
        requirements.getAttributes().put("Data.Application", OPTIONAL);
        return requirements;
    }

    private <T extends TemplateRequirements> T privateKey(T requirements, String id) {
        key(requirements, id, privateObjects);
        // Attributes are asked in insertion order, so these flags come after the label queued by
        // key, each one required with its default.
        requirements.getAttributes().put("PrivateKey.Sensitive", YES);
        requirements.getAttributes().put("PrivateKey.Sign", YES);
        requirements.getAttributes().put("PrivateKey.Extractable", NO);
        requirements.getAttributes().put("PrivateKey.Decrypt", YES);
        requirements.getAttributes().put("PrivateKey.Unwrap", NO);
        return requirements;
    }

    private <T extends TemplateRequirements> T publicKey(T requirements, String id) {
        // Public keys are never private, whatever the login setting.
        key(requirements, id, "false");
        requirements.getAttributes().put("PublicKey.Verify", YES);
        requirements.getAttributes().put("PublicKey.Encrypt", YES);
        requirements.getAttributes().put("PublicKey.Wrap", NO);
        return requirements;
    }

    private <T extends TemplateRequirements> T secretKey(T requirements, String id) {
        // Secret keys follow the login setting like private keys. Sensitive, encrypt and decrypt
        // default on; wrap, unwrap and extractable default off.
        key(requirements, id, privateObjects);
        requirements.getAttributes().put("SecretKey.Sensitive", YES);
        requirements.getAttributes().put("SecretKey.Encrypt", YES);
        requirements.getAttributes().put("SecretKey.Decrypt", YES);
        requirements.getAttributes().put("SecretKey.Wrap", NO);
        requirements.getAttributes().put("SecretKey.Unwrap", NO);
        requirements.getAttributes().put("SecretKey.Extractable", NO);
        return requirements;
    }

    private void key(TemplateRequirements requirements, String id, String privateObject) {
        object(requirements, privateObject);
        // A null or empty id leaves the attribute unset when the fixed values are applied.
        requirements.getFixedValues().put("Key.Id", id);
    }

    private void object(TemplateRequirements requirements, String privateObject) {
        requirements.getFixedValues().put("Storage.Token", "true");
        requirements.getFixedValues().put("Storage.Private", privateObject);
        requirements.getAttributes().put("Storage.Label", OPTIONAL);
    }
}
