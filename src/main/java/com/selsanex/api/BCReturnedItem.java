/*
 * A title from Bib plus the date the user returned it.
 */
package com.selsanex.api;

import java.util.Date;

public class BCReturnedItem extends Bib {

    private Date returnedDate;

    public Date getReturnedDate() { return returnedDate; }
    public void setReturnedDate(Date returnedDate) { this.returnedDate = returnedDate; }
}
