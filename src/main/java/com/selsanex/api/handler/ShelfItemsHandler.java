/*
 * Builds BCShelfItem objects on the BibListHandler base and sets each one's created date, read
 * through toDate only from a CreatedDate element at depth 1.
 */
package com.selsanex.api.handler;

import com.selsanex.api.BCShelfItem;

public class ShelfItemsHandler extends BibListHandler<BCShelfItem> {

    public ShelfItemsHandler() {
        super("ShelfItem");
    }

    @Override
    protected BCShelfItem createItem() {
        return new BCShelfItem();
    }

    @Override
    protected void readItemElement(String localName, String text) {
        if (depth == 1 && "CreatedDate".equals(localName)) {
            bcObject.setCreatedDate(toDate(text));
        }
    }
}
