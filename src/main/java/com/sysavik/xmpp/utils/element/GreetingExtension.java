/*
 * Represents a greeting text carried in an x element of a custom namespace, and parses one back
 * from a stanza. toXML escapes the text and always writes type ask. The nested provider reads the
 * text of the x element and returns a GreetingExtension, or null when the scan reaches document
 * end without one.
 */
package com.sysavik.xmpp.utils.element;

import java.io.IOException;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GreetingExtension implements ExtensionElement {
    public static final String ELEMENT_NAME = "x";
    public static final String NAMESPACE = "http://app.example/greeting";

    private final String greeting;

    public GreetingExtension(String greeting) {
        this.greeting = greeting;
    }

    @Override
    public String getElementName() {
        return ELEMENT_NAME;
    }

    @Override
    public CharSequence toXML() {
        // For example, greeting "hi & bye" gives <x xmlns= NAMESPACE type="ask">hi &amp; bye</x>.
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
        // Ampersand is replaced first so the entities added for < and > are not escaped again,
        // e.g. "a<b" becomes "a&lt;b".
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    public static class GreetingProvider extends ExtensionElementProvider<GreetingExtension> {
        @Override
        public GreetingExtension parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException {
            String greeting = null;

            int eventType = parser.getEventType();
            // The name is read once, before the loop, so the check below tests the element current
            // at entry and not later tags.
            String tag = parser.getName();
            for(; eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()){
                if(eventType == XmlPullParser.START_TAG && ELEMENT_NAME.equalsIgnoreCase(tag)){
                    // nextText takes the element's text, and the break keeps only the first match.
                    greeting = parser.nextText();
                    break;
                }
            }

            if(greeting != null){
                return new GreetingExtension(greeting);
            }

            return null;
        }
    }
}
