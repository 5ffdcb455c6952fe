package com.selsanex.api.handler;

import com.selsanex.api.BCException;
import com.selsanex.api.BCObject;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Base of the reply handlers: collects the text of the current element, stores BcId on the
 * current object and turns an Exception reply into a BCException.
 */
public class BCObjectHandler<T extends BCObject> extends DefaultHandler {

    protected T bcObject;
    /** Cleared at each start tag and not at an end tag. */
    protected StringBuilder contentBuilder = new StringBuilder();
    private BCException exception;

    public T getBCObject() {
        return bcObject;
    }

    /** The error the reply carries, null when there is none. */
    public BCException getException() {
        return exception;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        contentBuilder.setLength(0);
        if ("Exception".equals(localName)) {
            exception = new BCException();
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        if ("BcId".equals(localName) && bcObject != null) {
            bcObject.setBcId(contentBuilder.toString());
        } else if ("Message".equals(localName) && exception != null) {
            exception.setMessage(contentBuilder.toString());
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        contentBuilder.append(ch, start, length);
    }
}
