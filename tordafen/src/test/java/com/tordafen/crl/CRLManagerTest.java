/*
 * Checks what CRLManager.loadCRLs returns for each distribution point of a certificate, in the
 * certificate's order, against CRLs that the tests place on a local server. The cache folder
 * outlives a manager within a test, so a second manager on it reads files the first wrote, and the
 * server's request count shows whether a load went to the network. Statuses are compared with
 * CRLReason codes and with the NOT_REVOKED and UNDETERMINED constants.
 */
package com.tordafen.crl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tordafen.certviewer.TestPki;
import com.tordafen.crl.exceptions.CRLDownloadException;
import com.tordafen.crl.exceptions.CRLExpiredException;
import com.tordafen.crl.exceptions.CRLIssuerCertificateNotFoundException;
import com.tordafen.crl.exceptions.CRLNotFoundException;
import com.tordafen.crl.exceptions.CRLSignatureException;

import java.io.File;
import java.net.ServerSocket;
import java.security.KeyPair;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Date;

import javax.naming.SizeLimitExceededException;

import org.bouncycastle.asn1.x509.CRLReason;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The CRL manager against CRLs served from 127.0.0.1: status codes, cache, size cap, failures per point. */
public class CRLManagerTest {
    private static final String CA = "CN=Test CA", EE = "CN=Alice";

    @Rule public TemporaryFolder temp = new TemporaryFolder();
    private TestPki.CrlServer server;
    private KeyPair caKeys;
    private X509Certificate ca;
    private File cache;

    @Before
    public void setUp() throws Exception {
        server = new TestPki.CrlServer();
        caKeys = TestPki.keyPair();
        ca = TestPki.cert(CA, caKeys, CA, caKeys.getPrivate(), 1);
        cache = temp.newFolder();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The chain is the certificate followed by the CA, and the fourth argument is false in every
     * call here; autoRefresh true downloads even when a cached CRL is still in date.
     */
    private CRLVerificationResult[] load(CRLManager manager, X509Certificate cert, boolean autoRefresh) throws Exception {
        return manager.loadCRLs(cert, new Certificate[] { cert, ca }, new Date(), false, autoRefresh);
    }

    @Test
    public void statusCodesCacheAndRefresh() throws Exception {
        X509Certificate ee = TestPki.cert(EE, TestPki.keyPair(), CA, caKeys.getPrivate(), 7, server.url("/ca.crl"));
        server.files.put("/ca.crl", TestPki.crl(CA, caKeys.getPrivate(), 7, ee.getSerialNumber(), CRLReason.cessationOfOperation).getEncoded());
        CRLManager manager = new CRLManager(cache, 1 << 20);
        // The first load downloads the CRL and writes it to the cache as one file.
        CRLVerificationResult result = load(manager, ee, false)[0];
        assertNull(result.getProcessCRLException());
        // A revoked status equals the entry's CRLReason code, here 5 for cessationOfOperation.
        assertEquals(CRLReason.cessationOfOperation, result.getCertificateStatus());
        assertEquals(server.url("/ca.crl"), result.getURLDistributionPoint());
        assertEquals(1, cache.list().length);

        // the CA no longer lists the certificate: the first load keeps the cached CRL, Update fetches it
        server.files.put("/ca.crl", TestPki.crl(CA, caKeys.getPrivate(), 7, null, 0).getEncoded());
        // A new manager on the same cache uses the cached CRL that still lists the certificate,
        // and the request count stays at 1.
        assertEquals(CRLReason.cessationOfOperation, load(new CRLManager(cache, 1 << 20), ee, false)[0].getCertificateStatus());
        assertEquals(1, server.requests.get());
        // With autoRefresh the manager downloads again, bringing the count to 2, and the new CRL
        // without entries gives 50.
        assertEquals(CRLVerificationResult.NOT_REVOKED, load(manager, ee, true)[0].getCertificateStatus());
        assertEquals(2, server.requests.get());

        X509Certificate none = TestPki.cert(EE, TestPki.keyPair(), CA, caKeys.getPrivate(), 8);
        // A certificate with no distribution points yields an empty array, not an error.
        assertEquals(0, load(manager, none, false).length);
    }

    @Test
    public void failuresAreRecordedPerPoint() throws Exception {
        int closedPort;
        // Binding port 0 and then closing the socket yields a port with no listener, so the last
        // point fails to connect rather than getting a 404.
        ServerSocket socket = new ServerSocket(0);
        try {
            closedPort = socket.getLocalPort();
        } finally {
            socket.close();
        }
        // Results come back in this order: a 404, a CRL issued under a name absent from the
        // handed-in certificates, a CRL signed with another key, an expired CRL, and an
        // unreachable host.
        X509Certificate ee = TestPki.cert(EE, TestPki.keyPair(), CA, caKeys.getPrivate(), 7, server.url("/missing.crl"),
            server.url("/other.crl"), server.url("/forged.crl"), server.url("/expired.crl"), "http://127.0.0.1:" + closedPort + "/ca.crl");
        server.files.put("/other.crl", TestPki.crl("CN=Other CA", caKeys.getPrivate(), 7, null, 0).getEncoded());
        server.files.put("/forged.crl", TestPki.crl(CA, TestPki.keyPair().getPrivate(), 7, null, 0).getEncoded());
        server.files.put("/expired.crl", TestPki.crl(CA, caKeys.getPrivate(), -1, null, 0).getEncoded());
        CRLManager manager = new CRLManager(cache, 1 << 20);
        CRLVerificationResult[] results = load(manager, ee, false);
        Class<?>[] expected = { CRLNotFoundException.class, CRLIssuerCertificateNotFoundException.class,
            CRLSignatureException.class, CRLExpiredException.class, CRLDownloadException.class };
        assertEquals(expected.length, results.length);
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], results[i].getProcessCRLException().getClass());
            assertEquals(CRLVerificationResult.UNDETERMINED, results[i].getCertificateStatus());
        }
        // The forged CRL was obtained, so it is kept on the result although it failed its
        // signature check.
        assertNotNull(results[2].getCRL());
        // a first load fetches only what is missing (404) or out of date (expired); the cached others stay
        int requests = server.requests.get();
        // Only the missing and expired URLs are fetched again, which accounts for the two extra
        // requests; the refused connection never reaches the server, so it is not counted.
        assertTrue(load(manager, ee, false)[3].getProcessCRLException() instanceof CRLExpiredException);
        assertEquals(requests + 2, server.requests.get());
    }

    @Test
    public void cacheStaysWithinItsSizeLimit() throws Exception {
        X509Certificate ee = TestPki.cert(EE, TestPki.keyPair(), CA, caKeys.getPrivate(), 7, server.url("/a.crl"), server.url("/b.crl"));
        byte[] crl = TestPki.crl(CA, caKeys.getPrivate(), 7, null, 0).getEncoded();
        server.files.put("/a.crl", crl);
        server.files.put("/b.crl", crl);
        // A cap of n + 10 bytes holds one n-byte CRL but not two, since 2n exceeds n + 10 whenever
        // n > 10; both points still verify, yet only one file remains cached.
        CRLVerificationResult[] results = load(new CRLManager(cache, crl.length + 10), ee, false);
        assertNull(results[0].getProcessCRLException());
        assertNull(results[1].getProcessCRLException());
        assertEquals(1, cache.list().length);

        // A cap one byte below the CRL's size, with autoRefresh forcing a download, makes the
        // first point record SizeLimitExceededException.
        results = load(new CRLManager(cache, crl.length - 1), ee, true);
        assertTrue(results[0].getProcessCRLException() instanceof SizeLimitExceededException);
    }
}
