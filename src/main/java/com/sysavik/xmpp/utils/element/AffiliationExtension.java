/*
 * Affiliation entry serialized as one affiliation element with jid and type; the node id goes only
 * to the superclass, and toXML never writes it.
 */
package com.sysavik.xmpp.utils.element;

import org.jivesoftware.smackx.pubsub.Affiliation;

public class AffiliationExtension extends Affiliation {
    protected String jid;


    public AffiliationExtension(String nodeId, String jid, Type type) {
        super(nodeId, type);
        this.jid = jid;
    }

    @Override
    public String toXML() {
        return String.format("<affiliation jid='%s' affiliation='%s'/>", jid, type.toString());
    }
}
