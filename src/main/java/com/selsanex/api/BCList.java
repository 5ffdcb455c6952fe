package com.selsanex.api;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a list reply, with the totals of the whole list.
 */
public class BCList<T> {

    private List<T> bcObjects = new ArrayList<T>();
    private int totalCount;
    private int totalPages;

    public List<T> getBcObjects() {
        return bcObjects;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
    }
}
