package com.tordafen.pkcs11.slot;

import com.tordafen.commons.utils.LPLogger;
import com.tordafen.pkcs11.module.LPModuleManager;
import com.tordafen.pkcs11.module.ModuleManagerProvider;

/**
 * Daemon thread that polls the slots of every module manager (the wrapper has no wait for slot
 * events), so that the managers fire their token events on this thread.
 */
public class SlotEventWatcher extends Thread {

    private static final LPLogger logger = LPLogger.getLogger(SlotEventWatcher.class);

    /**
     * Pause in milliseconds between passes, and also the longest time stopWatcher waits in join.
     */
    private static final long POLL_INTERVAL = 500;

    private ModuleManagerProvider provider;
    /**
     * Both flags are volatile because this thread writes running while stopWatcher, on another
     * thread, writes stopped.
     */
    private volatile boolean running;
    private volatile boolean stopped;

    public SlotEventWatcher(ModuleManagerProvider provider) {
        super("SlotEventWatcher");
        this.provider = provider;
        setDaemon(true);
    }

    @Override
    public void run() {
        running = true;
        try {
            while (!stopped) {
                // The provider is asked for its managers again on each pass rather than once at
                // start.
                for (LPModuleManager manager : provider.getModuleManagers()) {
                    if (stopped) {
                        break;
                    }
                    // A failing manager is logged and skipped so the remaining managers are still
                    // polled on this pass.
                    try {
                        manager.checkSlotEvents();
                    } catch (Exception e) {
                        logger.error(e.getMessage(), e);
                    }
                }
                try {
                    Thread.sleep(POLL_INTERVAL);
                } catch (InterruptedException e) {
                    // An interrupt, such as the one sent by stopWatcher, ends the loop at once
                    // instead of after the rest of the pause.
                    break;
                }
            }
        } finally {
            running = false;
        }
    }

    /**
     * @return true from the start of the thread until a stop is requested
     */
    public boolean isSlotEventRunning() {
        return running && !stopped;
    }

    /**
     * Asks the thread to stop and waits for it a short while; a listener running on the thread may
     * still be finishing.
     */
    public void stopWatcher() {
        stopped = true;
        interrupt();
        // A listener calling stopWatcher on this thread would otherwise join itself and wait the
        // full interval for nothing.
        if (Thread.currentThread() != this) {
            try {
                join(POLL_INTERVAL);
            } catch (InterruptedException e) {
                // Restores the caller's interrupt status so code above it can still see it.
                Thread.currentThread().interrupt();
            }
        }
    }
}
