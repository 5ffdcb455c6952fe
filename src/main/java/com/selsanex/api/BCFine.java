/*
 * One fine, known by its BcId, with a text description and an amount; the amount is a double with
 * no currency kept.
 */
package com.selsanex.api;

public class BCFine extends BCObject {

    private String description;
    private double amount;

    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public double getAmount() { return amount; }
    public void setAmount(double amount) { this.amount = amount; }
}
