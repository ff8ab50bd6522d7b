/*
 * Loads resource bundles for the default locale through one static class loader, obtained once
 * from LPClassLoader when the class initializes.
 */
package com.tordafen.util;

import java.util.Locale;
import java.util.ResourceBundle;

public abstract class LPResourceBundle extends ResourceBundle
{
	public static ClassLoader classLoader;
	
	static
	{
		classLoader = new LPClassLoader().getClassLoader();
	}
	
	/**
	 * Resolves baseName only through that shared loader, so bundle lookups depend on what it can
	 * see.
	 */
	public static final ResourceBundle getLPBundle(String baseName)
	{
		return getBundle(baseName, Locale.getDefault(), classLoader);
	}	

}
