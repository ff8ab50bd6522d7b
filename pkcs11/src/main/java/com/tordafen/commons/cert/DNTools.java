package com.tordafen.commons.cert;

import java.util.List;

import javax.naming.InvalidNameException;
import javax.naming.ldap.LdapName;
import javax.naming.ldap.Rdn;

/**
 * Distinguished name helpers.
 */
public final class DNTools {

    private DNTools() {
    }

    /**
     * @param dn an RFC 2253 name
     * @return the unescaped value of the first attribute of that type as the name is written, e.g.
     *         "CN", or null when there is none
     */
    public static String getPartFromDN(String dn, String attributeType) {
        try {
            List<Rdn> rdns = new LdapName(dn).getRdns();
            // LdapName lists the RDNs from the right.
            for (int i = rdns.size() - 1; i >= 0; i--) {
                // The type match ignores case, so "cn" finds "CN". When the type repeats, the
                // first one in written order wins.
                if (rdns.get(i).getType().equalsIgnoreCase(attributeType)) {
                    return rdns.get(i).getValue().toString();
                }
            }
            return null;
        }
        catch (InvalidNameException e) {
            // A malformed name becomes an unchecked IllegalArgumentException, so callers need no
            // throws clause.
            throw new IllegalArgumentException(e);
        }
    }
}
