/*
 * Builds the certificates, CRLs and HTTP endpoint that the viewer and CRL tests run against, all
 * with RSA keys and SHA256withRSA signatures. cert sets validity from one day before now to 365
 * days after and marks the certificate as a CA exactly when the subject and issuer strings are
 * equal. crl backdates its this-update by two days and its entry by one. CrlServer binds a free
 * loopback port at construction, so tests read URLs from url() afterwards and must call stop when
 * done.
 */
package com.tordafen.certviewer;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.CRLDistPoint;
import org.bouncycastle.asn1.x509.DistributionPoint;
import org.bouncycastle.asn1.x509.DistributionPointName;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.asn1.x509.X509Extension;
import org.bouncycastle.cert.X509v2CRLBuilder;
import org.bouncycastle.cert.jcajce.JcaX509CRLConverter;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

/** Test certificates, CRLs and a CRL server on 127.0.0.1, made with Bouncy Castle 1.47. */
public class TestPki {
    /**
     * One day in milliseconds; with the 24L literal the products are long, so 365 * DAY =
     * 31,536,000,000 does not overflow int.
     */
    public static final long DAY = 24L * 3600 * 1000;

    public static KeyPair keyPair() throws Exception {
        // Each call generates a new pair, which is what lets the tests sign a forged certificate
        // or CRL under the CA's name.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        return generator.generateKeyPair();
    }

    /** A certificate; a CA when issuerKey signs its own subject; crlUrls become its distribution points. */
    public static X509Certificate cert(String subject, KeyPair keys, String issuer, PrivateKey issuerKey,
                                       long serial, String... crlUrls) throws Exception {
        Date now = new Date();
        JcaX509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(new X500Name(issuer), BigInteger.valueOf(serial),
            new Date(now.getTime() - DAY), new Date(now.getTime() + 365 * DAY), new X500Name(subject), keys.getPublic());
        // The CA flag depends on name equality, not on the key, and the extension is added as
        // critical.
        builder.addExtension(X509Extension.basicConstraints, true, new BasicConstraints(subject.equals(issuer)));
        // With no URLs the distribution point extension is left out entirely, which makes the
        // manager return no results.
        if (crlUrls.length > 0) {
            DistributionPoint[] points = new DistributionPoint[crlUrls.length];
            // Each URL becomes its own point, in the order given, with only a full name and no
            // reasons or CRL issuer; the tests rely on results following this order.
            for (int i = 0; i < crlUrls.length; i++)
                points[i] = new DistributionPoint(new DistributionPointName(new GeneralNames(
                    new GeneralName(GeneralName.uniformResourceIdentifier, crlUrls[i]))), null, null);
            builder.addExtension(X509Extension.cRLDistributionPoints, false, new CRLDistPoint(points));
        }
        return new JcaX509CertificateConverter().getCertificate(
            builder.build(new JcaContentSignerBuilder("SHA256withRSA").build(issuerKey)));
    }

    /** A CRL valid for nextUpdateDays (negative: expired; 0: no next update), revoking revokedSerial (if not null) for reason. */
    public static X509CRL crl(String issuer, PrivateKey key, int nextUpdateDays, BigInteger revokedSerial, int reason)
            throws Exception {
        Date now = new Date();
        // This-update is two days ago, so the entry date one day ago falls after it.
        X509v2CRLBuilder builder = new X509v2CRLBuilder(new X500Name(issuer), new Date(now.getTime() - 2 * DAY));
        // For example, -1 gives a next update one day before now, which is already expired, and 0
        // leaves the field out.
        if (nextUpdateDays != 0)
            builder.setNextUpdate(new Date(now.getTime() + nextUpdateDays * DAY));
        if (revokedSerial != null)
            builder.addCRLEntry(revokedSerial, new Date(now.getTime() - DAY), reason);
        return new JcaX509CRLConverter().getCRL(builder.build(new JcaContentSignerBuilder("SHA256withRSA").build(key)));
    }

    /** Serves the bytes put in files by path ("/ca.crl"), 404 for others, and counts requests. */
    public static class CrlServer {
        public final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
        public final AtomicInteger requests = new AtomicInteger();
        private final HttpServer server;

        public CrlServer() throws Exception {
            // Port 0 asks for a free port, and backlog 0 leaves the queue length to the system
            // default.
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", new HttpHandler() {
                public void handle(HttpExchange exchange) throws IOException {
                    // Every request is counted before the lookup, so 404 answers count too.
                    requests.incrementAndGet();
                    // Only the path is matched, so a query string does not change which file is
                    // served.
                    byte[] data = files.get(exchange.getRequestURI().getPath());
                    // A length of -1 sends no body with the 404; a 200 declares the exact byte
                    // count.
                    exchange.sendResponseHeaders(data == null ? 404 : 200, data == null ? -1 : data.length);
                    if (data != null) {
                        OutputStream out = exchange.getResponseBody();
                        try {
                            out.write(data);
                        } finally {
                            out.close();
                        }
                    }
                    exchange.close();
                }
            });
            server.start();
        }

        public String url(String path) {
            return "http://127.0.0.1:" + server.getAddress().getPort() + path;
        }

        public void stop() {
            // A delay of 0 closes the server without waiting for exchanges in progress.
            server.stop(0);
        }
    }
}
