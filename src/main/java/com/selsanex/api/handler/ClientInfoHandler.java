/*
 * Builds a ClientInfo when a ClientInfo element starts, then fills its version fields from the
 * text of later end tags.
 */
package com.selsanex.api.handler;

import com.selsanex.api.ClientInfo;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ClientInfoHandler extends BCObjectHandler<ClientInfo> {

    public ClientInfo getClientInfo() {
        return bcObject;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        if ("ClientInfo".equals(localName)) {
            bcObject = new ClientInfo();
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);
        // End tags seen before any ClientInfo start are ignored.
        if (bcObject == null) {
            return;
        }
        if ("LatestVersion".equals(localName)) {
            bcObject.setLatestVersion(contentBuilder.toString());
        } else if ("UpdateRequired".equals(localName)) {
            // The text is trimmed, so " true " gives true; any other text, in any letter case,
            // including empty text, gives false.
            bcObject.setUpdateRequired(Boolean.parseBoolean(contentBuilder.toString().trim()));
        }
    }
}
