/*
 * A title from Bib plus the date its shelf entry was created.
 */
package com.selsanex.api;

import java.util.Date;

public class BCShelfItem extends Bib {

    private Date createdDate;

    public Date getCreatedDate() { return createdDate; }
    public void setCreatedDate(Date createdDate) { this.createdDate = createdDate; }
}
