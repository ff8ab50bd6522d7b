/*
 * Turns the extensions of an X.509 certificate into localized, human-readable text for a
 * certificate viewer, decoding them with Bouncy Castle's ASN.1 classes. getName maps an extension
 * OID to a display label, and printExtensionValue decodes the extension bytes and formats the
 * value, choosing its branch by comparing against the same OIDs. Several branches pass each
 * GeneralName they meet to getGeneralNameValue, which renders it as a "label=value" string. Labels
 * come from the shared LPCertViewer.bundle and line breaks from LPCertViewer.NEW_LINE, so both
 * must be ready before any call. The class keeps no state of its own.
 */
package com.tordafen.certviewer;

import java.math.BigInteger;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Enumeration;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.DERGeneralizedTime;
import org.bouncycastle.asn1.DERIA5String;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.misc.MiscObjectIdentifiers;
import org.bouncycastle.asn1.x509.AccessDescription;
import org.bouncycastle.asn1.x509.AuthorityInformationAccess;
import org.bouncycastle.asn1.x509.AuthorityKeyIdentifier;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.CRLDistPoint;
import org.bouncycastle.asn1.x509.DistributionPoint;
import org.bouncycastle.asn1.x509.DistributionPointName;
import org.bouncycastle.asn1.x509.ExtendedKeyUsage;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.asn1.x509.GeneralSubtree;
import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.bouncycastle.asn1.x509.NameConstraints;
import org.bouncycastle.asn1.x509.PolicyInformation;
import org.bouncycastle.asn1.x509.ReasonFlags;
import org.bouncycastle.asn1.x509.SubjectKeyIdentifier;
import org.bouncycastle.asn1.x509.X509Extensions;
import org.bouncycastle.asn1.x509.X509Name;

/**
 * Has no fields and only static methods, and is package-private, so only code in
 * com.tordafen.certviewer can call it.
 */
class CertExtensions {
	
	/**
	 * Compares oid against each known extension OID by exact string equality and returns the
	 * matching localized label. An OID not in the chain, such as a private extension, is returned
	 * unchanged, so the caller always has text to show. The comparison expects dotted strings in
	 * the same form getId() yields, and a null oid matches nothing and comes back as null.
	 */
	public static String getName(String oid) {
		String extensionName = null;

		if (X509Extensions.AuthorityKeyIdentifier.getId().equals(oid))
			extensionName =  LPCertViewer.bundle.getString("certviewer.extension.authority.key.identifier");
		else if (X509Extensions.SubjectKeyIdentifier.getId().equals(oid))
			extensionName =  LPCertViewer.bundle.getString("certviewer.extension.subject.key.identifier");
		else if (X509Extensions.KeyUsage.getId().equals(oid))
			extensionName =  LPCertViewer.bundle.getString("certviewer.extension.key.usage");
		else if (X509Extensions.PrivateKeyUsagePeriod.getId().equals(oid))
			extensionName =  LPCertViewer.bundle.getString("certviewer.extension.private.key.usage.period");
		else if (X509Extensions.CertificatePolicies.getId().equals(oid))
			extensionName =  LPCertViewer.bundle.getString("certviewer.extension.certificate.policies");
		else if (X509Extensions.PolicyMappings.getId().equals(oid))
			extensionName =  LPCertViewer.bundle.getString("certviewer.extension.policy.mappings");
		else if (X509Extensions.SubjectAlternativeName.getId().equals(oid))
			extensionName =  LPCertViewer.bundle.getString("certviewer.extension.subject.alternative.name");
		else if (X509Extensions.IssuerAlternativeName.getId().equals(oid))
			extensionName =  LPCertViewer.bundle.getString("certviewer.extension.issuer.alternative.name");
		else if (X509Extensions.BasicConstraints.getId().equals(oid))
			extensionName =  LPCertViewer.bundle.getString("certviewer.extension.basic.constraints");
		else if (X509Extensions.NameConstraints.getId().equals(oid))
			extensionName =  LPCertViewer.bundle.getString("certviewer.extension.name.constraints");
		else if (X509Extensions.PolicyConstraints.getId().equals(oid))
			extensionName =  LPCertViewer.bundle.getString("certviewer.extension.policy.constraints");
		else if (X509Extensions.ExtendedKeyUsage.getId().equals(oid))
			extensionName =  LPCertViewer.bundle.getString("certviewer.extension.extended.key.usage");
		else if (X509Extensions.CRLDistributionPoints.getId().equals(oid))
			extensionName =  LPCertViewer.bundle.getString("certviewer.extension.crl.distribution.points");
		else if (X509Extensions.InhibitAnyPolicy.getId().equals(oid))
			extensionName =  LPCertViewer.bundle.getString("certviewer.extension.inhibit.any.policy");
		else if (X509Extensions.AuthorityInfoAccess.getId().equals(oid))
			extensionName =  LPCertViewer.bundle.getString("certviewer.extension.authority.info.access");
		else if (MiscObjectIdentifiers.netscapeCertType.getId().equals(oid))
			extensionName =  LPCertViewer.bundle.getString("certviewer.extension.netscape.cert.type");
		else if (MiscObjectIdentifiers.netscapeCertComment.getId().equals(oid))
			extensionName =  LPCertViewer.bundle.getString("certviewer.extension.netscape.comment");
		else if (MiscObjectIdentifiers.netscape.getId().equals(oid))
			extensionName =  LPCertViewer.bundle.getString("certviewer.extension.netscape.certificate.extension");
		else
			extensionName = oid;
		return extensionName;
	}

	/**
	 * Renders one GeneralName as a localized label, an equals sign and the value, choosing how to
	 * decode by the name's context tag. ediPartyName and x400Address get the label with nothing
	 * after the equals sign. A tag outside the listed cases yields an empty string rather than an
	 * error. A decoding failure is not caught here, so when called from printExtensionValue it
	 * lands in that method's catch.
	 */
	private static String getGeneralNameValue(GeneralName generalName) {
		String value = null;
		switch (generalName.getTagNo()) {
		case GeneralName.otherName:
			// An otherName is a sequence of a type OID and a value; only the OID at index 0 is
			// shown, and the value is never decoded.
			ASN1Sequence otherName = ASN1Sequence.getInstance(generalName.getName());
			DERObjectIdentifier oid = DERObjectIdentifier.getInstance(otherName.getObjectAt(0));
			value = LPCertViewer.bundle.getString("certviewer.extension.other.name") + "=" + oid;
			break;
		case GeneralName.rfc822Name:
			DERIA5String rfc822Name = DERIA5String.getInstance(generalName.getName());
			value = LPCertViewer.bundle.getString("certviewer.extension.rfc822.name") + "=" + rfc822Name.getString();
			break;
		case GeneralName.dNSName:
			DERIA5String dnsName = DERIA5String.getInstance(generalName.getName());
			value = LPCertViewer.bundle.getString("certviewer.extension.dns.name") + "=" + dnsName.getString();
			break;
		case GeneralName.directoryName:
			// The directory name is shown in X509Name's own string form.
			X509Name directoryName = X509Name.getInstance(generalName.getName());
			value = LPCertViewer.bundle.getString("certviewer.extension.directory.name") + "=" + directoryName.toString();
			break;
		case GeneralName.ediPartyName:
			value = LPCertViewer.bundle.getString("certviewer.extension.edi.party.name") + "=";
			break;
		case GeneralName.iPAddress:
			ASN1OctetString iPAddress = ASN1OctetString.getInstance(generalName.getName());
			// The raw address octets are passed to Utility.bytes2HexSplit with 2. Per RFC 5280
			// they are four bytes for IPv4 or sixteen for IPv6, or twice that when a name
			// constraint pairs the address with a mask.
			value = LPCertViewer.bundle.getString("certviewer.extension.ip.address") + "=" + Utility.bytes2HexSplit(iPAddress.getOctets(), 2);
			break;
		case GeneralName.registeredID:
			DERObjectIdentifier registeredID = DERObjectIdentifier.getInstance(generalName.getName());
			// getId gives the dotted OID string.
			value = LPCertViewer.bundle.getString("certviewer.extension.registered.id") + "=" + registeredID.getId();
			break;
		case GeneralName.uniformResourceIdentifier:
			DERIA5String urlString=DERIA5String.getInstance(generalName.getName());
			value = LPCertViewer.bundle.getString("certviewer.extension.url") + "=" + urlString.getString();
			break;
		case GeneralName.x400Address:
			value = LPCertViewer.bundle.getString("certviewer.extension.x400.address") + "=";
			break;
		default:
			value = "";
		}
		return value;
	}

	/*
	 * Method to convert X.509 extensions to readable text
	 */
	public static String printExtensionValue(X509Certificate x509Certificate, String extOID, byte[] encoded) {
		// All decoding sits inside one try. Any failure, whether a bad cast, an IO error from the
		// stream, a null value or an out-of-range index, therefore becomes the single error label
		// from the catch instead of an exception reaching the caller.
		try {
			// nl is the line separator for every multi-line result below; single-line results join
			// their parts with ", " instead.
			String nl = LPCertViewer.NEW_LINE;

			//A helper class is needed to get the content of the extension.
			ASN1InputStream asn1InputStream = new ASN1InputStream(encoded);
			// encoded must be the DER OCTET STRING that wraps the extension, the form
			// X509Certificate.getExtensionValue returns, or this cast fails. The unwrap runs
			// before any OID test, so even an unknown OID with bad bytes yields the error label
			// rather than the unknown label.
			ASN1OctetString extOct = (ASN1OctetString) asn1InputStream.readObject();

			/*
			 * Create a new ASN.1 input stream from the actual octet contents
			 * of the extension
			 */
			asn1InputStream = new ASN1InputStream(extOct.getOctets());

			/* Based on the OID of the extension this allows us to parse out the
			   data of the extension held by the extension class */
			if (X509Extensions.AuthorityKeyIdentifier.getId().equals(extOID)) {

				String extensionText = "";

				// All three parts of an AuthorityKeyIdentifier are optional. Each is tested for
				// null and only present parts add a line, in the order key id, issuer, serial
				// number.
				AuthorityKeyIdentifier authKeyIdentifier = AuthorityKeyIdentifier.getInstance((ASN1Sequence) asn1InputStream.readObject());
				byte[] keyIdentifier = authKeyIdentifier.getKeyIdentifier();
				GeneralNames authCertIssuer = authKeyIdentifier.getAuthorityCertIssuer();
				BigInteger authCertSerialNumber = authKeyIdentifier.getAuthorityCertSerialNumber();

				if (keyIdentifier != null)
					extensionText = LPCertViewer.bundle.getString("certviewer.extension.key.identifier") + "=" + Utility.bytes2HexSplit(keyIdentifier, 2)	+ nl;
				if (authCertIssuer != null) {
					// Issuer names go under a heading line, one per line, indented four spaces.
					extensionText = extensionText + LPCertViewer.bundle.getString("certviewer.extension.certificate.issuer") + nl;
					for (GeneralName generalName : authCertIssuer.getNames())
						extensionText += "    " + getGeneralNameValue(generalName) + nl;
				}
				// The serial number bytes come from BigInteger.toByteArray, which is
				// two's-complement and adds a leading zero byte when the top bit is set. For
				// example, 128 gives the bytes 00 80.
				if (authCertSerialNumber != null)
					extensionText = extensionText + LPCertViewer.bundle.getString("certviewer.extension.certificate.serial.number") + "=" + Utility.bytes2HexSplit(authCertSerialNumber.toByteArray(), 2) + nl;
				return extensionText;
			} else if (X509Extensions.SubjectKeyIdentifier.getId().equals(extOID)) {
				// The extension value is just an OCTET STRING holding the identifier, so the whole
				// result is that identifier passed through Utility.bytes2HexSplit, with no label.
				SubjectKeyIdentifier subjKeyIdentifier = SubjectKeyIdentifier.getInstance(asn1InputStream.readObject());
				return Utility.bytes2HexSplit(subjKeyIdentifier.getKeyIdentifier(), 2);
			} else if (X509Extensions.KeyUsage.getId().equals(extOID)) {
				String extensionText = "";
				// Key usage bits are read from the certificate, not from encoded, so
				// x509Certificate must be the certificate the bytes came from and must not be
				// null. Indices 0 to 8 follow the KeyUsage bit order. A null array, or one shorter
				// than nine entries, ends in the catch.
				boolean[] keyUsage = x509Certificate.getKeyUsage();

				if (keyUsage[0])
					extensionText += LPCertViewer.bundle.getString("certviewer.extension.key.usage.digital.signature");
				// Each later flag adds ", " only when some label is already present. With bits 0
				// and 5 set, the result is the digital signature label, a comma and space, then
				// the key cert sign label, with no leading or trailing separator.
				if (keyUsage[1]) {
					if (extensionText.length() > 0)
						extensionText += ", ";
					extensionText += LPCertViewer.bundle.getString("certviewer.extension.key.usage.non.repudiation");
				}
				if (keyUsage[2]) {
					if (extensionText.length() > 0)
						extensionText += ", ";
					extensionText += LPCertViewer.bundle.getString("certviewer.extension.key.usage.key.encipherment");
				}
				if (keyUsage[3]) {
					if (extensionText.length() > 0)
						extensionText += ", ";
					extensionText += LPCertViewer.bundle.getString("certviewer.extension.key.usage.data.encipherment");
				}
				if (keyUsage[4]) {
					if (extensionText.length() > 0)
						extensionText += ", ";
					extensionText += LPCertViewer.bundle.getString("certviewer.extension.key.usage.key.agreement");
				}
				if (keyUsage[5]) {
					if (extensionText.length() > 0)
						extensionText += ", ";
					extensionText += LPCertViewer.bundle.getString("certviewer.extension.key.usage.key.cert.sign");
				}
				if (keyUsage[6]) {
					if (extensionText.length() > 0)
						extensionText += ", ";
					extensionText += LPCertViewer.bundle.getString("certviewer.extension.key.usage.crl.sign");
				}
				if (keyUsage[7]) {
					if (extensionText.length() > 0)
						extensionText += ", ";
					extensionText += LPCertViewer.bundle.getString("certviewer.extension.key.usage.encipher.only");
				}
				if (keyUsage[8]) {
					if (extensionText.length() > 0)
						extensionText += ", ";
					extensionText += LPCertViewer.bundle.getString("certviewer.extension.key.usage.decipher.only");
				}
				return extensionText;
			} else if (X509Extensions.PrivateKeyUsagePeriod.getId().equals(extOID)) {
				String extensionText = "";
				// The period is a sequence of up to two implicitly tagged GeneralizedTime values,
				// [0] for not-before and [1] for not-after; either may be missing, and then its
				// line is simply absent.
				ASN1Sequence asn1OctetSequence = (ASN1Sequence) asn1InputStream.readObject();

				Enumeration enm = asn1OctetSequence.getObjects();
				// Only day, month and year are kept, so the time of day is dropped. The formatter
				// uses the JVM's default time zone.
				SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
				while (enm.hasMoreElements()) {
					ASN1TaggedObject taggedObject = (ASN1TaggedObject) enm.nextElement();

					// Tags other than 0 and 1 are skipped silently, while an element that is not
					// tagged at all fails the cast above.
					switch (taggedObject.getTagNo()) {
					case 0:
						// false selects implicit tagging: the context tag replaces the
						// GeneralizedTime tag instead of wrapping it.
						DERGeneralizedTime start = DERGeneralizedTime.getInstance(taggedObject, false);
						// No separator is inserted between label and date, so any punctuation must
						// come from the bundle text.
						extensionText = extensionText + LPCertViewer.bundle.getString("certviewer.extension.not.before") + df.format(start.getDate()) + nl;
						break;
					case 1:
						DERGeneralizedTime end = DERGeneralizedTime.getInstance(taggedObject, false);
						extensionText = extensionText + LPCertViewer.bundle.getString("certviewer.extension.not.after") + df.format(end.getDate()) + nl;
						break;
					}
				}
				return extensionText;
			} else if (X509Extensions.CertificatePolicies.getId().equals(extOID)) {
				ASN1Sequence asn1OctetSequence = (ASN1Sequence) asn1InputStream.readObject();
				String extensionText = "";
				for (int i = 0; i < asn1OctetSequence.size(); i++) {
					// Only each policy's identifier OID is printed, one per line; policy
					// qualifiers are not shown.
					PolicyInformation policyinformation = PolicyInformation.getInstance(asn1OctetSequence.getObjectAt(i));
					extensionText += policyinformation.getPolicyIdentifier().getId() + nl;
				}
				return extensionText;
			} else if (X509Extensions.PolicyMappings.getId().equals(extOID)) {
				String extensionText = "";
				ASN1Sequence asn1OctetSequence = (ASN1Sequence) asn1InputStream.readObject();

				// Each element of the outer sequence is a pair: the issuer domain policy at 0 and the
				// subject domain policy at 1.
				for (int i = 0; i < asn1OctetSequence.size(); i++) {
					ASN1Sequence mapping = ASN1Sequence.getInstance(asn1OctetSequence.getObjectAt(i));
					DERObjectIdentifier issuerDomainPolicy = DERObjectIdentifier.getInstance(mapping.getObjectAt(0));
					DERObjectIdentifier subjectDomainPolicy = DERObjectIdentifier.getInstance(mapping.getObjectAt(1));

					// The OIDs are added by string concatenation, so their toString form is what
					// appears.
					extensionText = extensionText + LPCertViewer.bundle.getString("certviewer.extension.issuer.domain.policy") + "=" + issuerDomainPolicy + nl;
					extensionText = extensionText + LPCertViewer.bundle.getString("certviewer.extension.subject.domain.policy") + "=" + subjectDomainPolicy + nl;
				}
				return extensionText;
			} else if (X509Extensions.SubjectAlternativeName.getId().equals(extOID) || X509Extensions.IssuerAlternativeName.getId().equals(extOID)) {
				String extensionText = "";
				// Both alternative-name extensions are a plain sequence of GeneralName, shown on
				// one line joined by ", ". For example, two DNS names give two "dns label=name"
				// parts separated by a comma and space.
				ASN1Sequence sequence = (ASN1Sequence) asn1InputStream.readObject();

				for (int i = 0; i < sequence.size(); i++) {
					GeneralName generalName = GeneralName.getInstance(sequence.getObjectAt(i));
					if (extensionText.length() > 0)
						extensionText += ", ";
					extensionText += getGeneralNameValue(generalName);
				}
				return extensionText;
			} else if (X509Extensions.BasicConstraints.getId().equals(extOID)) {
				BasicConstraints basicConstraints = BasicConstraints.getInstance((ASN1Sequence) asn1InputStream.readObject());
				// The path length is appended only when the extension carries one, e.g. "CA=true,
				// <label> = 0"; without it the text is just the CA flag.
				if (basicConstraints.getPathLenConstraint() == null) {
					return "CA=" + basicConstraints.isCA();
				} else
					return "CA=" + basicConstraints.isCA() + ", " + LPCertViewer.bundle.getString("certviewer.extension.path.len.constraint")
							+ " = " + basicConstraints.getPathLenConstraint();
			} else if (X509Extensions.NameConstraints.getId().equals(extOID)) {
				String extensionText = "";
				// Permitted subtrees are printed before excluded ones, each under its own heading.
				// Either list may be absent, and its heading is then skipped too.
				NameConstraints nameConstraints = NameConstraints.getInstance((ASN1Sequence) asn1InputStream.readObject());

				// Permitted subtrees
				ASN1Sequence sequence = nameConstraints.getPermittedSubtrees();

				if (sequence != null) {
					// Plain assignment works here because nothing has been written yet; the
					// excluded block below appends instead, so both blocks survive when present.
					extensionText = LPCertViewer.bundle.getString("certviewer.extension.permitted") + nl;
					for (int i = 0; i < sequence.size(); i++) {
						GeneralSubtree subtree = GeneralSubtree.getInstance(sequence.getObjectAt(i));
						GeneralName generalName = subtree.getBase();
						// Each subtree shows its base name indented four spaces, then min on its
						// own line indented six. max follows only when the subtree carries one.
						extensionText += "    " + getGeneralNameValue(generalName)
										+ nl + "      min=" + subtree.getMinimum().intValue() + nl;
						if (subtree.getMaximum() != null)
							extensionText += "      max=" + subtree.getMaximum().intValue() + nl;
					}
				}

				// Excluded subtrees
				sequence = nameConstraints.getExcludedSubtrees();
				if (sequence != null) {
					extensionText += LPCertViewer.bundle.getString("certviewer.extension.excluded") + nl;
					for (int i = 0; i < sequence.size(); i++) {
						GeneralSubtree subtree = GeneralSubtree.getInstance(sequence.getObjectAt(i));
						GeneralName generalName = subtree.getBase();
						extensionText += "    " + getGeneralNameValue(generalName) + nl
									+ "      min=" + subtree.getMinimum().intValue() + nl;
						if (subtree.getMaximum() != null)
							extensionText += "      max=" + subtree.getMaximum().intValue() + nl;
					}
				}
				return extensionText;
			} else if (X509Extensions.PolicyConstraints.getId().equals(extOID)) {
				String extensionText = "";
				ASN1Sequence sequence = (ASN1Sequence) asn1InputStream.readObject();

				// Each element must be a tagged object. Tag 0 is requireExplicitPolicy and tag 1
				// is inhibitPolicyMapping, both an integer read with implicit tagging.
				Enumeration enm = sequence.getObjects();
				while (enm.hasMoreElements()) {

					DERInteger derInteger=null;

					ASN1TaggedObject taggedObject = (ASN1TaggedObject) enm.nextElement();
					switch (taggedObject.getTagNo()) {
					case 0:
						derInteger = DERInteger.getInstance(taggedObject, false);
						// Each element yields its label, " : " and the integer on one line. For
						// example, requireExplicitPolicy of 0 gives "<label> : 0".
						extensionText = extensionText + LPCertViewer.bundle.getString("certviewer.extension.require.explicit.policy") + " : ";
						break;
					case 1:
						derInteger = DERInteger.getInstance(taggedObject, false);
						extensionText = extensionText + LPCertViewer.bundle.getString("certviewer.extension.inhibit.policy.mapping") + " : ";
						break;
					}
					// derInteger is still null if the tag was neither 0 nor 1, so another tag ends up
					// in the error text through the catch.
					extensionText += derInteger.getValue().intValue();
					extensionText += nl;
				}
				return extensionText;
			} else if (X509Extensions.ExtendedKeyUsage.getId().equals(extOID)) {
				String extensionText = "";
				// Ten fixed purposes are tested in this order and their labels joined by ", ".
				// Output follows this order, not the order in the certificate. A purpose OID
				// outside the list is not shown, so an extension holding only such purposes yields
				// an empty string.
				ExtendedKeyUsage extendedKeyUsage = ExtendedKeyUsage.getInstance((ASN1Sequence) asn1InputStream.readObject());

				// The first check needs no separator test because the text is still empty.
				if (extendedKeyUsage.hasKeyPurposeId(KeyPurposeId.id_kp_clientAuth))
					extensionText += LPCertViewer.bundle.getString("certviewer.extension.ssl.client.auth");

				if (extendedKeyUsage.hasKeyPurposeId(KeyPurposeId.id_kp_serverAuth)) {
					if (extensionText.length() > 0)
						extensionText += ", ";
					extensionText += LPCertViewer.bundle.getString("certviewer.extension.ssl.server.auth");
				}
				if (extendedKeyUsage.hasKeyPurposeId(KeyPurposeId.id_kp_codeSigning)) {
					if (extensionText.length() > 0)
						extensionText += ", ";
					extensionText += LPCertViewer.bundle.getString("certviewer.extension.code.signing");
				}
				if (extendedKeyUsage.hasKeyPurposeId(KeyPurposeId.id_kp_emailProtection)) {
					if (extensionText.length() > 0)
						extensionText += ", ";
					extensionText += LPCertViewer.bundle.getString("certviewer.extension.mail.protection");
				}
				if (extendedKeyUsage.hasKeyPurposeId(KeyPurposeId.id_kp_ipsecEndSystem)) {
					if (extensionText.length() > 0)
						extensionText += ", ";
					extensionText += LPCertViewer.bundle.getString("certviewer.extension.ip.security.end");
				}
				if (extendedKeyUsage.hasKeyPurposeId(KeyPurposeId.id_kp_ipsecTunnel)) {
					if (extensionText.length() > 0)
						extensionText += ", ";
					extensionText += LPCertViewer.bundle.getString("certviewer.extension.ip.security.tunnel");
				}
				if (extendedKeyUsage.hasKeyPurposeId(KeyPurposeId.id_kp_ipsecUser)) {
					if (extensionText.length() > 0)
						extensionText += ", ";
					extensionText += LPCertViewer.bundle.getString("certviewer.extension.ip.security.user");
				}
				if (extendedKeyUsage.hasKeyPurposeId(KeyPurposeId.id_kp_timeStamping)) {
					if (extensionText.length() > 0)
						extensionText += ", ";
					extensionText += LPCertViewer.bundle.getString("certviewer.extension.timestamping");
				}
				if (extendedKeyUsage.hasKeyPurposeId(KeyPurposeId.id_kp_OCSPSigning)) {
					if (extensionText.length() > 0)
						extensionText += ", ";
					extensionText += LPCertViewer.bundle.getString("certviewer.extension.signing.ocsp");
				}
				if (extendedKeyUsage.hasKeyPurposeId(KeyPurposeId.id_kp_smartcardlogon)) {
					if (extensionText.length() > 0)
						extensionText += ", ";
					extensionText += LPCertViewer.bundle.getString("certviewer.extension.smart.card");
				}
				return extensionText;
			} else if (X509Extensions.CRLDistributionPoints.getId().equals(extOID)) {
				String extensionText = "";
				CRLDistPoint crlDistPoint = CRLDistPoint.getInstance((ASN1Sequence) asn1InputStream.readObject());

				// Each distribution point gets a heading numbered from 1, as [1], [2] and so on.
				// Its parts are nested below with four, eight and twelve spaces of indentation.
				DistributionPoint[] dps = crlDistPoint.getDistributionPoints();
				for (int i = 0; i < dps.length; i++) {
					extensionText = extensionText
					+ "["
					+ (i + 1)
					+ "] "
					+ LPCertViewer.bundle
					.getString("certviewer.extension.distribution.point")
					+ nl;
					DistributionPoint distrPoint = dps[i];
					DistributionPointName distrPointName = distrPoint
					.getDistributionPoint();
					// All three parts of a distribution point are optional, and each is printed
					// only when it is not null.
					ReasonFlags reasonFlags = distrPoint.getReasons();
					GeneralNames crlIssuer = distrPoint.getCRLIssuer();

					if (distrPointName != null) {
						extensionText += "    "
						+ LPCertViewer.bundle
						.getString("certviewer.extension.distribution.point.name")
						+ nl;
						// A distribution point name is either a full list of GeneralNames or a
						// name relative to the CRL issuer; these two cases are the only ones
						// handled.
						switch (distrPointName.getType()) {
						case DistributionPointName.FULL_NAME:
							extensionText += "        "
								+ LPCertViewer.bundle
								.getString("certviewer.extension.full.name")
								+ nl;
							GeneralNames generalNames = GeneralNames
							.getInstance(distrPointName.getName());

							// For a full name every GeneralName is listed, one per line, at twelve
							// spaces.
							for (int j = 0; j < generalNames.getNames().length; j++) {
								GeneralName generalName = generalNames
								.getNames()[j];
								extensionText += "            "
									+ getGeneralNameValue(generalName)
									+ nl;
							}
							break;
						case DistributionPointName.NAME_RELATIVE_TO_CRL_ISSUER:
							extensionText += "        "
								+ LPCertViewer.bundle
								.getString("certviewer.extension.relative.name.crl")
								+ nl;
							// The relative name is a set of attribute type-and-value sequences;
							// only the attribute type OID at index 0 of each is printed, not its
							// value.
							ASN1Set asn1Enc = ASN1Set
							.getInstance(distrPointName
									.getName());
							for (int j = 0; j < asn1Enc.size(); j++) {
								ASN1Sequence ad = ASN1Sequence
								.getInstance(asn1Enc
										.getObjectAt(j));
								DERObjectIdentifier oid = DERObjectIdentifier
								.getInstance(ad
										.getObjectAt(0));
								extensionText += "            "
									+ oid.getId() + nl;
							}
						}
					}

					if (reasonFlags != null) {
						extensionText += "    "
						+ LPCertViewer.bundle
						.getString("certviewer.extension.crl.reasons")
						+ "=";
						// A separate flag records whether a reason was written. extensionText
						// already holds earlier text, so its length cannot tell whether a
						// separator is needed.
						boolean added = false;

						// ReasonFlags is a DER BIT STRING whose bit 0 is the high bit of the first
						// byte. The mask 1 << 7 therefore tests reason bit 0 (unused) and 1 << 0
						// tests bit 7 (privilegeWithdrawn). For example, a first byte of 0x60
						// matches masks 1 << 6 and 1 << 5 and prints the key compromise then CA
						// compromise labels.
						if ((reasonFlags.getBytes()[0] & (1 << 7)) == 1 << 7) {
							extensionText += LPCertViewer.bundle
							.getString("certviewer.extension.crl.unused");
							added = true;
						}
						if ((reasonFlags.getBytes()[0] & (1 << 6)) == 1 << 6) {
							if (added)
								extensionText += ", ";
							extensionText += LPCertViewer.bundle
							.getString("certviewer.extension.crl.key.compromise");
							added = true;
						}
						if ((reasonFlags.getBytes()[0] & (1 << 5)) == 1 << 5) {
							if (added)
								extensionText += ", ";
							extensionText += LPCertViewer.bundle
							.getString("certviewer.extension.crl.ca.compromise");
							added = true;
						}
						if ((reasonFlags.getBytes()[0] & (1 << 4)) == 1 << 4) {
							if (added)
								extensionText += ", ";
							extensionText += LPCertViewer.bundle
							.getString("certviewer.extension.crl.affiliation.changed");
							added = true;
						}
						if ((reasonFlags.getBytes()[0] & (1 << 3)) == 1 << 3) {
							if (added)
								extensionText += ", ";
							extensionText += LPCertViewer.bundle
							.getString("certviewer.extension.crl.superseded");
							added = true;
						}
						if ((reasonFlags.getBytes()[0] & (1 << 2)) == 1 << 2) {
							if (added)
								extensionText += ", ";
							extensionText += LPCertViewer.bundle
							.getString("certviewer.extension.crl.cessation.operation");
							added = true;
						}
						if ((reasonFlags.getBytes()[0] & (1 << 1)) == 1 << 1) {
							if (added)
								extensionText += ", ";
							extensionText += LPCertViewer.bundle
							.getString("certviewer.extension.crl.certificate.hold");
							added = true;
						}
						if ((reasonFlags.getBytes()[0] & (1 << 0)) == 1 << 0) {
							if (added)
								extensionText += ", ";
							extensionText += LPCertViewer.bundle
							.getString("certviewer.extension.crl.privilege.drawn");
							added = true;
						}
						// Reason bit 8, aACompromise, is the high bit of a second byte, which DER
						// only encodes when a bit past 7 is set. The length check guards that
						// index.
						if (reasonFlags.getBytes().length > 1 && (reasonFlags.getBytes()[1] & (1 << 7)) == 1 << 7) {
							if (added)
								extensionText += ", ";
							extensionText += LPCertViewer.bundle
							.getString("certviewer.extension.crl.aa.compromise");
							added = true;
						}
					}

					if (crlIssuer != null) {
						extensionText += "        "
						+ LPCertViewer.bundle
						.getString("certviewer.extension.crl.issuer")
						+ nl;
						// CRL issuer names follow their heading, one per line, at twelve spaces.
						GeneralName genNames[] = crlIssuer.getNames();
						for (int j = 0; j < genNames.length; j++) {
							GeneralName generalName = genNames[j];
							extensionText += "            "
								+ getGeneralNameValue(generalName) + nl;
						}
					}
				}
				return extensionText;
			} else if (X509Extensions.InhibitAnyPolicy.getId().equals(extOID)) {
				// The value is a single integer, shown inside braces, so 0 gives "{0}".
				String extensionText = "{";
				DERInteger derInteger = DERInteger.getInstance(asn1InputStream
						.readObject());
				extensionText += derInteger.getValue().intValue();
				extensionText += "}";
				return extensionText;
			} else if (X509Extensions.AuthorityInfoAccess.getId().equals(extOID)) {
				String strResult = "";
				// Each access description prints its access method OID on one line and its
				// location, formatted by getGeneralNameValue, on the next, indented four spaces.
				// The location line ends with both a literal "\n" and nl.
				AuthorityInformationAccess info = AuthorityInformationAccess
				.getInstance((ASN1Sequence) asn1InputStream.readObject());
				AccessDescription[] descriptions = info
				.getAccessDescriptions();
				for (int i = 0; i < descriptions.length; i++) {
					AccessDescription description = descriptions[i];
					strResult += description.getAccessMethod().getId() + nl;
					strResult += "    "
						+ getGeneralNameValue(description
								.getAccessLocation()) + "\n" + nl;
				}
				return strResult;

			} else
				return LPCertViewer.bundle.getString("certviewer.extension.unknow");

		} catch (Exception e) {
			// The exception itself is discarded, so the viewer shows only the generic error label
			// with nothing about the cause.
			return LPCertViewer.bundle.getString("certviewer.extension.error");
		}
	}
}
