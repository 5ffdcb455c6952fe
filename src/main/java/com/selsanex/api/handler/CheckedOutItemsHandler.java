/*
 * Fills the loan fields of the BCCheckedOutItem that createItem supplies to the BibListHandler
 * base for each CheckedOutItem element.
 */
package com.selsanex.api.handler;

import com.selsanex.api.BCCheckedOutItem;

public class CheckedOutItemsHandler extends BibListHandler<BCCheckedOutItem> {

    public CheckedOutItemsHandler() {
        super("CheckedOutItem");
    }

    @Override
    protected BCCheckedOutItem createItem() {
        return new BCCheckedOutItem();
    }

    @Override
    protected void readItemElement(String localName, String text) {
        // Only elements at depth 1 are read here; text at any other depth is ignored by this
        // method.
        if (depth != 1) {
            return;
        }
        switch (localName) {
            case "ItemId":
                bcObject.setItemId(text);
                break;
            case "Barcode":
                bcObject.setBarcode(text);
                break;
            case "DueDate":
                bcObject.setDueDate(toDate(text));
                break;
            case "TimesRenewed":
                bcObject.setTimesRenewed(toInt(text, 0));
                break;
        }
    }
}
