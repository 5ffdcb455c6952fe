/*
 * Adds a loan's own fields (item id, barcode, due date and renewal count) to the title fields it
 * inherits from Bib; timesRenewed stays 0 until set.
 */
package com.selsanex.api;

import java.util.Date;

/**
 * A loan of the signed-in user; renewals go by its item id.
 */
public class BCCheckedOutItem extends Bib {

    private String itemId;
    private String barcode;
    private Date dueDate;
    private int timesRenewed;

    public String getItemId() { return itemId; }
    public void setItemId(String itemId) { this.itemId = itemId; }
    public String getBarcode() { return barcode; }
    public void setBarcode(String barcode) { this.barcode = barcode; }
    public Date getDueDate() { return dueDate; }
    public void setDueDate(Date dueDate) { this.dueDate = dueDate; }
    public int getTimesRenewed() { return timesRenewed; }
    public void setTimesRenewed(int timesRenewed) { this.timesRenewed = timesRenewed; }
}
