/*
 * Tests token object handling on a SoftHSM2 token opened once per class. Console actions get
 * scripted answers through run, and the results are checked through finders, pattern searches and
 * the native PKCS#11 objects. All tests share one static token and its logged-in user read-only
 * session, so objects created by one test stay on the token for the others. Helpers turn
 * name/value pairs into attribute templates, collect pattern search results into lists, and make
 * software RSA keys and Bouncy Castle certificates for import.
 */
package com.tordafen.pkcs11.objects;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tordafen.commons.console.Action;
import com.tordafen.commons.console.ConsoleIO;
import com.tordafen.pkcs11.ProviderTokens;
import com.tordafen.fileutils.FileUtilities;
import com.tordafen.fileutils.codecs.BinaryCodecs;
import com.tordafen.pkcs11.key.LPKeyEntry;
import com.tordafen.pkcs11.key.MechanismUtils;
import com.tordafen.pkcs11.key.TokenKeyPairsFinder;
import com.tordafen.pkcs11.objects.find.ObjectFinder;
import com.tordafen.pkcs11.objects.find.ObjectPattern;
import com.tordafen.pkcs11.objects.template.MapTemplateFactory;
import com.tordafen.pkcs11.objects.template.TemplateAttributeMap;
import com.tordafen.pkcs11.provider.certificates.X509CertificateFactory;
import com.tordafen.pkcs11.provider.crypto.Unwrapping;
import com.tordafen.pkcs11.provider.crypto.Wrapping;
import com.tordafen.pkcs11.provider.keys.TokenKeyPair;
import com.tordafen.pkcs11.provider.keys.TokenPrivateKey;
import com.tordafen.pkcs11.provider.keys.TokenSecretKey;
import com.tordafen.pkcs11.provider.keys.keygenerators.TokenSecretKeyGeneration;
import com.tordafen.pkcs11.provider.keys.keypairgenerators.TokenKeyPairGeneration;
import com.tordafen.pkcs11.session.LPSessionUtils;
import com.tordafen.pkcs11.test.console.certificates.ExportCertificatePathAction;
import com.tordafen.pkcs11.test.console.certificates.ImportCertificateAction;
import com.tordafen.pkcs11.test.console.data.ImportDataAction;
import com.tordafen.pkcs11.test.console.data.ImportPasswordAction;
import com.tordafen.pkcs11.test.console.key.ImportPKCS12Action;
import com.tordafen.pkcs11.test.console.key.UnwrapKeyAction;
import com.tordafen.pkcs11.test.console.key.WrapKeyAction;
import com.tordafen.pkcs11.test.console.key.pair.GenerateKeyPairAction;
import com.tordafen.pkcs11.test.console.key.pair.KeyPairOperationMenuAction;
import com.tordafen.pkcs11.test.console.key.secret.GenerateSecretKeyAction;
import com.tordafen.pkcs11.token.LPToken;
import com.tordafen.pkcs11.token.TokenObjectFilterType;

import iaik.pkcs.pkcs11.Mechanism;
import iaik.pkcs.pkcs11.objects.DES2SecretKey;
import iaik.pkcs.pkcs11.objects.DES3SecretKey;
import iaik.pkcs.pkcs11.objects.Data;
import iaik.pkcs.pkcs11.objects.PKCS11Object;
import iaik.pkcs.pkcs11.objects.RSAPublicKey;
import iaik.pkcs.pkcs11.objects.SecretKey;
import iaik.pkcs.pkcs11.objects.ValuedSecretKey;
import iaik.pkcs.pkcs11.objects.X509PublicKeyCertificate;
import iaik.pkcs.pkcs11.parameters.InitializationVectorParameters;
import iaik.pkcs.pkcs11.wrapper.PKCS11Constants;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.math.BigInteger;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The objects of a SoftHSM2 token, handled through the console actions as their menus call them.
 */
public class TokenObjectsTest {

    /**
     * Shared by every test; objects made in one test remain visible to the later ones.
     */
    private static LPToken token;

    @BeforeClass
    public static void openToken() throws Exception {
        // The null provider argument is passed through unchanged.
        token = ProviderTokens.open(null);
        // Logs the user in once, before any test, so private objects can be created and found.
        token.getUserROSession().login();
    }

    /** Key pairs and a secret key generated with the attributes answered on the console. */
    @Test
    public void generatesKeysWithTheConsoleAnswers() throws Exception {
        // Each string answers one console question in the order the action asks it; empty strings
        // leave the action's default.
        run(new GenerateKeyPairAction(token, "RSA"), "rsa1", "", "", "", "1024", "", "rsa1", "", "", "true", "", "");
        run(new GenerateKeyPairAction(token, "EC"), "ec1", "", "", "true", "", "ec1", "", "", "", "", "");
        run(new GenerateSecretKeyAction(token, "AES"), "aes1", "", "", "", "true", "", "", "16");
        TokenKeyPair rsa = pair("rsa1");
        assertTrue(rsa.getNativePrivateKey().getExtractable().getBooleanValue());
        // The 1024 answer gives a 1024-bit modulus: 1024 / 8 = 128 bytes.
        assertEquals(128, ((RSAPublicKey) rsa.getNativePublicKey()).getModulus().getByteArrayValue().length);
        assertTrue(pair("ec1").getNativePublicKey().getWrap().getBooleanValue());
        SecretKey aes = (SecretKey) find("class=secret_key, label=aes1").get(0);
        assertTrue(aes.getWrap().getBooleanValue());
        // The final answer of 16 shows up as the key's value length of 16 bytes.
        assertEquals(Long.valueOf(16), ((ValuedSecretKey) aes).getValueLen().getLongValue());
        // The key may wrap but was not made able to unwrap.
        assertTrue(!aes.getUnwrap().getBooleanValue());
    }

    /** A key pair whose public key object was destroyed still opens its menu and shows its private key. */
    @Test
    public void opensTheMenuOfAKeyPairWithoutPublicKey() throws Exception {
        // The pair is generated directly with the label nopub. Its public key object is then
        // destroyed, leaving only the private key on the token.
        KeyPair keys = TokenKeyPairGeneration.generate(token, "RSA", map("Storage.Label", "nopub"));
        LPSessionUtils.destroyKeys(keys.getPublic());
        TokenKeyPair nopub = null;
        // Keeps the last pair labelled nopub; the finder still reports a pair for the lone private
        // key.
        for (TokenKeyPair pair : TokenKeyPairsFinder.find(token.getUserROSession()).asList()) {
            nopub = "nopub".equals(pair.getLabel()) ? pair : nopub;
        }
        // Answers 0 and then q to the pair's menu. The printout must still name the pair and show
        // its private key.
        String printed = run(new KeyPairOperationMenuAction(nopub), "0", "q");
        assertTrue(printed, printed.contains("Key pair nopub") && printed.contains("Private"));
    }

    /** A key wrapped to a file of the token folder and unwrapped comes back the same. */
    @Test
    public void unwrapsTheWrappedKey() throws Exception {
        // The master key is allowed to wrap and to unwrap, so it serves both directions of the
        // round trip.
        SecretKey master = ((TokenSecretKey) TokenSecretKeyGeneration.generate(token, "AES",
                map("SecretKey.Wrap", "true", "SecretKey.Unwrap", "true"))).getNativeKey();
        // k1 is made non-sensitive and extractable. This lets it be wrapped and lets its value be
        // read for the comparison below.
        TokenSecretKeyGeneration.generate(token, "AES", map("Storage.Label", "k1", "SecretKey.Sensitive", "false",
                "SecretKey.Extractable", "true"));
        ValuedSecretKey k1 = (ValuedSecretKey) find("label=k1").get(0);
        // WrapKeyAction asks nothing and prints the path of the file it wrote; trim removes the
        // line end.
        File file = new File(run(new WrapKeyAction(token, master, k1)).trim());
        assertEquals(token.getTokenDirectory().getDirectory(TokenObjectFilterType.WRAPPED_KEY), file.getParentFile());
        // Destroying k1 first means the single match found later can only come from the unwrap.
        // The k1 object still holds the attribute values it read when it was found.
        token.getUserRWSessionPool().select().destroyObject(k1);
        run(new UnwrapKeyAction(token, master, file));
        List<PKCS11Object> found = find("label=k1");
        assertEquals(1, found.size());
        // The value and the CKA_ID must both come back, not just the label.
        assertArrayEquals(k1.getValue().getByteArrayValue(), ((ValuedSecretKey) found.get(0)).getValue().getByteArrayValue());
        assertArrayEquals(k1.getId().getByteArrayValue(), ((ValuedSecretKey) found.get(0)).getId().getByteArrayValue());
        // a private key, at JCA-key level: it comes back as a signing token key with its label and id
        KeyPair pair = TokenKeyPairGeneration.generate(token, "RSA", map("PrivateKey.Extractable", "true",
                "Storage.Label", "p1"));
        // Wraps the native master key as a JCA key for the JCA-level wrap and unwrap.
        TokenSecretKey wrapping = new TokenSecretKey(token, master);
        // The wrap writes to a file and the unwrap reads that result back; the null arguments are
        // passed as given.
        Key restored = Unwrapping.unwrap(Wrapping.wrapToFile(wrapping, pair.getPrivate(), null), wrapping, null);
        iaik.pkcs.pkcs11.objects.PrivateKey key = ((TokenPrivateKey) restored).getNativeKey();
        assertEquals("p1", new String(key.getLabel().getCharArrayValue()));
        assertTrue(key.getSign().getBooleanValue());
        assertArrayEquals(((TokenPrivateKey) pair.getPrivate()).getNativeKey().getId().getByteArrayValue(),
                key.getId().getByteArrayValue());
    }

    /**
     * A PKCS#12 identity imported, listed with the path up to its CA; its certificate
     * imported again takes the key's CKA_ID, and exported gives the same bytes.
     */
    @Test
    public void importsIdentityAndCertificate() throws Exception {
        // Two software key pairs: the CA's pair signs both certificates, including its own.
        KeyPair caKeys = rsaKeys();
        KeyPair keys = rsaKeys();
        X509Certificate ca = certificate("CN=CA", "CN=CA", caKeys.getPublic(), caKeys.getPrivate());
        X509Certificate alice = certificate("CN=Alice", "CN=CA", keys.getPublic(), caKeys.getPrivate());
        KeyStore pkcs12 = KeyStore.getInstance("PKCS12");
        pkcs12.load(null, null);
        // The chain is stored leaf first, with the CA second.
        pkcs12.setKeyEntry("alice", keys.getPrivate(), "pw".toCharArray(), new X509Certificate[] { alice, ca });
        // Written into the token's PKCS#12 folder; the only console answer is the password, pw.
        File file = new File(token.getTokenDirectory().getDirectory(TokenObjectFilterType.PKCS12_FILE), "alice.p12");
        ByteArrayOutputStream encoded = new ByteArrayOutputStream();
        pkcs12.store(encoded, "pw".toCharArray());
        FileUtilities.writeCompleteFile(file, encoded.toByteArray());
        run(new ImportPKCS12Action(token, file), "pw");
        LPKeyEntry entry = null;
        // refreshKeyEntries is needed so the newly imported entry appears; the last entry with
        // alias alice is kept.
        for (LPKeyEntry e : token.refreshKeyEntries()) {
            entry = e.getAlias().equals("alice") ? e : entry;
        }
        // The certificate path comes back in the stored order, Alice then the CA.
        assertArrayEquals(new X509Certificate[] { alice, ca }, entry.getCertificatePath());
        assertTrue(entry.getNativePublicKey() != null);

        File certificateFile = new File(token.getTokenDirectory().getDirectory(TokenObjectFilterType.CERTIFICATE),
                "alice.cer");
        FileUtilities.writeCompleteFile(certificateFile, alice.getEncoded());
        // Imports Alice's certificate again from a DER file; the blank answer accepts the default.
        run(new ImportCertificateAction(token, certificateFile), "");
        List<PKCS11Object> certificates = find("class=certificate, label=CN=Alice");
        assertEquals(1, certificates.size());
        X509PublicKeyCertificate imported = (X509PublicKeyCertificate) certificates.get(0);
        // Exactly one certificate is labelled CN=Alice, and its CKA_ID equals the one on the key
        // entry's certificate.
        assertArrayEquals(entry.getNativeCertificate().getId().getByteArrayValue(), imported.getId().getByteArrayValue());
        String printed = run(new ExportCertificatePathAction(token.getTokenDirectory(),
                X509CertificateFactory.convert(imported, token.getJCEProvider())));
        // Takes the exported path from the printout, from the first "/" to the end of ".der". This
        // relies on an absolute path beginning with "/" and on no earlier "/" in the output.
        String der = printed.substring(printed.indexOf("/"), printed.indexOf(".der") + 4);
        // The exported file must hold the same DER bytes as the original certificate.
        assertArrayEquals(alice.getEncoded(), FileUtilities.readCompleteFile(new File(der)));
    }

    /** Data and a password imported, found by the data finder and by typed patterns. */
    @Test
    public void importsDataAndFindsObjectsByPattern() throws Exception {
        // Written into the token's data folder.
        File file = new File(token.getTokenDirectory().getDirectory(TokenObjectFilterType.DATA), "hello.txt");
        FileUtilities.writeCompleteFile(file, "hello".getBytes());
        // The answers become the label hello and the application app, which the searches below
        // match.
        run(new ImportDataAction(token, file), "hello", "app");
        // s3cret is stored as a data object, so the data finder must return it along with hello.
        run(new ImportPasswordAction(token), "s3cret", "pw", "");
        List<String> values = new ArrayList<String>();
        Objects data = ObjectFinder.DATA.findAll(token.getUserROSession());
        for (int i = 0; i < data.size(); i++) {
            values.add(new String(((Data) data.get(i)).getValue().getByteArrayValue()));
        }
        assertTrue(values.contains("hello") && values.contains("s3cret"));
        assertEquals(1, find("class=data, label=hello").size());
        // Blanks around the attribute name, the = and the value are ignored.
        assertEquals(1, find(" application = app ").size());
        // Conditions combine: no certificate carries the label hello.
        assertEquals(0, find("class=certificate, label=hello").size());
        int count = 0;
        // Summing the five classes must equal an empty pattern, which finds every object, so every
        // object on the token is one of these classes.
        for (String type : new String[] { "data", "certificate", "public_key", "private_key", "secret_key" }) {
            count += find("class=" + type).size();
        }
        assertEquals(count, find("").size());
        // An attribute without a value, an unknown attribute and an unknown class must each make
        // compile throw IllegalArgumentException. If compile succeeds, the AssertionError naming
        // the pattern is not caught and fails the test.
        for (String wrong : new String[] { "label", "colour=red", "class=nothing" }) {
            try {
                new ObjectPattern(wrong).compile();
                throw new AssertionError(wrong);
            } catch (IllegalArgumentException e) {
                // expected
            }
        }
    }

    /** The IV is asked only for DES keys (CBC_PAD), and the console default "0" is a zero 8-byte IV. */
    @Test
    public void choosesWrappingMechanisms() {
        // AES and RSA keys need no IV, while a DES2 key does.
        assertTrue(!MechanismUtils.needsIV(ValuedSecretKey.newAESSecretKey()) && !MechanismUtils.needsIV(new RSAPublicKey()));
        assertTrue(MechanismUtils.needsIV(new DES2SecretKey()));
        Mechanism mechanism = MechanismUtils.getWrappingMechanism(new DES3SecretKey(), BinaryCodecs.HEX.decode("0"));
        // A DES3 key gets the CBC_PAD mechanism.
        assertEquals(PKCS11Constants.CKM_DES3_CBC_PAD, mechanism.getMechanismCode());
        assertArrayEquals(new byte[8], ((InitializationVectorParameters) mechanism.getParameters()).getInitializationVector());
    }

    /**
     * Joins the answers with line ends as the console input and captures standard output, flushing
     * after each write. Error output goes to System.err. It returns everything the action printed.
     */
    private static String run(Action action, String... lines) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        StringBuilder script = new StringBuilder();
        for (String line : lines) {
            script.append(line).append('\n');
        }
        ConsoleIO consoleIO = new ConsoleIO(new ByteArrayInputStream(script.toString().getBytes()),
                new PrintStream(out, true), System.err);
        action.process(consoleIO);
        return out.toString();
    }

    /**
     * Compiles the pattern and searches the shared session, copying the results into a List
     * because Objects is read here only through size and get.
     */
    private static List<PKCS11Object> find(String pattern) throws Exception {
        Objects objects = new ObjectPattern(pattern).compile().findAll(token.getUserROSession());
        List<PKCS11Object> list = new ArrayList<PKCS11Object>();
        for (int i = 0; i < objects.size(); i++) {
            list.add(objects.get(i));
        }
        return list;
    }

    /**
     * Returns the first pair with this label that still has its public key, which skips a lone
     * private key such as nopub. If there is none, it fails with the label as the message.
     */
    private static TokenKeyPair pair(String label) throws Exception {
        for (TokenKeyPair pair : TokenKeyPairsFinder.find(token.getUserROSession()).asList()) {
            if (label.equals(pair.getLabel()) && pair.getNativePublicKey() != null) {
                return pair;
            }
        }
        throw new AssertionError(label);
    }

    /**
     * Reads the arguments as name, value pairs, so an odd count would read past the end.
     */
    private static MapTemplateFactory map(String... namesAndValues) {
        TemplateAttributeMap map = new TemplateAttributeMap();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            map.put(namesAndValues[i], namesAndValues[i + 1]);
        }
        return new MapTemplateFactory(map);
    }

    /**
     * A software key pair made by the default JCA providers, off the token.
     */
    private static KeyPair rsaKeys() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        return generator.generateKeyPair();
    }

    private static X509Certificate certificate(String subject, String issuer, PublicKey key, PrivateKey signer)
            throws Exception {
        // The serial number is the current time in milliseconds. The certificate is valid from now
        // for 86400000 ms, which is 24 hours. It is signed with SHA256withRSA by the given signer
        // key.
        Date now = new Date();
        X509v3CertificateBuilder builder = new X509v3CertificateBuilder(new X500Name(issuer), BigInteger.valueOf(now.getTime()),
                now, new Date(now.getTime() + 86400000L), new X500Name(subject),
                SubjectPublicKeyInfo.getInstance(key.getEncoded()));
        return new JcaX509CertificateConverter().getCertificate(
                builder.build(new JcaContentSignerBuilder("SHA256withRSA").build(signer)));
    }
}
