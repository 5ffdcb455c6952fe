/*
 * Gathers the text of every valueTag element into a list in document order. getValues hands that
 * list to the caller and starts a fresh one, so values taken from one parse are not mixed with
 * those of the next.
 */
package com.selsanex.api.handler;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the text of each valueTag element it is fed.
 */
public class ValueListHandler<T> extends DefaultHandler {

    private String valueTag;
    private List<T> values = new ArrayList<T>();
    private StringBuilder builder = new StringBuilder();

    public void setValueTag(String valueTag) {
        this.valueTag = valueTag;
    }

    /** The values collected so far; collecting goes on in a new list. */
    public List<T> getValues() {
        List<T> result = values;
        values = new ArrayList<T>();
        return result;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        // The text is cleared at each start tag, so only the text after the last start tag, nested
        // or not, is kept.
        builder.setLength(0);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        if (localName.equals(valueTag)) {
            // The value is always a String, whatever T is; the cast is unchecked.
            values.add((T) builder.toString());
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        builder.append(ch, start, length);
    }
}
