package com.tordafen.pkcs11.session.login.ui;

import com.tordafen.commons.utils.BundleHelper;

import java.util.ResourceBundle;

/**
 * Raccolta di parametri utilizzata con il GUIPINProvider per il controllo dei componenti
 * da visualizzare per la richiesta del PIN.
 * 
 */
public class PINProviderParameters {	
	/**
	 * The default description is loaded from the resource bundle when the class loads.
	 */
	private static final ResourceBundle bundle =  BundleHelper.getBundle(PINProviderParameters.class);
	private boolean showDescription;
	private String description;		
	private boolean showPINUsage;
	private boolean showLoginItem;
	private boolean showSessionInfo;
	private boolean showPinCountLowWarning;
	private boolean showPinFinalTryWarning;
	
	/**
	 * Defaults: description, login item and both PIN warnings shown; PIN usage and session info
	 * hidden.
	 */
	public PINProviderParameters() {
		super();
		this.showDescription = true;
		// Throws MissingResourceException if the bundle lacks this key.
		this.description = bundle.getString("pin.provider.default.description");
		this.showPINUsage = false;
		this.showLoginItem = true;
		this.showSessionInfo = false;
		this.showPinCountLowWarning = true;
		this.showPinFinalTryWarning = true;
	}

	/**
	 * Abilita/disabilita il componente contenente la descrizione
	 * 
	 * Default: <code>true</code>
	 */
	public boolean isShowDescription() {
		return showDescription;
	}

	/**
	 * Abilita/disabilita il componente contenente la descrizione
	 */
	public void setShowDescription(boolean showDescription) {
		this.showDescription = showDescription;
	}
	
	/**
	 * Restituisce la descrizione
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * Imposta la descrizione
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Indica se visualizzare il testo che riguarda la PIN usage
	 * 
	 * Default: <code>false</code>
	 */
	public boolean isShowPINUsage() {
		return showPINUsage;
	}

	/**
	 * Abilita/disabilita il testo che riguarda la PIN usage
	 */
	public void setShowPINUsage(boolean showPINUsage) {
		this.showPINUsage = showPINUsage;
	}
	
	/**
	 * Indica se visualizzare l'item del login
	 * 
	 * Default: <code>true</code>
	 */
	public boolean isShowLoginItem() {
		return showLoginItem;
	}

	/**
	 * Abilita/disabilita la visualizzazione dell'item del login
	 */
	public void setShowLoginItem(boolean showLoginItem) {
		this.showLoginItem = showLoginItem;
	}

	/**
	 * Indica se visualizzare le informazioni sulla sessione
	 * 
	 * Default: <code>false</code>
	 */
	public boolean isShowSessionInfo() {
		return showSessionInfo;
	}

	/**
	 * Aabilita/disabilita la visualizzazione delle informazioni sulla sessione
	 */
	public void setShowSessionInfo(boolean showSessionInfo) {
		this.showSessionInfo = showSessionInfo;
	}

	/**
	 * Indica se viene visualizzato l'avviso perchè restano pochi tentativi per il PIN
	 *
	 *  Default: <code>true</code>
	 */
	public boolean isShowPinCountLowWarning(){
		return showPinCountLowWarning;
	}
	
	 /**
	 * Permette di abilitare/disabilitare la visualizzazione dell'avviso perchè restano pochi tentativi per il PIN
	 */
	public void setShowPinCountLowWarning(boolean showPinCountLowWarning){
		this.showPinCountLowWarning=showPinCountLowWarning;
	}
	
	/**
	 * Indica se viene visualizzato l'avviso perchè rimasto un solo tentativo per il PIN utente e al prossimo tentativo sbagliato il Pin verra' bloccato
	 *
	 *  Default: <code>true</code>
	 */
	public boolean isShowPinFinalTryWarning(){
		return showPinFinalTryWarning;
	}
	
}
