package com.tordafen.pkcs11.module;

import com.tordafen.pkcs11.module.loading.ModuleLoadingOptions;

import iaik.pkcs.pkcs11.DefaultInitializeArgs;
import iaik.pkcs.pkcs11.Info;
import iaik.pkcs.pkcs11.Module;
import iaik.pkcs.pkcs11.TokenException;
import iaik.pkcs.pkcs11.wrapper.PKCS11Constants;
import iaik.pkcs.pkcs11.wrapper.PKCS11Exception;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * A loaded PKCS#11 module: its name and its initialised library.
 */
public class LPModule {

    /**
     * Libraries initialised in this JVM, by path. A library is never finalised (the JDK cannot
     * initialise it again), so loading the same path again reuses it.
     */
    private static final Map<String, Module> nativeModules = new HashMap<String, Module>();

    private String name;
    private String libraryPath;
    private Module nativeModule;

    private LPModule(String name, String libraryPath, Module nativeModule) {
        this.name = name;
        this.libraryPath = libraryPath;
        this.nativeModule = nativeModule;
    }

    /**
     * Loads and initialises the library of the options, or reuses it when it is already loaded.
     */
    public static LPModule getInstance(ModuleLoadingOptions options) throws IOException, TokenException {
        // The cache key is the path string exactly as given, so two spellings of one file give two
        // cache entries.
        String path = options.getLibraryPath();
        // Held across the lookup and initialise so that two threads cannot both initialise the
        // same library.
        synchronized (nativeModules) {
            Module module = nativeModules.get(path);
            if (module == null) {
                module = Module.getInstance(path);
                try {
                    module.initialize(new DefaultInitializeArgs());
                } catch (PKCS11Exception e) {
                    // A library that is already initialised in this process is used as it is. Any
                    // other error propagates and nothing is cached, so a later call tries again.
                    if (e.getErrorCode() != PKCS11Constants.CKR_CRYPTOKI_ALREADY_INITIALIZED) {
                        throw e;
                    }
                }
                nativeModules.put(path, module);
            }
            // A new LPModule is returned on every call, sharing the cached library. The name comes
            // from these options, not from the first load.
            return new LPModule(options.getName(), path, module);
        }
    }

    public String getName() {
        return name;
    }

    public String getLibraryPath() {
        return libraryPath;
    }

    public Module getNativeModule() {
        return nativeModule;
    }

    public Info getInfo() throws TokenException {
        return nativeModule.getInfo();
    }
}
