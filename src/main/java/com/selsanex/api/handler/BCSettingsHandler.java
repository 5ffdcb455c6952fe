/*
 * Reads a Settings element into a BCSettingsInfo and takes AnalyticsId at its end tag; getResult
 * returns null when no Settings element appeared.
 */
package com.selsanex.api.handler;

import com.selsanex.api.BCSettingsInfo;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class BCSettingsHandler extends BCObjectHandler<BCSettingsInfo> {

    public BCSettingsInfo getResult() {
        return bcObject;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        if ("Settings".equals(localName)) {
            bcObject = new BCSettingsInfo();
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);
        // The null check skips an AnalyticsId that ends before any Settings start tag.
        if ("AnalyticsId".equals(localName) && bcObject != null) {
            bcObject.setAnalyticsId(contentBuilder.toString());
        }
    }
}
