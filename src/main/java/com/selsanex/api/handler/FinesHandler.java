/*
 * Reads a list of fines: each Fine element becomes a BCFine whose Description and Amount children
 * fill it in.
 */
package com.selsanex.api.handler;

import com.selsanex.api.BCFine;

public class FinesHandler extends BCListHandler<BCFine> {

    public FinesHandler() {
        super("Fine");
    }

    @Override
    protected BCFine createItem() {
        return new BCFine();
    }

    @Override
    protected void readItemElement(String localName, String text) {
        if ("Description".equals(localName)) {
            bcObject.setDescription(text);
        } else if ("Amount".equals(localName)) {
            // Text that is not a number gives 0.
            bcObject.setAmount(toDouble(text));
        }
    }
}
