/*
 * Builds a BCLogin when a Login element starts, then copies into it the text of each later
 * SessionId, Barcode, WebRegistrationPending and DisplayName end tag.
 */
package com.selsanex.api.handler;

import com.selsanex.api.BCLogin;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Reads a Login reply (or the Exception in its place).
 */
public class LoginHandler extends BCObjectHandler<BCLogin> {

    public BCLogin getLogin() {
        return bcObject;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        if ("Login".equals(localName)) {
            bcObject = new BCLogin();
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);
        // Nothing is read before a Login element has started, as when the reply holds an Exception
        // instead.
        if (bcObject == null) {
            return;
        }
        String text = contentBuilder.toString();
        switch (localName) {
            case "SessionId":
                bcObject.setSessionId(text);
                break;
            case "Barcode":
                bcObject.setBarcode(text);
                break;
            case "WebRegistrationPending":
                // Trimmed, then true in any letter case gives true and anything else gives false.
                bcObject.setWebRegistrationPending(Boolean.parseBoolean(text.trim()));
                break;
            case "DisplayName":
                // The display name goes on the login's user object, not on the login itself.
                bcObject.getUser().setDisplayName(text);
                break;
        }
    }
}
