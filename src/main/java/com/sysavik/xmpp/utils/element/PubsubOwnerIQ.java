/*
 * Builds and parses pubsub#owner IQs that carry an affiliations list. For outgoing stanzas, the
 * constructor makes a set IQ to the given service, and the child builder closes the pubsub start
 * tag and then appends the AffiliationsExtension XML. For incoming stanzas, the provider walks the
 * stanza and collects each affiliation under the node attribute of the enclosing affiliations
 * element. It then wraps the result in a PubsubOwnerIQ addressed to
 * GroupManager.PUBSUB_SERVICE_ID.
 */
package com.sysavik.xmpp.utils.element;

import com.sysavik.xmpp.utils.GroupManager;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smackx.pubsub.Affiliation;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PubsubOwnerIQ extends IQ {
    public static final String ELEMENT = "pubsub";
    public static final String NAMESPACE = "http://jabber.org/protocol/pubsub#owner";
    private AffiliationsExtension extension;


    public PubsubOwnerIQ(String serviceId, AffiliationsExtension affiliationsExtension) {
        super(ELEMENT, NAMESPACE);
        setType(Type.set);
        setTo(serviceId);
        this.extension = affiliationsExtension;
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        xml.rightAngleBracket();
        xml.append(extension.toXML());
        return xml;
    }

    public static class PubsubOwnerIQProvider extends IQProvider<PubsubOwnerIQ> {
        @Override
        public PubsubOwnerIQ parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException, SmackException {
            PubsubOwnerIQ pubsub = null;
            AffiliationsExtension affiliationsExtension = null;
            List<AffiliationExtension> elementList = null;
            String nodeId = null;

            // Moves past the event the parser is on at entry before scanning, so the loop begins
            // with the next event.
            int eventType = parser.next();
            String tagName;
            AffiliationExtension affiliationExtension;

            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    tagName = parser.getName();
                    if(AffiliationsExtension.ELEMENT.equalsIgnoreCase(tagName)){
                        // This node id applies to every affiliation read after this tag. For
                        // example, node 'n' followed by <affiliation jid='a' affiliation='owner'/>
                        // yields an entry with node 'n', jid 'a' and type owner.
                        nodeId = parser.getAttributeValue(null, "node");
                    } else if ("affiliation".equalsIgnoreCase(tagName)) {
                        if(elementList == null){
                            elementList = new LinkedList<>();
                        }
                        // valueOf needs the exact constant name; an unknown affiliation value
                        // throws IllegalArgumentException.
                        affiliationExtension = new AffiliationExtension(nodeId, parser.getAttributeValue(null, "jid"), Affiliation.Type.valueOf(parser.getAttributeValue(null, "affiliation")));
                        elementList.add(affiliationExtension);
                    }
                } else if(eventType == XmlPullParser.END_TAG){
                    tagName = parser.getName();
                    if(AffiliationsExtension.ELEMENT.equalsIgnoreCase(tagName)){
                        // Only the first closing affiliations tag builds the extension; its list
                        // stays null if no affiliation was seen.
                        if(affiliationsExtension == null){
                            affiliationsExtension = new AffiliationsExtension(nodeId, elementList);
                        }
                    } else if(ELEMENT.equalsIgnoreCase(tagName)){
                        if(pubsub == null){
                            // The built IQ is always type set, whatever the incoming type, because
                            // the constructor forces it.
                            pubsub = new PubsubOwnerIQ(GroupManager.PUBSUB_SERVICE_ID, affiliationsExtension);
                        }
                        // the stanza's own pubsub element ends here; the stream goes on after it
                        if (parser.getDepth() == initialDepth) {
                            return pubsub;
                        }
                    }
                }
                eventType = parser.next();
            }
            return pubsub;
        }
    }
}
