/*
 * A user known by its BcId, with the name shown for them.
 */
package com.selsanex.api;

public class BCUser extends BCObject {

    private String displayName;

    public String getDisplayName() { return displayName; }
    public void setDisplayName(String displayName) { this.displayName = displayName; }
}
