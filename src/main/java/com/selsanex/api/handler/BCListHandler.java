package com.selsanex.api.handler;

import com.selsanex.api.BCList;
import com.selsanex.api.BCObject;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Reads a list reply: TotalCount, TotalPages and one object per item element. createItem makes
 * the object at the item's start tag; readItemElement gets each element that ends inside it.
 */
public abstract class BCListHandler<T extends BCObject> extends BCObjectHandler<T> {

    private final BCList<T> bcList = new BCList<T>();
    private final String itemTag;
    /** Nesting inside the current item: 0 = the item element, 1 = its children, -1 = outside. */
    protected int depth = -1;

    protected BCListHandler(String itemTag) {
        this.itemTag = itemTag;
    }

    public BCList<T> getBCList() {
        return bcList;
    }

    protected abstract T createItem();

    protected void readItemElement(String localName, String text) {
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        if (depth >= 0) {
            depth++;
        } else if (itemTag.equals(localName)) {
            depth = 0;
            bcObject = createItem();
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);
        String text = contentBuilder.toString();
        if (depth > 0) {
            readItemElement(localName, text);
        } else if (depth == 0) {
            bcList.getBcObjects().add(bcObject);
        } else if ("TotalCount".equals(localName)) {
            bcList.setTotalCount(toInt(text, 0));
        } else if ("TotalPages".equals(localName)) {
            bcList.setTotalPages(toInt(text, 0));
        }
        if (depth >= 0) {
            depth--;
        }
    }

    protected static int toInt(String text, int fallback) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    protected static double toDouble(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A yyyy-MM-dd date, null when the text is not one. */
    protected static Date toDate(String text) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(text.trim());
        } catch (ParseException e) {
            return null;
        }
    }
}
