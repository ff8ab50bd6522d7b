/*
 * Sets up one token for both tests and checks what the project's token info checks and printer
 * make of its state. The static setup loads the module library, initializes it and keeps the token
 * of the first slot that has one. checksAfterWrongPIN makes one failed user login on a read-only
 * session, then reads the token info and expects a PIN warning but no lock.
 * printerShowsTokenInfoAndKey prints the token info and a generated session AES key into a byte
 * buffer and searches that text.
 */
package com.tordafen.pkcs11.token.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tordafen.pkcs11.SoftHSMToken;
import com.tordafen.pkcs11.test.console.PKCS11Printer;
import com.tordafen.pkcs11.token.LPTokenInfo;

import iaik.pkcs.pkcs11.DefaultInitializeArgs;
import iaik.pkcs.pkcs11.Mechanism;
import iaik.pkcs.pkcs11.Module;
import iaik.pkcs.pkcs11.Session;
import iaik.pkcs.pkcs11.Token;
import iaik.pkcs.pkcs11.TokenException;
import iaik.pkcs.pkcs11.objects.PKCS11Object;
import iaik.pkcs.pkcs11.objects.ValuedSecretKey;
import iaik.pkcs.pkcs11.wrapper.PKCS11Constants;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.BeforeClass;
import org.junit.Test;

public class TokenInfoMonitorsTest {

    private static Token token;

    @BeforeClass
    public static void setUp() throws Exception {
        // The test token must be prepared before the module library is loaded and its slots are
        // listed.
        SoftHSMToken.setUp();
        Module module = Module.getInstance(SoftHSMToken.LIBRARY);
        // The module must be initialized before getSlotList or any other call on it.
        module.initialize(new DefaultInitializeArgs());
        // getSlotList(true) lists only slots with a token present, so with no token the [0] fails
        // with an index exception and every test in the class fails.
        token = module.getSlotList(true)[0].getToken();
    }

    /** SoftHSM gives its memory as CK_UNAVAILABLE_INFORMATION (-1 with a 64-bit CK_ULONG). */
    @Test
    public void checksAfterWrongPIN() throws Exception {
        Session session = token.openSession(Token.SessionType.SERIAL_SESSION, Token.SessionReadWriteBehavior.RO_SESSION, null, null);
        try {
            session.login(Session.UserType.USER, "0000".toCharArray());
        } catch (TokenException expected) {
            // CKR_PIN_INCORRECT sets the user PIN count low flag
        }
        // The token info is read only after the failed login and after the session is closed.
        session.closeSession();
        LPTokenInfo tokenInfo = new LPTokenInfo(token);
        // A single wrong PIN should raise the count-low warning while the locked check stays OK.
        assertEquals(CheckStatus.WARNING, TokenInfoMonitors.checkUserPINCountLow(tokenInfo).getStatus());
        assertEquals(CheckStatus.OK, TokenInfoMonitors.checkUserPINLocked(tokenInfo).getStatus());
        assertEquals(CheckStatus.OK, TokenInfoMonitors.checkTokenInitialized(tokenInfo).getStatus());
        CheckResult memory = TokenInfoMonitors.checkFreePrivateMemory(tokenInfo);
        assertEquals(CheckStatus.UNKNOWN, memory.getStatus());
        // The formatter's exact text for an unknown result is pinned here: status in brackets, the
        // check's name, then "unavailable".
        assertEquals("[UNKNOWN] Free private memory: unavailable", CheckResultFormatter.format(memory));
    }

    /** Secret values are shown as sensitive, and attributes the JDK cannot convert do not break the display. */
    @Test
    public void printerShowsTokenInfoAndKey() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The print stream flushes automatically into the buffer, so bytes.toString() at the end
        // holds all the printed text.
        PKCS11Printer printer = new PKCS11Printer(new PrintStream(bytes, true));
        printer.displayTokenInfo(new LPTokenInfo(token));
        Session session = token.openSession(Token.SessionType.SERIAL_SESSION, Token.SessionReadWriteBehavior.RW_SESSION, null, null);
        ValuedSecretKey template = ValuedSecretKey.newAESSecretKey();
        // A value length of 16 bytes makes a 128-bit AES key.
        template.getValueLen().setLongValue(16L);
        // CKA_TOKEN false makes this a session object, which goes away when the session closes, so
        // the test leaves nothing on the token.
        template.getToken().setBooleanValue(false);
        template.getPrivate().setBooleanValue(false);
        // CKA_SENSITIVE true keeps the key value from being read back, which is what the
        // "<sensitive>" assertion relies on.
        template.getSensitive().setBooleanValue(true);
        template.getLabel().setCharArrayValue("aes".toCharArray());
        PKCS11Object key = session.generateKey(Mechanism.get(PKCS11Constants.CKM_AES_KEY_GEN), template);
        // A fresh object is built from the handle, so the printer works from the key the token
        // holds rather than from the template.
        printer.display(PKCS11Object.getInstance(session, key.getObjectHandle()));
        session.closeSession();
        String out = bytes.toString();
        // This line comes from displayTokenInfo, called before the session was opened.
        assertTrue(out, out.contains("Login required: yes"));
        assertTrue(out, out.contains("Secret Key AES \"aes\""));
        assertTrue(out, out.contains("CKA_VALUE: <sensitive>"));
    }
}
