/*
 * Reads typed values out of IAIK PKCS#11 attribute objects, treating a null, absent or sensitive
 * attribute as having no value. Each type has a get form that returns null or a supplied default
 * when nothing is read. It also has a require form that turns a null result into an IOException
 * through checkNotNull. Every path passes through seemsToHaveValue before the attribute's value is
 * touched.
 */
package com.tordafen.pkcs11.i18n;

import com.tordafen.fileutils.codecs.BinaryCodecs;

import iaik.pkcs.pkcs11.objects.Attribute;
import iaik.pkcs.pkcs11.objects.BooleanAttribute;
import iaik.pkcs.pkcs11.objects.ByteArrayAttribute;
import iaik.pkcs.pkcs11.objects.CharArrayAttribute;
import iaik.pkcs.pkcs11.objects.DateAttribute;
import iaik.pkcs.pkcs11.objects.LongAttribute;

import java.io.IOException;
import java.util.Date;

public final class PKCS11AttributeExtractor {
	
	private PKCS11AttributeExtractor(){}
	
	public static byte[] requireByteArray(ByteArrayAttribute e) throws IOException{
		byte[] value = getByteArray(e);
		checkNotNull(value);
		return value;
	}
	
	public static String getByteArrayBase64String(ByteArrayAttribute e){
		return getByteArrayString(e, BinaryCodecs.BASE64);
	}
	
	public static String getByteArrayHexString(ByteArrayAttribute e){
		return getByteArrayString(e, BinaryCodecs.HEX);
	}
	
	/**
	 * Encodes only when bytes were read, so a missing value gives null rather than an encoded
	 * empty result.
	 */
	public static String getByteArrayString(ByteArrayAttribute e, BinaryCodecs codecs){
		byte[] value = getByteArray(e);
		return (value == null) ? null : codecs.encode(value);
	}

	public static byte[] getByteArray(ByteArrayAttribute e) {
		byte[] value = null;
		if (seemsToHaveValue(e)){
			value = e.getByteArrayValue();
		}
		return value;
	}
	
	public static String requireCharArrayString(CharArrayAttribute e) throws IOException{
		return new String(requireCharArray(e));
	}
	
	public static char[] requireCharArray(CharArrayAttribute e) throws IOException{
		char[] value = getCharArray(e);
		checkNotNull(value);
		return value;
	}
	
	public static String getCharArrayString(CharArrayAttribute e){
		char[] value = getCharArray(e);
		return (value == null) ? null : new String(value);
	}

	public static char[] getCharArray(CharArrayAttribute e) {
		char[] value = null;
		if (seemsToHaveValue(e)){
			value = e.getCharArrayValue();
		}
		return value;
	}
	
	/**
	 * Unboxes the Long from requireLongObject, which cannot be null here because checkNotNull has
	 * already thrown in that case.
	 */
	public static long requireLong(LongAttribute e) throws IOException{
		return requireLongObject(e);
	}

	public static long getLong(LongAttribute e){
		return getLong(e, 0);
	}
	
	/**
	 * For example, a sensitive or absent attribute passed to getLong(e) yields the default of 0,
	 * which cannot be told apart from a stored 0.
	 */
	public static long getLong(LongAttribute e, long defaultValue){
		Long longObject = getLongObject(e);
		return (longObject == null) ? defaultValue : longObject;
	}
	
	public static Long requireLongObject(LongAttribute e) throws IOException{
		Long value = getLongObject(e);
		checkNotNull(value);
		return value;
	}
	
	public static Long getLongObject(LongAttribute e){
		Long value = null;
		if (seemsToHaveValue(e)){
			value = e.getLongValue();
		}
		return value;
	}
	
	public static boolean requireBoolean(BooleanAttribute e) throws IOException{
		return requireBooleanObject(e);
	}
	
	public static boolean getBoolean(BooleanAttribute e){
		return getBoolean(e, false);
	}
	
	/**
	 * getBoolean(e) passes false here, so a missing value reads the same as a stored false.
	 */
	public static boolean getBoolean(BooleanAttribute e, boolean defaultValue){
		Boolean booleanObject = getBooleanObject(e);
		return (booleanObject == null) ? defaultValue : booleanObject;
	}
	
	public static Boolean requireBooleanObject(BooleanAttribute e) throws IOException{
		Boolean value = getBooleanObject(e);
		checkNotNull(value);
		return value;
	}
	
	public static Boolean getBooleanObject(BooleanAttribute e){
		Boolean value = null;
		if (seemsToHaveValue(e)){
			value = e.getBooleanValue();
		}
		return value;
	}
	
	/**
	 * Gives the date as milliseconds since the epoch, or null when no date is read, because no
	 * default is used.
	 */
	public static Long getDateTime(DateAttribute e){
		Date date = getDate(e);
		return (date == null) ? null : date.getTime(); 
	}
	
	public static Date getDate(DateAttribute e){
		return getDate(e, null);
	}
	
	/**
	 * Unlike the one-argument form, this returns the default date's time when the attribute has no
	 * readable value.
	 */
	public static Long getDateTime(DateAttribute e, Date defaultValue){
		Date value = getDate(e, defaultValue);
		return (value == null) ? null : value.getTime();
	}
	
	/**
	 * Starts from defaultValue, and whatever getDateValue returns replaces it only when
	 * seemsToHaveValue holds.
	 */
	public static Date getDate(DateAttribute e, Date defaultValue){
		Date value = defaultValue;
		if (seemsToHaveValue(e)){
			value = e.getDateValue();
		}
		return value;
	}

	/**
	 * Sensitive attributes count as absent, so every getter gives null or its default for them and
	 * every require method throws.
	 */
	public static boolean seemsToHaveValue(Attribute e) {
		return e != null && e.isPresent() && !e.isSensitive();
	}
	
	/**
	 * Throws a checked IOException, which is why each require method declares it.
	 */
	public static void checkNotNull(Object value) throws IOException{
		if (value == null){
			throw new IOException("Value cannot be null!");
		}
	}
}
