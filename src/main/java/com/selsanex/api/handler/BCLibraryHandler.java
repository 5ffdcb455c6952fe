/*
 * Reads a Library element into a new BCLibrary. The base class collects text, sets BcId and
 * records an Exception. Name is taken when its end tag arrives.
 */
package com.selsanex.api.handler;

import com.selsanex.api.BCLibrary;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Reads a Library reply (or the Exception in its place).
 */
public class BCLibraryHandler extends BCObjectHandler<BCLibrary> {

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        // The base call clears the text buffer first, so Name's end tag sees only its own text.
        super.startElement(uri, localName, qName, attributes);
        if ("Library".equals(localName)) {
            bcObject = new BCLibrary();
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);
        if ("Name".equals(localName) && bcObject != null) {
            bcObject.setName(contentBuilder.toString());
        }
    }
}
