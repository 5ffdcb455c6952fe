/*
 * Fills the hold fields of each BCHold built for a Hold element, reading only at depth 1. Dates go
 * through toDate and HoldPosition goes through toInt.
 */
package com.selsanex.api.handler;

import com.selsanex.api.BCHold;
import com.selsanex.api.HoldStatus;

public class HoldsHandler extends BibListHandler<BCHold> {

    public HoldsHandler() {
        super("Hold");
    }

    @Override
    protected BCHold createItem() {
        return new BCHold();
    }

    @Override
    protected void readItemElement(String localName, String text) {
        if (depth != 1) {
            return;
        }
        switch (localName) {
            case "Status":
                // The text must equal a HoldStatus constant's name exactly, letter case included:
                // READY matches only a constant named READY, not one named Ready. With no match,
                // the status is left as it was.
                for (HoldStatus status : HoldStatus.values()) {
                    if (status.name().equals(text)) {
                        bcObject.setStatus(status);
                    }
                }
                break;
            case "PickupBranch":
                bcObject.setPickupBranch(text);
                break;
            case "PlacedDate":
                bcObject.setPlacedDate(toDate(text));
                break;
            case "ExpiryDate":
                bcObject.setExpiryDate(toDate(text));
                break;
            case "PickupByDate":
                bcObject.setPickupByDate(toDate(text));
                break;
            case "HoldPosition":
                bcObject.setHoldPosition(toInt(text, -1));
                break;
        }
    }
}
