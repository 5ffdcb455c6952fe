/*
 * Extends Bib's title data with a hold's state, pickup branch and dates. The status starts as
 * NOT_YET_AVAILABLE and the queue position as -1, so a hold whose setters were never called still
 * has defined values.
 */
package com.selsanex.api;

import java.util.Date;

/**
 * A hold of the signed-in user; its BcId is the held bib's.
 */
public class BCHold extends Bib {

    /**
     * Because of this default, getStatus returns null only if setStatus is given null.
     */
    private HoldStatus status = HoldStatus.NOT_YET_AVAILABLE;
    private String pickupBranch;
    private Date placedDate;
    private Date expiryDate;
    private Date pickupByDate;
    private int holdPosition = -1;

    public HoldStatus getStatus() { return status; }
    public void setStatus(HoldStatus status) { this.status = status; }
    public String getPickupBranch() { return pickupBranch; }
    public void setPickupBranch(String pickupBranch) { this.pickupBranch = pickupBranch; }
    public Date getPlacedDate() { return placedDate; }
    public void setPlacedDate(Date placedDate) { this.placedDate = placedDate; }
    public Date getExpiryDate() { return expiryDate; }
    public void setExpiryDate(Date expiryDate) { this.expiryDate = expiryDate; }
    public Date getPickupByDate() { return pickupByDate; }
    public void setPickupByDate(Date pickupByDate) { this.pickupByDate = pickupByDate; }
    /** -1 when there is no queue position. */
    public int getHoldPosition() { return holdPosition; }
    public void setHoldPosition(int holdPosition) { this.holdPosition = holdPosition; }
}
