/*
 * Builds one BCLibraryItem for each Item element through the BCListHandler base and copies branch,
 * collection, call number, status and hold count from the element text. getItems hands back the
 * base class's list.
 */
package com.selsanex.api.handler;

import com.selsanex.api.BCLibraryItem;
import com.selsanex.api.Status;

import java.util.List;

/**
 * Reads the copies of a title.
 */
public class ItemsHandler extends BCListHandler<BCLibraryItem> {

    public ItemsHandler() {
        super("Item");
    }

    public List<BCLibraryItem> getItems() {
        return getBCList().getBcObjects();
    }

    @Override
    protected BCLibraryItem createItem() {
        return new BCLibraryItem();
    }

    @Override
    protected void readItemElement(String localName, String text) {
        // Names are matched exactly; a name without a case, at any depth, leaves the item
        // unchanged.
        switch (localName) {
            case "BranchId":
                bcObject.setBranchId(text);
                break;
            case "BranchName":
                bcObject.setBranchName(text);
                break;
            case "Collection":
                bcObject.setCollection(text);
                break;
            case "CallNumber":
                bcObject.setCallNumber(text);
                break;
            case "Status":
                bcObject.setStatus(Status.fromCode(text));
                break;
            case "HoldsCount":
                bcObject.setHoldsCount(toInt(text, 0));
                break;
        }
    }
}
