/*
 * A library known by its BcId, with only a display name.
 */
package com.selsanex.api;

public class BCLibrary extends BCObject {

    private String name;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
}
