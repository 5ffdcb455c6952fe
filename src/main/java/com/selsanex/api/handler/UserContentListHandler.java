/*
 * Builds a BCUserContent for each UserContent element. startElement opens a BCContentAdvisory for
 * each ContentAdvisory and attaches it to the current item, and readItemElement routes element
 * text to the item, its user, its video content or that advisory. The advisory field links the two
 * methods, so Category and Explanation go to the advisory started last.
 */
package com.selsanex.api.handler;

import com.selsanex.api.BCContentAdvisory;
import com.selsanex.api.BCUserContent;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Reads community content of any type.
 */
public class UserContentListHandler extends BCListHandler<BCUserContent> {

    private BCContentAdvisory advisory;

    public UserContentListHandler() {
        super("UserContent");
    }

    @Override
    protected BCUserContent createItem() {
        return new BCUserContent();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        // An advisory is made only when depth is above zero, after the base class has seen the
        // start tag.
        if (depth > 0 && "ContentAdvisory".equals(localName)) {
            advisory = new BCContentAdvisory();
            bcObject.getContentAdvisories().add(advisory);
        }
    }

    @Override
    protected void readItemElement(String localName, String text) {
        switch (localName) {
            case "DisplayName":
                bcObject.getUser().setDisplayName(text);
                break;
            case "Rating":
                bcObject.setRating(toInt(text, 0));
                break;
            case "Comment":
                bcObject.setComment(text);
                break;
            case "Summary":
                bcObject.setSummary(text);
                break;
            // Each String element adds one quotation, so three of them give a list of three in
            // reading order.
            case "String":
                bcObject.getQuotations().add(text);
                break;
            case "MinAge":
                bcObject.setMinAge(text);
                break;
            case "MaxAge":
                bcObject.setMaxAge(text);
                break;
            case "Category":
                advisory.setCategory(text);
                break;
            case "Explanation":
                advisory.setExplanation(text);
                break;
            case "Url":
                bcObject.getVideoContent().setUrl(text);
                break;
        }
    }
}
