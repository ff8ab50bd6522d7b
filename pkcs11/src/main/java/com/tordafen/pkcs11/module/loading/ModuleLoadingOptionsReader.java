package com.tordafen.pkcs11.module.loading;

import com.tordafen.fileutils.io.InputSource;

import java.io.IOException;

/**
 * Reads module loading options from a source.
 */
public interface ModuleLoadingOptionsReader {

    /**
     * Reads one module's options; failures surface as IOException.
     */
    ModuleLoadingOptions read(InputSource source) throws IOException;
}
