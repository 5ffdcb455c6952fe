/*
 * Builds BCReturnedItem objects on the BibListHandler base and sets each one's return date, read
 * through toDate only from a ReturnedDate element at depth 1.
 */
package com.selsanex.api.handler;

import com.selsanex.api.BCReturnedItem;

public class ReturnedItemsHandler extends BibListHandler<BCReturnedItem> {

    public ReturnedItemsHandler() {
        super("ReturnedItem");
    }

    @Override
    protected BCReturnedItem createItem() {
        return new BCReturnedItem();
    }

    @Override
    protected void readItemElement(String localName, String text) {
        if (depth == 1 && "ReturnedDate".equals(localName)) {
            bcObject.setReturnedDate(toDate(text));
        }
    }
}
