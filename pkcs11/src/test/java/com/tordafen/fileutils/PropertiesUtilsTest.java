/*
 * A classpath resource that does not exist makes PropertiesUtils.load throw FileNotFoundException.
 */
package com.tordafen.fileutils;

import com.tordafen.fileutils.io.InputClassPathSource;

import java.io.FileNotFoundException;

import org.junit.Test;

public class PropertiesUtilsTest {

    @Test(expected = FileNotFoundException.class)
    public void missingClassPathResourceThrows() throws Exception {
        PropertiesUtils.load(new InputClassPathSource(PropertiesUtilsTest.class, "/META-INF/none/pom.properties"));
    }
}
