package com.tordafen.pkcs11.module.loading.properties;

import com.tordafen.fileutils.PropertiesUtils;
import com.tordafen.fileutils.io.InputSource;
import com.tordafen.pkcs11.module.loading.ModuleLoadingOptions;
import com.tordafen.pkcs11.module.loading.ModuleLoadingOptionsReader;

import java.io.File;
import java.io.IOException;
import java.util.Properties;

/**
 * Reads the module options from a properties file: "library" is the path of the PKCS#11 library,
 * "name" the module name, by default the base name of the file.
 */
public class PropertiesModuleLoadingOptionsReader implements ModuleLoadingOptionsReader {

    public static final String NAME = "name";
    public static final String LIBRARY = "library";

    @Override
    public ModuleLoadingOptions read(InputSource source) throws IOException {
        Properties properties = PropertiesUtils.load(source);
        String library = properties.getProperty(LIBRARY);
        // The library path is the one required key; a missing name falls back to the file name
        // below.
        if (library == null) {
            throw new IOException("No " + LIBRARY + " in " + source);
        }
        // File name of source.toString() less a trailing .properties, e.g.
        // modules/token.properties gives token; other names are kept whole.
        String name = new File(source.toString()).getName().replaceFirst("\\.properties$", "");
        // Both values are trimmed, so stray spaces in the file do not reach the name or the path.
        return new ModuleLoadingOptions(properties.getProperty(NAME, name).trim(), library.trim());
    }
}
