package com.selsanex.api.handler;

import com.selsanex.api.Bib;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Reads a list of bibs, feeding each item's events to a fresh BCBibHandler. A plain <Bib> item is
 * fed whole, so BCBibHandler creates the Bib; other items (holds, loans...) get their object from
 * createItem, and only the events inside the item are fed, the item's own tags going to
 * readItemElement as well.
 */
public class BibListHandler<T extends Bib> extends BCListHandler<T> {

    private final boolean plain;
    private BCBibHandler bibHandler;

    public BibListHandler(String itemTag) {
        super(itemTag);
        plain = "Bib".equals(itemTag);
    }

    @Override
    protected T createItem() {
        return null;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        if (depth == 0) {
            bibHandler = new BCBibHandler();
            bibHandler.startDocument();
            if (!plain) {
                bibHandler.setBCObject(bcObject);
            }
        }
        if (depth > 0 || (depth == 0 && plain)) {
            bibHandler.startElement(uri, localName, qName, attributes);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        if (depth > 0 || (depth == 0 && plain)) {
            bibHandler.endElement(uri, localName, qName);
        }
        if (depth == 0) {
            bcObject = (T) bibHandler.getBCObject();
        }
        super.endElement(uri, localName, qName);
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        super.characters(ch, start, length);
        if (depth >= 0) {
            bibHandler.characters(ch, start, length);
        }
    }
}
