package com.selsanex.api;

/**
 * Base of everything the catalogue API returns: an object known by its BcId.
 */
public class BCObject {

    private String bcId;

    public String getBcId() {
        return bcId;
    }

    public void setBcId(String bcId) {
        this.bcId = bcId;
    }
}
