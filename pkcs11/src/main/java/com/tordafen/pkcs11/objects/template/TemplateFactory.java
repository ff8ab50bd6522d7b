package com.tordafen.pkcs11.objects.template;

import iaik.pkcs.pkcs11.objects.AESSecretKey;
import iaik.pkcs.pkcs11.objects.DES2SecretKey;
import iaik.pkcs.pkcs11.objects.DES3SecretKey;
import iaik.pkcs.pkcs11.objects.DESSecretKey;
import iaik.pkcs.pkcs11.objects.Data;
import iaik.pkcs.pkcs11.objects.ECDSAPrivateKey;
import iaik.pkcs.pkcs11.objects.ECDSAPublicKey;
import iaik.pkcs.pkcs11.objects.RSAPrivateKey;
import iaik.pkcs.pkcs11.objects.RSAPublicKey;
import iaik.pkcs.pkcs11.objects.X509PublicKeyCertificate;

import java.security.cert.X509Certificate;

/**
 * Builds complete IAIK templates (token object, id, label, usage flags, sizes) from requirements,
 * ready for key generation or object creation.
 */
public interface TemplateFactory {

    /**
     * One overload per requirements class, so the requirements type selects the IAIK template
     * class built.
     */
    RSAPrivateKey create(RSAPrivateKeyRequirements requirements) throws TemplateException;

    RSAPublicKey create(RSAPublicKeyRequirements requirements) throws TemplateException;

    ECDSAPrivateKey create(ECDSAPrivateKeyRequirements requirements) throws TemplateException;

    ECDSAPublicKey create(ECDSAPublicKeyRequirements requirements) throws TemplateException;

    AESSecretKey create(AESSecretKeyRequirements requirements) throws TemplateException;

    DESSecretKey create(DESSecretKeyRequirements requirements) throws TemplateException;

    DES2SecretKey create(DES2SecretKeyRequirements requirements) throws TemplateException;

    DES3SecretKey create(DES3SecretKeyRequirements requirements) throws TemplateException;

    /**
     * Without a certificate, only fixed values and answers are set.
     */
    X509PublicKeyCertificate create(X509PublicKeyCertificateRequirements requirements) throws TemplateException;

    /**
     * The certificate template with the value, subject, issuer and serial number of the certificate.
     */
    X509PublicKeyCertificate create(X509PublicKeyCertificateRequirements requirements, X509Certificate certificate)
            throws TemplateException;

    /**
     * The data template with the value of the data object.
     */
    Data create(DataRequirements requirements, DataObject dataObject) throws TemplateException;
}
