package com.tordafen.pkcs11;

import com.tordafen.commons.utils.LPLogger;
import com.tordafen.pkcs11.module.LPModule;
import com.tordafen.pkcs11.module.LPModuleManager;
import com.tordafen.pkcs11.module.LPModuleUtils;
import com.tordafen.pkcs11.module.ModuleManagerProvider;
import com.tordafen.pkcs11.session.login.PINProvider;
import com.tordafen.pkcs11.slot.SlotEventListener;
import com.tordafen.pkcs11.slot.SlotEventWatcher;
import com.tordafen.pkcs11.token.LPToken;

import iaik.pkcs.pkcs11.TokenException;

import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Implementation of Token Manager.
 * 
 * 
 */
public class LPTokenManager implements SlotEventListener, ModuleManagerProvider {
	
	//log
	private static final LPLogger logger = LPLogger.getLogger(LPTokenManager.class);
	
	//PIN provider
	private PINProvider pinProvider;
	
	//token manager by module
	private Map<String, LPModuleManager> moduleManagerMap;
	
	//trusted certificates
	private X509Certificate[] trustCertificates;
	
	//Iaik provider name
	private String provider;
	
	//token manager listeners
	private List<TokenManagerListener> listenerList;
	
	//slot event watcher thread
	private SlotEventWatcher slotEventThread;
	
	//destroying state
	private boolean destroyed;
	
	/**
	 * Uses no trust certificates and starts the slot event watcher immediately.
	 */
	public LPTokenManager(PINProvider pinProvider){
		this(pinProvider, null, /*startEventWatcher*/true);
	}
	
	public LPTokenManager(PINProvider pinProvider, X509Certificate[] trustCertificates){
		this(pinProvider, trustCertificates, /*startEventWatcher*/true);
	}
	
	/**
	 * When startEventWatcher is false, token events reach listeners only after
	 * startSlotEventWorker is called.
	 */
	public LPTokenManager(PINProvider pinProvider, X509Certificate[] trustCertificates, boolean startEventWatcher){
		super();
		
		// The library name and version are logged once for each manager created.
		logger.debug(LPTokenManagerAPI.COMPLETE_NAME);

		this.pinProvider = pinProvider;
		this.trustCertificates = trustCertificates;
		this.moduleManagerMap = new HashMap<String, LPModuleManager>();
		this.listenerList = new CopyOnWriteArrayList<TokenManagerListener>();
		this.destroyed = false;
		
		if (startEventWatcher){
			startSlotEventWorker();
		}
	}
	
	/**
	 * @return the provider IAIK
	 */
	public String getProvider() {
		return this.provider;
	}

	/**
	 * @param provider the provider IAIK to set
	 */
	public void setProvider(String provider) {
		this.provider = provider;
	}

	public void addTokenManagerListener(TokenManagerListener listener){
		this.listenerList.add(listener);
	}
	
	public void removeTokenManagerListener(TokenManagerListener listener){
		this.listenerList.remove(listener);
	}
	
	/**
	 * Calling this more than once does nothing after the first call. The watcher is stopped before
	 * the module managers are destroyed, so no token events are fired during teardown.
	 */
	public void destroy(){
		
		if (this.destroyed){
			return;
		}
		
		this.destroyed = true;
		
		stopSlotEventWorker();
		
		// The map has its own lock, because getModuleManager and getModuleManagers do not lock
		// this object.
		synchronized (this.moduleManagerMap) {
			for (LPModuleManager manager: this.moduleManagerMap.values()){
				manager.destroy();
				manager.removeSlotEventListener(this);
				logger.debug("Module " + manager.getModuleName() + " removed successfully");
			}
			this.moduleManagerMap.clear();
		}
	}
		
	/**
	 * If a watcher is already running, this returns without starting another one.
	 */
	public synchronized void startSlotEventWorker(){
		
		if (this.slotEventThread != null && this.slotEventThread.isSlotEventRunning()){
			logger.debug("Slot event monitor thread is already running");
			return;
		}
		
		this.slotEventThread = new SlotEventWatcher(this);
		this.slotEventThread.start();
		
		// Polls in 10 ms steps for about one second at most (roughly 101 waits). If the watcher is
		// still not running after that, the method returns anyway.
		long timeout = 1000;
		long amount = 0;
		long step = 10;
		
		//wait for slot event watcher thread initialization
		synchronized (this) {
			while (!this.slotEventThread.isSlotEventRunning() && amount <= timeout){
				try {
					// wait releases the monitor on this object, so other synchronized methods can
					// run while the method waits.
					this.wait(step);
					amount += step;
				} catch (InterruptedException e) {
					// Restores the interrupt flag so callers can still see the interrupt, and stops
					// waiting, since every further wait would throw at once.
					Thread.currentThread().interrupt();
					logger.error(e.getMessage(), e);
					break;
				}
			}
		}
	}
	
	public synchronized void stopSlotEventWorker(){
		if (this.slotEventThread != null){
			this.slotEventThread.stopWatcher();
		}
	}
	
	/**
	 * Adds a module to the token manager and returns an module manager.
	 * 
	 * @param module The PKCS#11 module.
	 * 
	 * @return Token module manager.
	 * 
	 * @throws TokenException Something goes wrong. 
	 */
	public synchronized LPModuleManager addModuleManager(LPModule module) throws TokenException{
		
		// Modules are identified by name only. A second module with the same name gets the manager
		// that is already registered.
		String moduleName = module.getName();
		
		//get module information if it is already registered in the token manager
		LPModuleManager manager = this.getModuleManager(moduleName);
		if (manager != null){
			logger.debug("[" + manager.getModuleName() + "] Module already registered in the token manager");
			return manager;
		}
		
		//check if the module can be loaded 
		manager = LPModuleManager.getInstance(module, this.pinProvider);
		// The trust certificates and provider are copied at the time the module is added. Calling
		// setProvider later does not change managers that already exist.
		manager.setTrustCertificates(this.trustCertificates);
		manager.setProvider(this.provider);
		// Registered before the manager goes into the map, so every tracked manager already
		// forwards token events to this object.
		manager.addSlotEventListener(this);
		
		synchronized (this.moduleManagerMap) {
			//add module to keep track of
			this.moduleManagerMap.put(module.getName(), manager);
		}
		
		logger.debug("[" + manager.getModuleName() + "] Module added successfully to the token manager");
		return manager;
	}
	
	/**
	 * Gets a module manager.
	 * 
	 * @param module The PKCS#11 module.
	 * 
	 * @return Module Manager.
	 */
	public LPModuleManager getModuleManager(LPModule module){
		return this.getModuleManager(module.getName());
	}

	/**
	 * Gets a module manager using the module name.
	 * 
	 * @param moduleName Module name.
	 * 
	 * @return Module Manager for the module name.
	 */
	public LPModuleManager getModuleManager(String moduleName){
			
		LPModuleManager manager = null;
		
		synchronized (this.moduleManagerMap) {
			//check collection to see if it was already added to manager state
			manager = this.moduleManagerMap.get(moduleName);
		}

		return manager;
	}
	
	/**
	 * Makes the registered modules match the given array. A null array removes every module.
	 * Otherwise modules that are no longer listed are removed first, then new ones are added.
	 */
	public void defineModules(LPModule[] modules){
		
		//check removed modules
		if (modules == null){
			removeAllModuleManagers();
		}else{
			removeUnknownModuleManagers(modules);
			addMissingModuleManagers(modules);
		}
	}
	
	public void removeAllModuleManagers(){
		// Iterates over a snapshot, so removing managers during the loop is allowed.
		for (LPModuleManager manager: this.getModuleManagers()){
			this.removeModuleManager(manager.getModule());
		}
	}
	
	public void removeUnknownModuleManagers(LPModule[] modules){
		for (LPModuleManager manager: this.getModuleManagers()){
			//check removed modules
			boolean found = LPModuleUtils.contains(modules, manager.getModule());
			if (!found){
				this.removeModuleManager(manager.getModule());
			}
		}
	}
	
	public void addMissingModuleManagers(LPModule[] modules){
		
		//check new modules
		for (int i = 0; i < modules.length; i++) {
			LPModule module = modules[i];
			
			//check if this module was already loaded into module manager collection
			boolean alreadyLoaded = LPModuleUtils.contains( this.getModuleManagers(), module);
			if (!alreadyLoaded){
				
				try {
					this.addModuleManager(module);
				} catch (Exception e) {
					logger.fatal("Cannot load module " + module.getName(), e);
				}
			}
		}
	}
	
	/**
	 * This is a no-op if no manager is registered under the module's name.
	 */
	public synchronized void removeModuleManager(LPModule module){
		
		String moduleName = module.getName();
				
		//get module manager using module Information
		LPModuleManager manager = this.getModuleManager(moduleName);
		
		//check if module manager was already registered
		if (manager == null){
			return;
		}
		
		//destroy module manager
		manager.destroy();
		
		//remove event listener
		manager.removeSlotEventListener(this);
		
		synchronized (this.moduleManagerMap) {
			//remove module manager from collection
			this.moduleManagerMap.remove(moduleName);
		}
		
		logger.debug("Module " + manager.getModuleName() + " removed successfully");
	}
	
	@Override
	public Collection<LPModuleManager> getModuleManagers(){
		synchronized (this.moduleManagerMap) {
			// Returns a copy, so callers can iterate over it while managers are being added or
			// removed.
			return new ArrayList<LPModuleManager>(this.moduleManagerMap.values());
		}
	}

	/**
	 * {@inheritDoc}
	 * @see com.tordafen.pkcs11.slot.SlotEventListener#tokenInserted(java.util.EventObject, com.tordafen.pkcs11.token.LPToken)
	 */
	@Override
	public void tokenInserted(EventObject eventObject, LPToken token) {
		fireTokenInserted(token);
	}
	private void fireTokenInserted(LPToken token){
		// Iterates over the list as it was when the loop began (the list is copied on write), so that
		// a listener added or removed during the callbacks, on this thread or another, does not cause
		// another listener to be skipped.
		for (TokenManagerListener listener : this.listenerList) {
			listener.tokenInserted(token);
		}
	}

	/**
	 * {@inheritDoc}
	 * @see com.tordafen.pkcs11.slot.SlotEventListener#tokenRemoved(java.util.EventObject, com.tordafen.pkcs11.token.LPToken)
	 */
	@Override
	public void tokenRemoved(EventObject eventObject, LPToken token) {
		fireTokenRemoved(token);
	}
	private void fireTokenRemoved(LPToken token){
		// Iterates over the list as it was for the same reason as fireTokenInserted.
		for (TokenManagerListener listener : this.listenerList) {
			listener.tokenRemoved(token);
			}
	}
}
