package com.tordafen.pkcs11.token;

import com.tordafen.fileutils.FileUtilities;
import com.tordafen.fileutils.cert.PEMFormatter;
import com.tordafen.fileutils.cert.PKIDataEncoding;
import com.tordafen.fileutils.directory.ListingUtilities;

import iaik.pkcs.pkcs11.objects.Data;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.Arrays;

import org.bouncycastle.pkcs.PKCS10CertificationRequest;

/**
 * The folder of a token, ${user.home}/.tordafen/pkcs11/tokens/&lt;label&gt;_&lt;serial&gt;, with one
 * sub-folder per TokenObjectFilterType for the files to import and the exports; CSRs go to the
 * folder itself.
 */
public class LPTokenDirectory {

    private String name;

    /**
     * @param label the token label, without its padding
     * @param serialNumber the token serial number, without its padding
     */
    public LPTokenDirectory(String label, String serialNumber) {
        // For example, label "A" and serial "12" give the folder name "A_12".
        this.name = label + "_" + serialNumber;
    }

    /**
     * @return the token's folder, created if missing
     */
    private File getRoot() {
        File directory = new File(System.getProperty("user.home"), ".tordafen/pkcs11/tokens/" + name);
        // This runs on every call, so any access creates the folder as a side effect.
        directory.mkdirs();
        return directory;
    }

    /**
     * @return the sub-folder of the type, created if missing
     */
    public File getDirectory(TokenObjectFilterType type) {
        File directory = new File(getRoot(), type.getDirectoryName());
        directory.mkdirs();
        return directory;
    }

    /**
     * @return the files of the type's sub-folder sorted by name, empty on failure
     */
    public File[] listFiles(TokenObjectFilterType type) {
        File[] files = getDirectory(type).listFiles(new FileFilter() {
            public boolean accept(File file) {
                // Only regular files are listed. Sub-folders are skipped.
                return file.isFile();
            }
        });
        // File.listFiles returns null when the folder cannot be read, for example if mkdirs
        // failed.
        if (files == null) {
            return ListingUtilities.EMPTY_FILE_ARRAY;
        }
        // Files sort by path name, so the order is the same on every call.
        Arrays.sort(files);
        return files;
    }

    /**
     * Writes the certificate in the certificates folder as &lt;serial number in hex&gt;.der or .pem.
     */
    public File writeCertificate(X509Certificate certificate, PKIDataEncoding encoding) throws IOException {
        try {
            File file = new File(getDirectory(TokenObjectFilterType.CERTIFICATE),
                certificate.getSerialNumber().toString(16) + "." + encoding.getExtension());
            return write(file, certificate.getEncoded(), "CERTIFICATE", encoding);
        } catch (CertificateEncodingException e) {
            throw new IOException(e.getMessage(), e);
        }
    }

    /**
     * Writes the value of the data object in the data folder under the name.
     */
    public File writeData(Data data, String name) throws IOException {
        byte[] value = data.getValue().getByteArrayValue();
        File file = new File(getDirectory(TokenObjectFilterType.DATA), name);
        // A data object with no value is written as an empty file.
        FileUtilities.writeCompleteFile(file, (value == null) ? new byte[0] : value);
        return file;
    }

    /**
     * Writes the request in the token's folder as &lt;id&gt;.csr.der or .pem.
     */
    public File writeCSR(PKCS10CertificationRequest request, String id, PKIDataEncoding encoding) throws IOException {
        File file = new File(getRoot(), id + ".csr." + encoding.getExtension());
        return write(file, request.getEncoded(), "CERTIFICATE REQUEST", encoding);
    }

    private static File write(File file, byte[] der, String pemType, PKIDataEncoding encoding) throws IOException {
        // PEM text is pure ASCII, so US-ASCII encodes it exactly. DER bytes are written unchanged.
        byte[] content = (encoding == PKIDataEncoding.PEM)
            ? PEMFormatter.convertToBase64PEM(der, pemType).getBytes(StandardCharsets.US_ASCII) : der;
        FileUtilities.writeCompleteFile(file, content);
        return file;
    }
}
