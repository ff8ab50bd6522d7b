/*
 * Checks which PINProvider PINProviderFactory.create returns for each combination of arguments,
 * and how the fixed provider logs in. guiType reads GUIPINProvider's private field by reflection
 * to tell the two GUI variants apart. The login test loads the first module file, takes its first
 * token's user session and tries to log in before and after a PIN is stored in the repositories.
 */
package com.tordafen.pkcs11.session.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.tordafen.fileutils.io.InputFileSource;
import com.tordafen.pkcs11.LPTokenManager;
import com.tordafen.pkcs11.SoftHSMToken;
import com.tordafen.pkcs11.module.LPModule;
import com.tordafen.pkcs11.module.loading.properties.ModulesDirectoryUtils;
import com.tordafen.pkcs11.module.loading.properties.PropertiesModuleLoadingOptionsReader;
import com.tordafen.pkcs11.session.LPSession;
import com.tordafen.pkcs11.session.SessionUserType;
import com.tordafen.pkcs11.session.login.ui.PINProviderGUIType;

import java.lang.reflect.Field;

import org.junit.Test;

public class PINProviderFactoryTest {

    /**
     * The argument must be a GUIPINProvider; for any other class Field.get throws
     * IllegalArgumentException.
     */
    private static Object guiType(PINProvider provider) throws Exception {
        Field field = GUIPINProvider.class.getDeclaredField("guiType");
        field.setAccessible(true);
        return field.get(provider);
    }

    @Test
    public void createGivesTheProviderItsCommentsSay() throws Exception {
        PINProviderFactory factory = new PINProviderFactory();
        // A null PIN with the second flag false gives the console provider. A non-null PIN, even
        // an empty one, with true gives the fixed provider.
        assertTrue(factory.create(null, false, true) instanceof ConsolePINProvider);
        assertTrue(factory.create(new char[0], true, true) instanceof FixedPINProvider);
        // With a null PIN and true, the third flag picks the virtual keyboard (true) or the
        // password field (false).
        assertEquals(PINProviderGUIType.VIRTUAL_KEYBOARD, guiType(factory.create(null, true, true)));
        assertEquals(PINProviderGUIType.PASSWORD_FIELD, guiType(factory.create(null, true, false)));
        assertEquals(PINProviderGUIType.VIRTUAL_KEYBOARD, guiType(factory.create(true, true)));
        assertEquals(PINProviderGUIType.PASSWORD_FIELD, guiType(factory.create(PINProviderType.DIALOG_PASSWORD_FIELD)));
        // A null type gives null rather than an exception.
        assertNull(factory.create((PINProviderType) null));
    }

    /**
     * The fixed provider logs in with the PIN its repositories keep for the token, not with the
     * password given to the factory, and fails without asking again when none is kept.
     */
    @Test
    public void fixedProviderAnswersFromItsRepositories() throws Exception {
        // Setting up the token must come before the module files are listed below.
        SoftHSMToken.setUp();
        PINRepositories repositories = new PINRepositories();
        PINProviderFactory factory = new PINProviderFactory();
        factory.setPinRepositories(repositories);
        LPTokenManager manager = new LPTokenManager(factory.create(SoftHSMToken.USER_PIN.toCharArray(), true, true),
            null, false);
        // The test depends on the order of listFiles, because it takes the first file.
        LPModule module = LPModule.getInstance(new PropertiesModuleLoadingOptionsReader()
            .read(new InputFileSource(ModulesDirectoryUtils.listFiles()[0])));
        LPSession session = manager.addModuleManager(module).getTokens().iterator().next()
            .getLoginSession(SessionUserType.USER);
        try {
            session.login();
            fail();
        } catch (PKCS11AuthenticationException e) {
            assertFalse(session.isLogged());
        }
        // The PIN is stored under the token label and the USER type, so the same session can now
        // log in with no new provider.
        repositories.setPIN(SoftHSMToken.LABEL, SessionUserType.USER, SoftHSMToken.USER_PIN.toCharArray());
        session.login();
        assertTrue(session.isLogged());
        manager.destroy();
    }
}
