package com.tordafen.pkcs11.module;

import java.util.Collection;

/**
 * Gives the module managers whose slots the slot event watcher polls.
 */
public interface ModuleManagerProvider {

    /**
     * Returns the managers whose checkSlotEvents() the slot event watcher calls.
     */
    Collection<LPModuleManager> getModuleManagers();
}
