/*
 * Serves a token's key entries through the KeyStore API. engineLoad must run first: it fills an
 * alias map from the token's refreshed entries, and every lookup, count and alias listing reads
 * that map, not the token. Each alias maps to one entry with a private key and its certificate
 * path, so no alias is a certificate-only entry. Each write operation throws
 * UnsupportedOperationException, so the map only changes through engineLoad.
 */
package com.tordafen.pkcs11.provider.spi;

import com.tordafen.pkcs11.key.LPKeyEntry;
import com.tordafen.pkcs11.provider.LPPkcs11Provider;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStoreSpi;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Read-only key store of the token's key entries (private key and certificate path), by alias.
 */
public class TokenKeyStoreSpi extends KeyStoreSpi {

    private final LPPkcs11Provider provider;
    /**
     * Insertion-ordered, so aliases enumerate in the order the token returned the entries; a
     * repeated alias keeps its first position but holds the later entry.
     */
    private final Map<String, LPKeyEntry> entries = new LinkedHashMap<String, LPKeyEntry>();

    public TokenKeyStoreSpi(LPPkcs11Provider provider) {
        this.provider = provider;
    }

    /**
     * Reads the key entries from the token; the stream and password are not used.
     */
    @Override
    public void engineLoad(InputStream stream, char[] password) throws IOException {
        // Clearing first makes a reload drop entries that are no longer returned instead of
        // merging with them.
        entries.clear();
        try {
            for (LPKeyEntry entry : provider.getToken().refreshKeyEntries()) {
                entries.put(entry.getAlias(), entry);
            }
        }
        catch (Exception e) {
            // Any failure surfaces as IOException, as KeyStore.load declares; the map then keeps
            // the entries read before the failure.
            throw new IOException(e);
        }
    }

    /**
     * The password is ignored, and an unknown alias gives null.
     */
    @Override
    public Key engineGetKey(String alias, char[] password) throws UnrecoverableKeyException {
        LPKeyEntry entry = entries.get(alias);
        try {
            return (entry == null) ? null : entry.getPrivateKey();
        }
        catch (Exception e) {
            // initCause keeps the original failure, since UnrecoverableKeyException has only a
            // message constructor.
            throw (UnrecoverableKeyException) new UnrecoverableKeyException(e.getMessage()).initCause(e);
        }
    }

    @Override
    public Certificate[] engineGetCertificateChain(String alias) {
        LPKeyEntry entry = entries.get(alias);
        return (entry == null) ? null : entry.getCertificatePath();
    }

    /**
     * The first element of the path is taken as the entry's own certificate.
     */
    @Override
    public Certificate engineGetCertificate(String alias) {
        Certificate[] chain = engineGetCertificateChain(alias);
        return (chain == null) ? null : chain[0];
    }

    /**
     * No creation date is kept, so this is null for every alias.
     */
    @Override
    public Date engineGetCreationDate(String alias) {
        return null;
    }

    @Override
    public Enumeration<String> engineAliases() {
        return Collections.enumeration(entries.keySet());
    }

    @Override
    public boolean engineContainsAlias(String alias) {
        return entries.containsKey(alias);
    }

    @Override
    public int engineSize() {
        return entries.size();
    }

    /**
     * Every stored alias is a key entry, so this gives the same answer as engineContainsAlias.
     */
    @Override
    public boolean engineIsKeyEntry(String alias) {
        return entries.containsKey(alias);
    }

    @Override
    public boolean engineIsCertificateEntry(String alias) {
        return false;
    }

    /**
     * Linear scan comparing each path's first certificate; if two aliases hold an equal
     * certificate, the earlier one in map order is returned.
     */
    @Override
    public String engineGetCertificateAlias(Certificate cert) {
        for (Map.Entry<String, LPKeyEntry> entry : entries.entrySet()) {
            if (entry.getValue().getCertificatePath()[0].equals(cert)) {
                return entry.getKey();
            }
        }
        return null;
    }

    /**
     * Writes are refused whatever the arguments.
     */
    @Override
    public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
        throw new UnsupportedOperationException("Read-only key store");
    }

    @Override
    public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) {
        throw new UnsupportedOperationException("Read-only key store");
    }

    @Override
    public void engineSetCertificateEntry(String alias, Certificate cert) {
        throw new UnsupportedOperationException("Read-only key store");
    }

    @Override
    public void engineDeleteEntry(String alias) {
        throw new UnsupportedOperationException("Read-only key store");
    }

    @Override
    public void engineStore(OutputStream stream, char[] password) {
        throw new UnsupportedOperationException("Read-only key store");
    }
}
