package com.selsanex.api.handler;

/**
 * Reads whether the user keeps a list of recently returned items; null when the reply lacks it.
 */
public class BCRecentlyReturnedHandler extends ValueHandler {

    public BCRecentlyReturnedHandler() {
        setValueTag("RetrieveRecentlyReturned");
    }

    public Boolean getRecentlyReturned() {
        return getValue() == null ? null : Boolean.valueOf(getValue().trim());
    }
}
