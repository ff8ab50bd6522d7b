/*
 * Builds a distinguished name string by asking the console user for one value per attribute.
 * promptValues walks an ordered map of attribute codes, labels each prompt through ConsoleMessages
 * and keeps only non-empty answers after RDN escaping. toDirName then joins them as code=value
 * pairs separated by comma and space. The no-argument promptDirName uses the built-in attribute
 * set; the other overload accepts any map, whose iteration order becomes the order of the name
 * parts.
 */
package com.tordafen.pkcs11.test.console.key.pair;

import com.tordafen.commons.console.ConsoleIO;
import com.tordafen.commons.utils.ArrayUtils;
import com.tordafen.commons.utils.ValidationUtils;
import com.tordafen.commons.utils.predicate.TriState;
import com.tordafen.pkcs11.objects.template.AttributeValue;
import com.tordafen.pkcs11.test.console.AttributePrompter;
import com.tordafen.pkcs11.test.console.ConsoleMessages;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.naming.ldap.Rdn;

public class DirNamePrompter {

	private static final char DN_NAME_VALUE_SEPARATOR = '=';
	private static final String DN_PART_SEPARATOR = ", ";

	/**
	 * CN, C, L, O and ST are created with TriState.TRUE, while OU and organizationidentifier use
	 * TriState.TRUE_OR_FALSE; AttributePrompter receives that flag with each prompt.
	 */
	private static final AttributeValue CN = new AttributeValue(
			TriState.TRUE, "");
	private static final AttributeValue C = new AttributeValue(
			TriState.TRUE, "");
	private static final AttributeValue L = new AttributeValue(
			TriState.TRUE, "");
	private static final AttributeValue O = new AttributeValue(
			TriState.TRUE, "");
	private static final AttributeValue ST = new AttributeValue(
			TriState.TRUE, "");
	private static final AttributeValue OU = new AttributeValue(
			TriState.TRUE_OR_FALSE, "");
	private static final AttributeValue OI = new AttributeValue(
			TriState.TRUE_OR_FALSE, "");
	
	private static final Map<String, AttributeValue> DEFAULT_ATTRIBUTES;
	static {
		// LinkedHashMap keeps insertion order, so the default name comes out as CN, C, L, O, ST,
		// OU, organizationidentifier, minus any parts left empty.
		DEFAULT_ATTRIBUTES = new LinkedHashMap<String, AttributeValue>();
		DEFAULT_ATTRIBUTES.put("CN", CN);
		DEFAULT_ATTRIBUTES.put("C", C);
		DEFAULT_ATTRIBUTES.put("L", L);
		DEFAULT_ATTRIBUTES.put("O", O);
		DEFAULT_ATTRIBUTES.put("ST", ST);
		DEFAULT_ATTRIBUTES.put("OU", OU);
		DEFAULT_ATTRIBUTES.put("organizationidentifier", OI);
	}

	private AttributePrompter prompter;

	public DirNamePrompter(ConsoleIO consoleIO) {
		this.prompter = new AttributePrompter(consoleIO);
	}

	public String promptDirName() {
		return promptDirName(DEFAULT_ATTRIBUTES);
	}

	public String promptDirName(Map<String, AttributeValue> attributes) {
		return toDirName(promptValues(attributes));
	}

	private String toDirName(Map<String, String> values) {
		List<String> dnPartsWithValues = new ArrayList<String>();
		Set<String> dnParts = values.keySet();
		for (String dnPart : dnParts) {
			dnPartsWithValues.add(dnPart + DN_NAME_VALUE_SEPARATOR
					+ values.get(dnPart));
		}

		// With CN answered as Test and C as FR and every other prompt left empty, the result is
		// CN=Test, C=FR.
		return ArrayUtils.implode(dnPartsWithValues, DN_PART_SEPARATOR);
	}

	private Map<String, String> promptValues(Map<String, AttributeValue> attributes) {
		Map<String, String> values = new LinkedHashMap<String, String>();

		Set<String> dnParts = attributes.keySet();
		for (String dnPart : dnParts) {
			AttributeValue dnValue = attributes.get(dnPart);

			String translatedDNPartName = ConsoleMessages
					.getMessage("DirNamePrompter." + dnPart);
			String attributeName = ConsoleMessages.getFormattedMessage(
					"DirNamePrompter.format", translatedDNPartName, dnPart);
			String dnPartValue = prompter.prompt(attributeName, dnValue);
			// Null or empty answers leave the part out entirely. Rdn.escapeValue escapes RDN
			// special characters, so an answer A,B is stored as A\,B and cannot split the name
			// into extra parts.
			if (ValidationUtils.isStringNotNullAndNotEmpty(dnPartValue)) {
				values.put(dnPart, Rdn.escapeValue(dnPartValue));
			}
		}

		return values;
	}
}
