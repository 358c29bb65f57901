/*
 * Wraps a node id and a list of AffiliationExtension children in one affiliations element written
 * as raw XML. For example, node 'n' with one owner entry gives <affiliations node='n'><affiliation
 * jid='a' affiliation='owner'/></affiliations>.
 */
package com.sysavik.xmpp.utils.element;

import java.util.List;

import org.jivesoftware.smack.packet.ExtensionElement;

public class AffiliationsExtension implements ExtensionElement {
    public static final String ELEMENT = "affiliations";


    /**
     * The list is stored as given, not copied, so later changes to the caller's list show up in
     * later toXML output.
     */
    private List<AffiliationExtension> affiliations;
    private String nodeId;

    public AffiliationsExtension(String nodeId, List<AffiliationExtension> affiliationExtensions) {
        this.affiliations = affiliationExtensions;
        this.nodeId = nodeId;
    }

    @Override
    public String getElementName() {
        return ELEMENT;
    }

    @Override
    public CharSequence toXML() {
        // Children are written in list order inside one element carrying the node attribute; a
        // null list (none parsed) writes none.
        String pattern = "<affiliations node='%s'>%s</affiliations>";
        StringBuilder sb = new StringBuilder();
        if (affiliations != null) {
            for (AffiliationExtension e: affiliations) {
                sb.append(e.toXML());
            }
        }
        return String.format(pattern, nodeId, sb.toString());
    }

    @Override
    public String getNamespace() {
        return null;
    }
}
