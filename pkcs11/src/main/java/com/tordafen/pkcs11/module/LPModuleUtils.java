/*
 * Membership tests for modules that compare names only, so two modules loaded from different
 * library paths under one name count as the same. Both methods scan in order, return true on the
 * first name match and false for an empty array or collection.
 */
package com.tordafen.pkcs11.module;

import java.util.Collection;

/**
 * Module lookups; modules are identified by name only.
 */
public final class LPModuleUtils {

    private LPModuleUtils() {
    }

    public static boolean contains(LPModule[] modules, LPModule module) {
        for (LPModule m : modules) {
            if (m.getName().equals(module.getName())) {
                return true;
            }
        }
        return false;
    }

    public static boolean contains(Collection<LPModuleManager> managers, LPModule module) {
        for (LPModuleManager manager : managers) {
            if (manager.getModuleName().equals(module.getName())) {
                return true;
            }
        }
        return false;
    }
}
