/*
 * Tests the certificate viewer's panels directly, without opening its dialog, against a small PKI
 * built fresh for each test: a self-signed CA and an end-entity certificate whose one CRL
 * distribution point is a URL on a local HTTP server. Each test builds a panel, walks its Swing
 * component tree with find, and checks the text gathered by texts, the table cells or the icons.
 * Expected wording comes from the viewer's resource bundle, not from literals, so the assertions
 * follow the bundle. setUp loads the viewer images before anything else because several assertions
 * compare icons by identity with the static CertViewImages fields. The CRL tests decide what the
 * server holds before a panel loads or Update is pressed, and tearDown stops the server after each
 * test.
 */
package com.tordafen.certviewer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.tordafen.cert.CertUtil;
import com.tordafen.crl.CRLManager;

import java.awt.Component;
import java.awt.Container;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.MessageDigest;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.text.JTextComponent;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.CRLReason;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.asn1.x509.X509Extension;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The viewer's tabs and its start, tested through its own panels (the dialog itself needs a display). */
public class CertViewerTest {
    /**
     * The common names "Test CA" and "Alice" are the strings that the general and path tabs are
     * searched for.
     */
    private static final String CA = "CN=Test CA,O=Tordafen", EE = "CN=Alice,O=Tordafen";

    /**
     * A new folder for each test serves as the CRL manager's cache directory, so a CRL cached by
     * one test is never seen by another.
     */
    @Rule public TemporaryFolder temp = new TemporaryFolder();
    /**
     * The server answers 404 for /ca.crl until a test puts bytes under that path.
     */
    private TestPki.CrlServer server;
    private KeyPair caKeys;
    /**
     * ca is self-signed with serial 1; ee has serial 7, is signed with caKeys and names the
     * server's /ca.crl as its only distribution point.
     */
    private X509Certificate ca, ee;

    @Before
    public void setUp() throws Exception {
        CertViewImages.loadImages();
        server = new TestPki.CrlServer();
        caKeys = TestPki.keyPair();
        ca = TestPki.cert(CA, caKeys, CA, caKeys.getPrivate(), 1);
        ee = TestPki.cert(EE, TestPki.keyPair(), CA, caKeys.getPrivate(), 7, server.url("/ca.crl"));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void generalTabShowsNamesValidityAndPathProblem() {
        // The general panel takes its large icon and error message from a path panel, so the path
        // panel is built first; with the CA supplied, the text must hold both names and the expiry
        // date formatted as dd/MM/yyyy.
        CertPathViewPanel pathView = new CertPathViewPanel(null, CertUtil.buildCertificatePath(new Certificate[] { ee }, new Certificate[] { ca }), null);
        String text = texts(new CertGeneralViewPanel(ee, pathView.getLargeIcon(), pathView.getErrorMessage()));
        assertTrue(text, text.contains("Alice") && text.contains("Test CA")
            && text.contains(new SimpleDateFormat("dd/MM/yyyy").format(ee.getNotAfter())));

        // With no CA the path stops at ee, and the general panel must show the incomplete-path
        // message.
        pathView = new CertPathViewPanel(null, CertUtil.buildCertificatePath(new Certificate[] { ee }, null), null);
        CertGeneralViewPanel general = new CertGeneralViewPanel(ee, pathView.getLargeIcon(), pathView.getErrorMessage());
        assertTrue(texts(general).contains(LPCertViewer.bundle.getString("certviewer.certpath.incomplete")));
        boolean warning = false;
        // The warning icon may sit on any label, so every label is checked by identity.
        for (JLabel label : find(general, JLabel.class))
            warning |= label.getIcon() == CertViewImages.certWarningLargeIcon;
        assertTrue(warning);
    }

    @Test
    public void detailsTabListsFieldsExtensionsAndThumbprint() throws Exception {
        // The first table holds one row per field, extension and thumbprint, with the name in
        // column 0 and the value in column 1; the row's icon is read from the renderer that
        // prepareRenderer configures for column 0.
        JTable table = find(new CertDetailsViewPanel(ee), JTable.class).get(0);
        String crlDp = CertExtensions.getName(X509Extension.cRLDistributionPoints.getId());
        String basic = CertExtensions.getName(X509Extension.basicConstraints.getId());
        // The expected thumbprint is the SHA-1 of the certificate's DER encoding, formatted by
        // Utility.bytes2HexSplit with argument 2 as the viewer formats it.
        String sha1 = Utility.bytes2HexSplit(MessageDigest.getInstance("SHA-1").digest(ee.getEncoded()), 2);
        boolean seenDp = false, seenBasic = false, seenThumb = false;
        for (int row = 0; row < table.getRowCount(); row++) {
            Object name = table.getValueAt(row, 0), value = table.getValueAt(row, 1);
            Object icon = ((JLabel) table.prepareRenderer(table.getCellRenderer(row, 0), row, 0)).getIcon();
            // TestPki adds the distribution point extension as non-critical, hence the plain
            // extension icon, and its value must include the URL.
            if (name.equals(crlDp))
                seenDp = icon == CertViewImages.extensionIcon && value.toString().contains(server.url("/ca.crl"));
            // Basic constraints is added as critical with CA false, hence the critical icon and
            // the value "CA=false".
            if (name.equals(basic))
                seenBasic = icon == CertViewImages.criticalExtensionIcon && value.equals("CA=false");
            if (name.equals(LPCertViewer.bundle.getString("certviewer.details.thumbprint")))
                seenThumb = icon == CertViewImages.thumbprintIcon && value.equals(sha1);
            if (name.equals(LPCertViewer.bundle.getString("certviewer.details.subject")))
                assertSame(CertViewImages.attributeIcon, icon);
        }
        assertTrue(seenDp && seenBasic && seenThumb);
    }

    @Test
    public void detailsTabDecodesPolicyExtensionsAndIPAddresses() throws Exception {
        // A self-issued certificate with serial 9 that is valid for one day and carries only
        // hand-built extensions whose decoding the details tab must render.
        JcaX509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(new X500Name(CA), BigInteger.valueOf(9),
            new Date(), new Date(System.currentTimeMillis() + TestPki.DAY), new X500Name(CA), caKeys.getPublic());
        // Two policy mappings, each an issuerDomainPolicy followed by a subjectDomainPolicy OID.
        builder.addExtension(X509Extension.policyMappings, true, new DERSequence(new ASN1Encodable[] {
            new DERSequence(new ASN1Encodable[] { new ASN1ObjectIdentifier("1.2.3.4"), new ASN1ObjectIdentifier("1.2.3.5") }),
            new DERSequence(new ASN1Encodable[] { new ASN1ObjectIdentifier("1.2.3.6"), new ASN1ObjectIdentifier("1.2.3.7") }) }));
        // Policy constraints with implicit tag 0 (requireExplicitPolicy) set to 0 and tag 1
        // (inhibitPolicyMapping) set to 2.
        builder.addExtension(X509Extension.policyConstraints, true, new DERSequence(new ASN1Encodable[] {
            new DERTaggedObject(false, 0, new ASN1Integer(0)), new DERTaggedObject(false, 1, new ASN1Integer(2)) }));
        builder.addExtension(X509Extension.inhibitAnyPolicy, true, new ASN1Integer(1));
        builder.addExtension(X509Extension.subjectAlternativeName, false,
            new GeneralNames(new GeneralName(GeneralName.iPAddress, "127.0.0.1")));
        X509Certificate cert = new JcaX509CertificateConverter().getCertificate(
            builder.build(new JcaContentSignerBuilder("SHA256withRSA").build(caKeys.getPrivate())));

        JTable table = find(new CertDetailsViewPanel(cert), JTable.class).get(0);
        // Rows are keyed by name, so if a name appeared twice only its last value would be
        // checked.
        Map<Object, Object> values = new HashMap<Object, Object>();
        for (int row = 0; row < table.getRowCount(); row++)
            values.put(table.getValueAt(row, 0), table.getValueAt(row, 1));
        String mappings = values.get(CertExtensions.getName(X509Extension.policyMappings.getId())).toString();
        String constraints = values.get(CertExtensions.getName(X509Extension.policyConstraints.getId())).toString();
        String issuerDomain = LPCertViewer.bundle.getString("certviewer.extension.issuer.domain.policy");
        String subjectDomain = LPCertViewer.bundle.getString("certviewer.extension.subject.domain.policy");
        // Only containment is checked, so the order and separators of the mapping pairs are left
        // to the viewer.
        assertTrue(mappings, mappings.contains(issuerDomain + "=1.2.3.4") && mappings.contains(subjectDomain + "=1.2.3.5")
            && mappings.contains(issuerDomain + "=1.2.3.6") && mappings.contains(subjectDomain + "=1.2.3.7"));
        // Each constraint must appear as its bundle label, then " : ", then its value.
        assertTrue(constraints, constraints.contains(LPCertViewer.bundle.getString("certviewer.extension.require.explicit.policy") + " : 0")
            && constraints.contains(LPCertViewer.bundle.getString("certviewer.extension.inhibit.policy.mapping") + " : 2"));
        // inhibitAnyPolicy is shown as its integer in braces, so 1 appears as "{1}".
        assertEquals("{1}", values.get(CertExtensions.getName(X509Extension.inhibitAnyPolicy.getId())));
        // The IPv4 alternative name is shown as its four octets in hex separated by spaces: 127
        // becomes 7F, 0 becomes 00 and 1 becomes 01.
        assertEquals(LPCertViewer.bundle.getString("certviewer.extension.ip.address") + "=7F 00 00 01",
            values.get(CertExtensions.getName(X509Extension.subjectAlternativeName.getId())));
    }

    @Test
    public void certificationPathTabChecksEachCertificate() throws Exception {
        CertPathViewPanel pathView = new CertPathViewPanel(null, CertUtil.buildCertificatePath(new Certificate[] { ee }, new Certificate[] { ca }), null);
        // With the CA supplied the tree has two rows, root first, each labeled by common name; a
        // null error message and the plain large icon mark a path that verified.
        JTree tree = find(pathView, JTree.class).get(0);
        assertEquals(2, tree.getRowCount());
        assertEquals("Test CA", tree.getPathForRow(0).getLastPathComponent().toString());
        assertEquals("Alice", tree.getPathForRow(1).getLastPathComponent().toString());
        assertNull(pathView.getErrorMessage());
        assertSame(CertViewImages.certLargeIcon, pathView.getLargeIcon());

        // the root listed before its child still gives one path, child first
        assertArrayEquals(new X509Certificate[] { ee, ca }, CertUtil.buildCertificatePath(new Certificate[] { ca, ee }, null));

        // an end entity signed by another key under the CA's name does not verify
        X509Certificate forged = TestPki.cert(EE, TestPki.keyPair(), CA, TestPki.keyPair().getPrivate(), 8);
        // The forged certificate still chains to the CA by name, so the failure must appear as the
        // invalid-certificate message with the error icon, not as an incomplete path.
        pathView = new CertPathViewPanel(null, CertUtil.buildCertificatePath(new Certificate[] { forged }, new Certificate[] { ca }), null);
        assertEquals(LPCertViewer.bundle.getString("certviewer.certpath.certificate.invalid"), pathView.getErrorMessage());
        assertSame(CertViewImages.certErrorLargeIcon, pathView.getLargeIcon());
    }

    @Test
    public void crlTabShowsRevocation() throws Exception {
        // The CRL is valid for 7 days and revokes ee's serial for keyCompromise. TestPki dates the
        // entry at now minus one day, so the panel must show the revoked label, that date as
        // dd/MM/yyyy and the reason in parentheses.
        server.files.put("/ca.crl", TestPki.crl(CA, caKeys.getPrivate(), 7, ee.getSerialNumber(), CRLReason.keyCompromise).getEncoded());
        // The chain handed in is ee followed by the CA; the cache cap is 1 << 20, which is
        // 1,048,576 bytes.
        CRLViewPanel crlView = new CRLViewPanel(ee, new Certificate[] { ee, ca }, new CRLManager(temp.newFolder(), 1 << 20));
        String text = texts(crlView);
        String revoked = LPCertViewer.bundle.getString("certviewer.crl.cert.status.revocked") + " "
            + new SimpleDateFormat("dd/MM/yyyy").format(new Date(System.currentTimeMillis() - TestPki.DAY)) + " ("
            + LPCertViewer.bundle.getString("certviewer.extension.crl.key.compromise") + ")";
        assertTrue(text, text.contains(revoked) && text.contains(server.url("/ca.crl")));
        // After a fresh CRL has been loaded and checked, the Update button is expected to be
        // disabled.
        assertFalse(updateButton(crlView).isEnabled());
    }

    @Test
    public void crlTabUpdateFillsTheTableOnTheEventThreadAndShowsACRLWithoutNextUpdate() throws Exception {
        // The panel is built before the server holds a CRL, so its first load gets a 404, and
        // Update must be enabled.
        CRLViewPanel crlView = new CRLViewPanel(ee, new Certificate[] { ee, ca }, new CRLManager(temp.newFolder(), 1 << 20));
        AbstractButton update = updateButton(crlView);
        assertTrue(update.isEnabled());

        // nextUpdateDays of 0 gives a CRL with no next update, which the panel is expected to show
        // as "---".
        server.files.put("/ca.crl", TestPki.crl(CA, caKeys.getPrivate(), 0, ee.getSerialNumber(), CRLReason.keyCompromise).getEncoded());
        final List<Boolean> onEventThread = new ArrayList<Boolean>();
        // The listener records, for each table model change, whether it ran on the event dispatch
        // thread; exactly one change is expected, and it must be on that thread.
        find(crlView, JTable.class).get(0).getModel().addTableModelListener(new TableModelListener() {
            public void tableChanged(TableModelEvent e) {
                onEventThread.add(Boolean.valueOf(SwingUtilities.isEventDispatchThread()));
            }
        });
        update.doClick();
        // Update works off the calling thread, so the test polls getCRLUpdated every 20 ms for up
        // to 10 seconds.
        for (long end = System.currentTimeMillis() + 10000; !crlView.getCRLUpdated() && System.currentTimeMillis() < end; )
            Thread.sleep(20);
        // This empty task runs only after events queued before it, such as the table refresh, so
        // the listener's record is complete before the asserts.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
            }
        });
        assertTrue(crlView.getCRLUpdated());
        assertEquals(Arrays.asList(Boolean.TRUE), onEventThread);
        String text = texts(crlView);
        assertTrue(text, text.contains(LPCertViewer.bundle.getString("certviewer.crl.cert.status.revocked")) && text.contains("---"));
    }

    @Test
    public void mainWithoutArgumentsPrintsUsage() {
        // System.out is restored in finally so that a failing main does not leave later tests
        // writing into the buffer.
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer, true));
        try {
            LPCertViewer.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        // With no arguments, main must print exactly this line; trim drops the line end.
        assertEquals("Invalid parameter...", buffer.toString().trim());
    }

    /**
     * The Update button is found by its bundle label; null when absent, so a caller then fails
     * with a NullPointerException.
     */
    private static AbstractButton updateButton(Container panel) {
        String label = LPCertViewer.bundle.getString("certviewer.crl.update.button");
        for (AbstractButton button : find(panel, AbstractButton.class))
            if (label.equals(button.getText()))
                return button;
        return null;
    }

    /** The texts of every label, text component and table cell below the container. */
    static String texts(Container container) {
        // Each label and text component adds its text, and each table adds every cell row by row,
        // each followed by a newline; a null text appends "null".
        StringBuilder text = new StringBuilder();
        for (Component c : find(container, Component.class)) {
            if (c instanceof JLabel) text.append(((JLabel) c).getText()).append('\n');
            if (c instanceof JTextComponent) text.append(((JTextComponent) c).getText()).append('\n');
            if (c instanceof JTable)
                for (int r = 0; r < ((JTable) c).getRowCount(); r++)
                    for (int col = 0; col < ((JTable) c).getColumnCount(); col++)
                        text.append(((JTable) c).getValueAt(r, col)).append('\n');
        }
        return text.toString();
    }

    /**
     * Walks depth first and puts each component before its descendants; the container passed in is
     * not itself included.
     */
    static <T> List<T> find(Container container, Class<T> type) {
        List<T> found = new ArrayList<T>();
        for (Component c : container.getComponents()) {
            if (type.isInstance(c)) found.add(type.cast(c));
            // Every Swing component is a Container, so the walk also descends into labels and
            // buttons, not only panels.
            if (c instanceof Container) found.addAll(find((Container) c, type));
        }
        return found;
    }
}
