/*
 * Works out the library's name and version once, when the class loads, and exposes them as
 * constants, with COMPLETE_NAME joining them with an underscore. It first reads a pom.properties
 * file from the classpath and falls back to the package manifest and then to built-in defaults.
 */
package com.tordafen.pkcs11;

import com.tordafen.commons.utils.LPLogger;
import com.tordafen.fileutils.PropertiesUtils;
import com.tordafen.fileutils.io.InputClassPathSource;
import com.tordafen.fileutils.io.InputSource;

import java.util.Properties;

/**
 * LPTokenManager constants class.
 * 
 */
public final class LPTokenManagerAPI {
    
    private LPTokenManagerAPI(){}

    private static final LPLogger logger = LPLogger.getLogger(LPTokenManagerAPI.class);
    
    public static final String NAME;
    public static final String VERSION;
    public static final String COMPLETE_NAME;
    
    static {
    	
    	Package p = LPTokenManagerAPI.class.getPackage();
    	
    	String tempName = null;
    	String tempVersion = null;
    	
    	try {
    		// The file is looked up on the classpath under the package name, for example
    		// /META-INF/com.tordafen.pkcs11/LPTokenManager/pom.properties.
    		String propertiesFilePath = "/META-INF/" + p.getName() + "/LPTokenManager/pom.properties";
    		InputSource source = new InputClassPathSource(LPTokenManagerAPI.class, propertiesFilePath);
    		Properties properties = PropertiesUtils.load(source);
    		// If the file loads but lacks either key, that value stays null, because the fallback
    		// below runs only when an exception is thrown.
    		tempName = properties.getProperty("artifactId");
    		tempVersion = properties.getProperty("version");
    	} catch (Exception e) {
    		logger.debug(e.getMessage(), e);
    		// Any failure to locate or read the file switches to the manifest title and version;
    		// each is replaced by a fixed default only when the manifest lacks it.
    		tempName = p.getImplementationTitle();
    		tempName = (tempName == null) ? "LPTokenManager" : tempName;
    		tempVersion = p.getImplementationVersion();
    		tempVersion = (tempVersion == null) ? "2.6.5.0" : tempVersion;
		}
    	
        NAME = tempName;
        VERSION = tempVersion;
        COMPLETE_NAME = NAME + "_"+ VERSION;
    }
}
