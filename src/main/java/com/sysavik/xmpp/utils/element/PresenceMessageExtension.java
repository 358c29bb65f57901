/*
 * Has the same serialized form, namespace, escaping and parsing as GreetingExtension, but is typed
 * as PresenceMessageExtension. toXML writes the escaped text inside an x element with type ask.
 * The nested GreetingProvider scans to the x element's text and builds an instance, or returns
 * null if document end comes first.
 */
package com.sysavik.xmpp.utils.element;

import java.io.IOException;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PresenceMessageExtension implements ExtensionElement {
    public static final String ELEMENT_NAME = "x";
    public static final String NAMESPACE = "http://app.example/greeting";

    private final String greeting;

    public PresenceMessageExtension(String greeting) {
        this.greeting = greeting;
    }

    @Override
    public String getElementName() {
        return ELEMENT_NAME;
    }

    @Override
    public CharSequence toXML() {
        return String.format("<x xmlns=\"%s\" type=\"ask\">%s</x>", NAMESPACE, escapeText(greeting));
    }

    @Override
    public String getNamespace() {
        return NAMESPACE;
    }

    public String getGreeting() {
        return greeting;
    }

    // Escapes XML markup characters in element text; null stays null
    private static String escapeText(String text) {
        if (text == null) {
            return null;
        }
        // For example, "x>y & z" becomes "x&gt;y &amp; z"; replacing & first keeps the &gt; entity
        // from turning into &amp;gt;.
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    public static class GreetingProvider extends ExtensionElementProvider<PresenceMessageExtension> {
        @Override
        public PresenceMessageExtension parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException {
            String greeting = null;

            int eventType = parser.getEventType();
            // Captured once before the loop, so the name check below always tests the tag the
            // parser is on at entry.
            String tag = parser.getName();
            for(; eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()){
                if(eventType == XmlPullParser.START_TAG && ELEMENT_NAME.equalsIgnoreCase(tag)){
                    greeting = parser.nextText();
                    break;
                }
            }

            // Null here means no matching start tag was found before END_DOCUMENT.
            if(greeting != null){
                return new PresenceMessageExtension(greeting);
            }

            return null;
        }
    }
}
