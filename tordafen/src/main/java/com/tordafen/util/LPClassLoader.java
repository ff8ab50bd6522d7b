package com.tordafen.util;

/**
 * Chooses the class loader that resources are looked up with: the one that loaded the viewer's
 * classes (also when they run inside a host application), else the thread's or the system one.
 */
class LPClassLoader
{
    public ClassLoader getClassLoader()
    {
        // Classes loaded by the bootstrap loader report null here, which is why the fallbacks
        // follow.
        ClassLoader loader = LPClassLoader.class.getClassLoader();
        if (loader == null)
            loader = Thread.currentThread().getContextClassLoader();
        return loader != null ? loader : ClassLoader.getSystemClassLoader();
    }
}
