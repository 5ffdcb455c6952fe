/*
 * Carries one copy's branch, shelf location and availability as plain fields. The status defaults
 * to Status.UNKNOWN, so getStatus is non-null unless null is set. The holds count defaults to 0.
 */
package com.selsanex.api;

/**
 * A copy of a title at a branch.
 */
public class BCLibraryItem extends BCObject {

    /**
     * The branch id and name are set separately; the name is not looked up from the id here.
     */
    private String branchId;
    private String branchName;
    private String collection;
    private String callNumber;
    private Status status = Status.UNKNOWN;
    private int holdsCount;

    public String getBranchId() { return branchId; }
    public void setBranchId(String branchId) { this.branchId = branchId; }
    public String getBranchName() { return branchName; }
    public void setBranchName(String branchName) { this.branchName = branchName; }
    public String getCollection() { return collection; }
    public void setCollection(String collection) { this.collection = collection; }
    public String getCallNumber() { return callNumber; }
    public void setCallNumber(String callNumber) { this.callNumber = callNumber; }
    public Status getStatus() { return status; }
    public void setStatus(Status status) { this.status = status; }
    /** The holds on the whole title. */
    public int getHoldsCount() { return holdsCount; }
    public void setHoldsCount(int holdsCount) { this.holdsCount = holdsCount; }
}
