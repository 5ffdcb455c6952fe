package com.selsanex.api.handler;

import com.selsanex.api.BCException;

/**
 * Reads the reply of an action: getBCObject() is the error, null when the action succeeded.
 */
public class BCExceptionHandler extends BCObjectHandler<BCException> {

    @Override
    public BCException getBCObject() {
        return getException();
    }
}
