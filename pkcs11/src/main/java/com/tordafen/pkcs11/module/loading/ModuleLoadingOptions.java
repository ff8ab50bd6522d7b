package com.tordafen.pkcs11.module.loading;

/**
 * What is needed to load a PKCS#11 module: its name and the path of its library.
 */
public class ModuleLoadingOptions {

    private String name;
    private String libraryPath;

    /**
     * The path is the LPModule cache key. The name only identifies the module in lookups.
     */
    public ModuleLoadingOptions(String name, String libraryPath) {
        this.name = name;
        this.libraryPath = libraryPath;
    }

    public String getName() {
        return name;
    }

    public String getLibraryPath() {
        return libraryPath;
    }
}
