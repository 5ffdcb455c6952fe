/*
 * Keeps the text of the last element named valueTag. setValueTag must be called before parsing,
 * because with no tag set nothing matches and getValue stays null.
 */
package com.selsanex.api.handler;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the text of one element of a reply; null when the reply has no such element.
 */
public class ValueHandler extends DefaultHandler {

    private String valueTag;
    private String value;
    private StringBuilder builder = new StringBuilder();

    public void setValueTag(String valueTag) {
        this.valueTag = valueTag;
    }

    public String getValue() {
        return value;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        // Every start tag clears the text, so <V>a<B/>c</V> yields c, not ac.
        builder.setLength(0);
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        // A later match overwrites the earlier value.
        if (localName.equals(valueTag)) {
            value = builder.toString();
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        builder.append(ch, start, length);
    }
}
